package com.oblerio.amrh.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblerio.amrh.R;

/**
 * A preference fragment whose list sits in frameLayout, under the progress_bar that is shown
 * while a setting is being applied.
 */
public class BasePreferenceFragment extends PreferenceFragment {

    public FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_settings, container, false);
        frameLayout.addView(super.onCreateView(inflater, frameLayout, savedInstanceState), 0);
        return frameLayout;
    }
}
