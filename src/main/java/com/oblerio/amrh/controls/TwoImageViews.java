package com.oblerio.amrh.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The header strip above the radio page's on-air texts. RadioFragment looks it up by its id,
 * two_images, and keeps a reference to it.
 */
public class TwoImageViews extends LinearLayout {

    public TwoImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
