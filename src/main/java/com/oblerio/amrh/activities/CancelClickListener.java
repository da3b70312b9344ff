/*
 * Dialog button listener that cancels the dialog it was clicked in and leaves the MainActivity it
 * holds untouched.
 */
package com.oblerio.amrh.activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
