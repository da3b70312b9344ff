/*
 * Settings screen built from R.xml.preferences: two push checkboxes, a push category title, and
 * version and info entries, each given title style 10. onCreate loads the XML and styles the
 * entries. onActivityCreated attaches a PushPreferenceListener to this fragment's shared
 * preferences and writes the app's version name into the version summary. onDestroy detaches that
 * listener. The listener uses this fragment's activity field, set in onAttach, to start push
 * registration and unregistration.
 */
package com.oblerio.amrh.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.preferences.BasePreferenceFragment;
import com.oblerio.amrh.preferences.CustomCheckBoxPreference;
import com.oblerio.amrh.preferences.CustomPreference;
import com.oblerio.amrh.preferences.CustomPreferenceCategory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsFragment extends BasePreferenceFragment {


    MainActivity activity;
    /**
     * Android's shared preferences hold change listeners only weakly, so this field keeps the
     * listener alive while it is registered.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Each key must exist in the XML with the matching preference class, or the cast or the
        // following call fails.
        CustomCheckBoxPreference preference = (CustomCheckBoxPreference) findPreference("preferences_push_radio");
        preference.setTitleStyle(10);
        preference = (CustomCheckBoxPreference) findPreference("preferences_push_news");
        preference.setTitleStyle(10);
        CustomPreferenceCategory prefCat = (CustomPreferenceCategory) findPreference("preferences_push_title");
        prefCat.setTitleStyle(10);
        prefCat = (CustomPreferenceCategory) findPreference("preferences_category_version");
        prefCat.setTitleStyle(10);
        CustomPreference p = (CustomPreference) findPreference("preferences_version");
        p.setTitleStyle(10);
        p = (CustomPreference) findPreference("preferences_author");
        p.setTitleStyle(10);
        p = (CustomPreference) findPreference("preferences_copyright");
        p.setTitleStyle(10);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferenceListener = new PushPreferenceListener(this);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);

        Preference version = findPreference("preferences_version");
        try {
            // If the package lookup throws NameNotFoundException, it is only logged, and the
            // summary keeps its XML value.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version.setSummary(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Tracker t = AmrhApp.getInstance().getTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated, so no change events reach the listener
        // after the fragment is destroyed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }
}
