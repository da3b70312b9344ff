/*
 * Receives a broadcast and puts the radio fragment's buttons into the stopped state: pause
 * disabled and play enabled. The intent's contents are not read.
 */
package com.oblerio.amrh.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelReceiver extends BroadcastReceiver {

    final RadioFragment fragment;

    CancelReceiver(RadioFragment radioFragment) {
        fragment = radioFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.pauseButton.setEnabled(false);
        fragment.playButton.setEnabled(true);
    }
}
