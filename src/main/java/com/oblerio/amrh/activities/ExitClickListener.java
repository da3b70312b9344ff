/*
 * Dialog button listener that finishes the held MainActivity when clicked, closing that screen
 * without touching the dialog itself.
 */
package com.oblerio.amrh.activities;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }

}
