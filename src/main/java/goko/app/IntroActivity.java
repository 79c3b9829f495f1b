/*
 * Shows the VR intro fragment. The done button stores showIntro as false and switches to the home
 * screen.
 */
package goko.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import goko.app.fragment.VRIntroFragment;

/**
 * The VR-device intro; its button ends the intro for good and opens the home screen.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // After recreation the fragment manager restores the fragment itself, so adding it here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.intro_container, VRIntroFragment.newInstance(R.layout.fragment_intro_vr)).commit();
        }
        findViewById(R.id.button_intro_done).setOnClickListener(view -> {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("showIntro", false).apply();
            startActivity(new Intent(this, MainActivity.class));
            // Finishing stops Back on the home screen from returning to the intro.
            finish();
        });
    }
}
