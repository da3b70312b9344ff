/*
 * Handles any button press on a dialog by calling the radio fragment's stopRadio.
 */
package com.oblerio.amrh.fragments;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final RadioFragment fragment;

    DialogClickListener(RadioFragment radioFragment) {
        fragment = radioFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.stopRadio();
    }
}
