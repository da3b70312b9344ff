/*
 * Stops the radio stream when a call rings or is answered and restarts it when the phone is idle,
 * using the service's pausedByCall flag so only a stream this listener stopped is restarted.
 */
package com.oblerio.amrh.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final PlayRadioService service;

    CallStateListener(PlayRadioService service) {
        this.service = service;
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (service.mediaPlayer != null && service.pausedByCall) {
                    service.pausedByCall = false;
                    // pause() calls stop(), so the player must be reset before startPlayback()
                    // sets its source again.
                    service.mediaPlayer.reset();
                    service.startPlayback();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (service.mediaPlayer != null) {
                    service.pause();
                    service.pausedByCall = true;
                }
                break;

        }
    }
}
