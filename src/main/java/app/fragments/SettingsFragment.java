/*
 * A settings screen with a fingerprint switch and two rows that open the reset-MPIN and
 * change-password screens inside the host activity. The switch takes its state from a private
 * preferences file and writes each change both through SessionPrefs and straight back to that same
 * key.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.priviren.dishhome.R;
import com.priviren.dishhome.activities.NavDrawerContentActivity;

import app.prefs.SessionPrefs;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Switch fingerSwitch = view.findViewById(R.id.switch_finger_setting);
        // The state is set before the listener is attached, so restoring the saved value does not
        // trigger a write.
        fingerSwitch.setChecked(getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("fringerprintKey", false));
        fingerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionPrefs.setFingerSetting(getActivity(), isChecked);
                // Written directly as well, because this is the key the switch reads its state
                // from when the screen opens.
                getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("fringerprintKey", isChecked).apply();
            }
        });
        view.findViewById(R.id.ll_reset_mpin).setOnClickListener(this);
        view.findViewById(R.id.ll_change_password).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the reset-MPIN row opens change password; only these two rows get
        // this listener. The host must be a NavDrawerContentActivity, as the cast requires.
        if (v.getId() == R.id.ll_reset_mpin) {
            ((NavDrawerContentActivity) getActivity()).showFragment(ResetMpinFragment.newInstance());
        } else {
            ((NavDrawerContentActivity) getActivity()).showFragment(ChangePasswordFragment.newInstance());
        }
    }
}
