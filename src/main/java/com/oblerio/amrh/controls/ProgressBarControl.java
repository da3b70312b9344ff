package com.oblerio.amrh.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress bar with an optional message under it, shown over a page while it loads.
 */
public class ProgressBarControl extends LinearLayout {

    private final TextView messageView;

    public ProgressBarControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        messageView = new TextView(context);
        addView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
