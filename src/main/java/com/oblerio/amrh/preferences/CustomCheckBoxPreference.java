/*
 * Check box preference that applies the shared title styling each time its row is bound; a
 * titleStyle of 0 leaves the theme's title.
 */
package com.oblerio.amrh.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

/**
 * A check box preference with its title styled like CustomPreference.
 */
public class CustomCheckBoxPreference extends CheckBoxPreference {

    private int titleStyle;

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * notifyChanged makes the list rebind the row, so onBindView applies the new size.
     */
    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        CustomPreference.styleTitle(view, titleStyle);
    }
}
