/*
 * Shows the settings screen from an XML preference resource and keeps two values in the default
 * shared preferences: a notification flag and an integer device code. The preferences are looked
 * up after the resource is loaded. The stored notification flag is copied onto its switch, and
 * change listeners write back on each toggle. The two device switches share one check that rejects
 * turning both off and otherwise stores a code for the selected combination.
 */
package goko.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.widget.Toast;

import goko.app.R;

public class SettingsFragment extends PreferenceFragment {

    private Context mContext;
    private SharedPreferences preferences;
    private boolean notification;
    private int userId;
    private Preference prefDeviceVR;
    private SwitchPreference prefDeviceDaydream;
    private SwitchPreference prefDeviceCardboard;
    private CheckBoxPreference prefNotification;
    private SwitchPreference prefNotificationSwitch;
    private MultiSelectListPreference prefVrDevice;
    private int notificationTemp;
    private boolean success;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for the toasts and the shared preferences; getActivity()
        // must be non-null here, which holds while the fragment is being created.
        mContext = getActivity().getApplicationContext();
        addPreferencesFromResource(R.xml.settings);
        // Must come after addPreferencesFromResource, because findPreference returns null for keys
        // not yet loaded and the listener setup below would then act on a null field.
        setupSimplePreferencesScreen();

        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to true when the key was never written.
        notification = preferences.getBoolean("notification", true);
        prefNotificationSwitch.setChecked(notification);
        prefNotificationSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = preferences.edit();
                // The listener runs before the switch commits its new state, so isChecked() still
                // gives the old value and its negation is the value being set, the same value
                // newValue carries.
                editor.putBoolean("notification", !prefNotificationSwitch.isChecked());
                editor.apply();
                // Returning true lets the switch take the new state.
                return true;
            }
        });
        // Each device switch stores the new combination through setDevicePreference, which turns
        // down a change that would leave neither device selected.
        prefDeviceCardboard.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return setDevicePreference((Boolean) newValue, prefDeviceDaydream.isChecked());
            }
        });
        prefDeviceDaydream.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return setDevicePreference(prefDeviceCardboard.isChecked(), (Boolean) newValue);
            }
        });

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // prefDeviceVR is filled by setupSimplePreferencesScreen above. The preference is dropped
        // from the visible screen, while setDevicePreference still writes an int under the same
        // key.
        preferenceScreen.removePreference(prefDeviceVR);
    }

    /**
     * Maps the combination to a code and stores it: Cardboard only gives 2, Daydream only gives 4,
     * and both give 6, the sum of the two. With both off it shows a toast, writes nothing and
     * returns false, which makes the change listeners reject the toggle. For example, switching
     * Cardboard off while Daydream is off calls this with false, false.
     */
    private boolean setDevicePreference(boolean isCardboard, boolean isDaydream) {
        boolean devicePossible = false;
        if(!isCardboard && !isDaydream) {
            devicePossible = false;
            Toast.makeText(mContext, "Please select at least one device", Toast.LENGTH_SHORT).show();
        }
        else {
            if(isCardboard && !isDaydream)
                preferences.edit().putInt("deviceVR", 2).apply();
            else if(!isCardboard && isDaydream)
                preferences.edit().putInt("deviceVR", 4).apply();
            else
                preferences.edit().putInt("deviceVR", 6).apply();
            devicePossible = true;
        }
        return devicePossible;
    }


    /**
     * Looks up the preferences of this screen that are used in code.
     */
    private void setupSimplePreferencesScreen() {
        // The casts require these keys to be SwitchPreference entries in the settings resource; a
        // key that is missing there leaves its field null.
        prefNotificationSwitch = (SwitchPreference) findPreference("notificationSwitch");
        prefDeviceVR = findPreference("deviceVR");
        prefDeviceCardboard = (SwitchPreference) findPreference("deviceCardboard");
        prefDeviceDaydream = (SwitchPreference) findPreference("deviceDaydream");
    }
}
