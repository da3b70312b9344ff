package com.oblerio.amrh.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblerio.amrh.AmrhApp;

/**
 * A preference row whose title is set in the app's heading font at the size given by
 * setTitleStyle (in sp). The other Custom* preferences style their titles the same way.
 */
public class CustomPreference extends Preference {

    private int titleStyle;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        styleTitle(view, titleStyle);
    }

    /**
     * A titleStyle of 0 leaves the title as the theme draws it.
     */
    static void styleTitle(View view, int titleStyle) {
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null && titleStyle > 0) {
            title.setTypeface(AmrhApp.getInstance().getHeadingFont());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleStyle);
        }
    }
}
