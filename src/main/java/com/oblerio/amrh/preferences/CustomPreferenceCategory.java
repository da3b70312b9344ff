/*
 * Preference category whose header title gets the shared styling on every bind; until
 * setTitleStyle is given a positive size, the header keeps the theme's look.
 */
package com.oblerio.amrh.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preference category with its title styled like CustomPreference.
 */
public class CustomPreferenceCategory extends PreferenceCategory {

    private int titleStyle;

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Runs after super.onBindView so the font and size override what the theme just set.
        CustomPreference.styleTitle(view, titleStyle);
    }
}
