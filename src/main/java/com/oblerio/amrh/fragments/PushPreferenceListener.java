/*
 * Reacts to changes of the two push-notification checkboxes by registering or unregistering the
 * activity's push messaging when the combined state calls for it. Changes to any other key are
 * ignored. The changed entry is disabled and the settings screen's progress bar is shown while the
 * call runs.
 */
package com.oblerio.amrh.fragments;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;

import com.oblerio.amrh.R;
import com.oblerio.amrh.controls.ProgressBarControl;

class PushPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final SettingsFragment settingsFragment;

    PushPreferenceListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onSharedPreferenceChanged(
            final SharedPreferences prefs, String key) {

        if (key.equals("preferences_push_radio")
                || key.equals("preferences_push_news")) {
            String otherKey;
            if (key.equals("preferences_push_radio")) {
                otherKey = "preferences_push_news";
            } else {
                otherKey = "preferences_push_radio";
            }
            Preference pref = settingsFragment.findPreference(key);
            ProgressBarControl progressBar = (ProgressBarControl) settingsFragment.frameLayout.findViewById(R.id.progress_bar);
            // A missing value counts as on. If both are off, no push is wanted, so unregisterGcm
            // runs with the unregister message shown. For example, if news is already off and
            // radio is turned off now, this branch runs.
            if (!prefs.getBoolean(key, true) && !prefs.getBoolean(otherKey, true)) {
                progressBar.setMessage(settingsFragment.activity.getResources().getString(R.string.progress_dialog_control_pn_unregister));
                progressBar.setVisibility(View.VISIBLE);
                pref.setEnabled(false);
                settingsFragment.activity.unregisterGcm();
            } else if (prefs.getBoolean(key, true) && !prefs.getBoolean(otherKey, true)) {
                pref.setEnabled(false);
                progressBar.setMessage(settingsFragment.activity.getResources().getString(R.string.progress_dialog_control_pn_registration));
                progressBar.setVisibility(View.VISIBLE);
                settingsFragment.activity.registerGcm();
            }
        }
    }
}
