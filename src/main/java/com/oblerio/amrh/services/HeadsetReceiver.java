/*
 * Watches headset plug broadcasts and shuts the radio service down when a headset is pulled out.
 */
package com.oblerio.amrh.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver {
    final PlayRadioService service;
    private boolean plugged = false;
    HeadsetReceiver(PlayRadioService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.hasExtra("state")){
           // With plugged starting false, a first report of 0 changes nothing, so headsetState
           // keeps its initial 1; only a 1 followed by a 0 triggers shutdown().
           if (plugged && intent.getIntExtra("state", 0) == 0) {
               plugged = false;
               service.headsetState = 0;
           }
           else if (!plugged && intent.getIntExtra("state", 0) == 1) {
               plugged = true;
               service.headsetState = 1;
           }
        }
        switch(service.headsetState) {
            case 0:
                service.shutdown();
                break;
            case 1:
                break;
        }
    }
}
