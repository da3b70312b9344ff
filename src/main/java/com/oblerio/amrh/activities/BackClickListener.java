/*
 * Click listener that hands any click on its view to NewsDetailsActivity's onBackPressed, as if
 * Back was pressed.
 */
package com.oblerio.amrh.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NewsDetailsActivity activity;

    BackClickListener(NewsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
