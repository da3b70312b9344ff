/*
 * Handles incoming push intents on the IntentService worker thread and turns them into
 * notifications. Error and deleted-message types post their text with an empty type; ordinary
 * messages carry text in the Notice extra that starts with a type prefix, which is matched,
 * checked against the user's radio and news settings, stripped and posted. Radio pushes open
 * PushActivity over its parent stack, and all other types open MainActivity. The wakeful intent is
 * completed after each handled intent.
 */
package com.oblerio.amrh.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.activities.PushActivity;
import com.oblerio.amrh.receivers.GcmBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    /**
     * Each value is a prefix the Notice text may start with, and also the type extra sent to the
     * opened activity.
     */
    enum PushType{
        RADIO("radio"),
        NEWS("news"),
        BREAKING("breaking"),
        TRAFFIC("traffic"),
        TESZT_RADIO("teszt_radio"),
        TESZT_NEWS("teszt_news"),
        TESZT_BREAKING("teszt_breaking"),
        TESZT_TRAFFIC("teszt_traffic");

        private String value;

        private PushType(String value){
            this.value = value;
        }

        public String getValue(){
            return value;
        }
    }

    /**
     * Fetched again on each showNotification() call; nothing else reads it.
     */
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Intents with no extras post nothing but still reach completeWakefulIntent below.
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                showNotification("", "Send error: " + extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                showNotification("", "Deleted messages on server: " + extras.toString());
            } else if ("gcm".equals(messageType)) {
                String message = extras.getString("Notice");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

               // Both settings default to true, so a user who never opened the settings gets radio
               // and news pushes; breaking and traffic pushes are not gated at all.
               boolean pushRadio = prefs.getBoolean("preferences_push_radio", true);
               boolean pushNews = prefs.getBoolean("preferences_push_news", true);

               // The prefix is cut off together with one following character, so "radio:Hello"
               // posts "Hello". A text that is exactly a prefix, such as "radio", makes substring
               // throw, and text matching no prefix posts nothing.
               if(message.startsWith(PushType.RADIO.getValue()) && pushRadio){
                   showNotification(PushType.RADIO.getValue(), message.substring(PushType.RADIO.getValue().length() + 1));
               } else if(message.startsWith(PushType.NEWS.getValue()) && pushNews){
                   showNotification(PushType.NEWS.getValue(), message.substring(PushType.NEWS.getValue().length()+ 1));
               } else if(message.startsWith(PushType.BREAKING.getValue())){
                   showNotification(PushType.BREAKING.getValue(), message.substring(PushType.BREAKING.getValue().length()+1));
               } else if(message.startsWith(PushType.TRAFFIC.getValue()) ){
                   showNotification(PushType.TRAFFIC.getValue(), message.substring(PushType.TRAFFIC.getValue().length()+1));
               }
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Two fixed ids keep at most one radio notification and one for every other type, so a new
     * push replaces the previous one of its group.
     */
    private void showNotification(String type, String message){
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        if(type.equals(PushType.RADIO.getValue())){
            Intent notificationIntent = new Intent(this, PushActivity.class);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("message", message);
            // The time-based action makes every intent differ in filter terms, so each
            // PendingIntent is new rather than an earlier one whose extras would be reused or
            // rewritten.
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            // Back from PushActivity then goes through the parent activities declared for it.
            stackBuilder.addParentStack(PushActivity.class);

            stackBuilder.addNextIntent(notificationIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationId = 16898;
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.push_notification_title))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

        }else{
            // Send-error and deleted-message notices land here too, since their type is empty.
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra("type", type);
            notificationIntent.putExtra("message", message);
            notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationId = 16897;
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.push_notification_title))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        }
        Notification notification = builder.build();

        notificationManager.notify(
                notificationId,
                notification);

    }


}
