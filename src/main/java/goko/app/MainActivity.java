/*
 * Hosts HomeFragment in one container and shows SettingsFragment in a second one by hiding the
 * first. The home fragment lives in the support fragment manager and the settings in the platform
 * one, so onBackPressed must look in the platform manager to find the settings.
 */
package goko.app;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import goko.app.fragment.HomeFragment;
import goko.app.fragment.SettingsFragment;

/**
 * Hosts the home screen and, from the options menu, the settings over it.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            // Skipped after recreation, when the restored fragment is already there.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            findViewById(R.id.container).setVisibility(View.GONE);
            // replace keeps at most one settings fragment, even when the item is chosen again.
            getFragmentManager().beginTransaction().replace(R.id.container_settings, new SettingsFragment()).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment settings = getFragmentManager().findFragmentById(R.id.container_settings);
        if (settings != null) {
            // Removing the settings and showing the home container again undoes
            // onOptionsItemSelected; only when no settings are shown does Back leave the activity.
            getFragmentManager().beginTransaction().remove(settings).commit();
            findViewById(R.id.container).setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the categories of an app type: 1 apps, 3 games, 5 watch faces.
     */
    @Override
    public void onFragmentInteraction(int type) {
        startActivity(new Intent(this, CategoryListActivity.class).putExtra("APP_TYPE", type));
    }
}
