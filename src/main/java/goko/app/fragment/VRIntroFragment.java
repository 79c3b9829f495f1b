/*
 * Shows a layout chosen by the caller, and in it two device switches whose combination is stored
 * as an integer code in the default shared preferences. newInstance puts the layout id in the
 * arguments, onCreate reads it back, onCreateView inflates it, and onStart finds the switches,
 * checks both and listens to them. Every toggle recomputes the code from both switches, and a
 * toggle that would leave neither on is undone by checking that switch again.
 */
package goko.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import goko.app.R;

public class VRIntroFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    private int layoutResId;
    private RadioGroup radioGroup;
    private RadioButton radioButtonAll;
    private RadioButton radioButtonCardboard;
    private RadioButton radioButtonDaydream;
    private CheckBox checkBoxCardboard;
    private CheckBox checkBoxDaydream;
    private Switch switchDaydream;
    private Switch switchCardboard;

    private Context mContext;
    /**
     * Ids looked up in the inflated layout and compared in onCheckedChanged. The layout must
     * contain both, since setViews calls methods on what findViewById returns.
     */
    int resCardBoard = R.id.switch_cardboard;
    int resDaydream = R.id.switch_daydream;

    /**
     * Passing the layout id through the arguments bundle lets it be restored when the system
     * recreates the fragment, which a plain field would not survive.
     */
    public static VRIntroFragment newInstance(int layoutResId) {
        VRIntroFragment fragment = new VRIntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Without the argument, layoutResId keeps its default of 0.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }
    }

    /**
     * Called from onStart, after onCreateView, so getView() has a view. On the first start both
     * switches are checked before the listener is attached, so that check writes nothing. On a
     * later start the listener from the earlier call is still attached, so checking a switch that
     * was off stores the new combination. The switches are not read from the stored value.
     */
    private void setViews() {
        View view = getView();
        if(view != null) {
            switchCardboard = view.findViewById(resCardBoard);
            switchCardboard.setChecked(true);
            switchCardboard.setOnCheckedChangeListener(this);
            switchDaydream = view.findViewById(resDaydream);
            switchDaydream.setChecked(true);
            switchDaydream.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setViews();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both switches are read, not the isChecked argument, so the stored code matches what is
        // shown.
        if (compoundButton.getId() == resCardBoard) {
            boolean devicePossible = setDevicePreference(switchCardboard.isChecked() , switchDaydream.isChecked());
            // Undoing the toggle fires this listener again with the switch on. With Daydream off,
            // switching Cardboard off gives false, false and is rejected; the re-check then calls
            // setDevicePreference(true, false), which stores 2.
            if(!devicePossible)
                switchCardboard.setChecked(true);
        }
        else if (compoundButton.getId() == resDaydream) {
            boolean devicePossible = setDevicePreference(switchCardboard.isChecked() , switchDaydream.isChecked());
            if(!devicePossible)
                switchDaydream.setChecked(true);
        }
    }

    /**
     * Same mapping as the settings screen: Cardboard only gives 2, Daydream only gives 4, and both
     * give 6. With neither on it shows a toast, writes nothing and returns false.
     */
    private boolean setDevicePreference(boolean isCardboard, boolean isDaydream) {
        boolean devicePossible = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);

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
}
