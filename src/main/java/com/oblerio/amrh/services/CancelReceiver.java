/*
 * On the notification-cancelled broadcast, marks the radio as not playing in the RadioPreferences
 * file, cancels the notification named by the intent's notificationId (0 if absent), then stops
 * playback and the service.
 */
package com.oblerio.amrh.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class CancelReceiver extends BroadcastReceiver {
    final PlayRadioService service;
    CancelReceiver(PlayRadioService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = service.getSharedPreferences("RadioPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("isRadioPlaying", false);
        // commit() writes synchronously, so the flag is stored before the service stops.
        e.commit();
        int idNotification = intent.getIntExtra("notificationId", 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(idNotification);
        service.pause();
        service.stopSelf();
    }
}
