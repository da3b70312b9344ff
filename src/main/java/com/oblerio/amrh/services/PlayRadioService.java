/*
 * Plays one live audio stream in a started service with a MediaPlayer prepared asynchronously, and
 * reports progress by broadcasting the buffering extra on one reused intent: "1" when preparing
 * starts, "0" when prepared, "2" when the service is destroyed. CallStateListener, HeadsetReceiver
 * and CancelReceiver act on it through the package-private player, pausedByCall and headsetState
 * fields and through startPlayback(), pause() and shutdown(). A notification with id 1 is shown on
 * every start; tapping or dismissing it sends the cancelled broadcast that stops the service.
 */
package com.oblerio.amrh.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;

import java.io.IOException;

public class PlayRadioService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    /**
     * Created with the service and never replaced; onDestroy() releases it, so it must not be used
     * after that.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    Intent bufferingIntent;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Set and cleared only by CallStateListener.
     */
    boolean pausedByCall = false;
    /**
     * Stays 1 until HeadsetReceiver sees a plug followed by an unplug, which sets 0 and shuts the
     * service down.
     */
    int headsetState = 1;
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    private BroadcastReceiver cancelReceiver = new CancelReceiver(this);

    @Override
    public void onCreate() {
        bufferingIntent = new Intent("com.oblerio.amrh.broadcastbuffer");
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.reset();
        // Registered once per instance here and unregistered in onDestroy().
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // One listener for the service's life, so a second start does not leave one behind.
        if (phoneStateListener == null) {
            phoneStateListener = new CallStateListener(this);
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        showNotification();
        // reset() returns the player to the idle state setDataSource() needs; isPlaying() is then
        // false, so every start command restarts the stream.
        mediaPlayer.reset();
        if(!mediaPlayer.isPlaying()) {
            startPlayback();
        }
        IntentFilter filter = new IntentFilter("com.oblerio.amrh.notification.cancelled");
        registerReceiver(cancelReceiver, filter);
        // START_STICKY lets the system restart the service after killing it, possibly with a null
        // intent, which this method does not read.
        return START_STICKY;
    }

    /**
     * Callers must have reset the player first. prepareAsync() returns at once and onPrepared()
     * starts playback later; any exception stops the service before the buffering start is
     * broadcast.
     */
    final void startPlayback(){
        try {
            mediaPlayer.setDataSource(AmrhApp.serverAddress("http://203.0.113.10:6760/live.mp3"));
            mediaPlayer.prepareAsync();
            broadcastBufferingStart();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            stopSelf();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopSelf();
        } catch (IOException e) {
            stopSelf();
        }
    }

    final void shutdown(){
        pause();
        stopSelf();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // A playing stream is stopped before the player is released.
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        // LISTEN_NONE removes the call listener registered in onStartCommand().
        if(phoneStateListener != null){
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        cancelNotification();
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(cancelReceiver);
        broadcastServiceStopped();
    }


    private void broadcastBufferingStart() {
        bufferingIntent.putExtra("buffering", "1");
        sendBroadcast(bufferingIntent);
    }

    private void broadcastBufferingEnd() {
        bufferingIntent.putExtra("buffering", "0");
        sendBroadcast(bufferingIntent);
    }

    private void broadcastServiceStopped() {
        bufferingIntent.putExtra("buffering", "2");
        sendBroadcast(bufferingIntent);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int j) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(this, "MEDIA ERROR SERVER DIED " + extra, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(this, "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra, Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(this, "MEDIA ERROR UNKNOWN " + extra, Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "MEDIA ERROR UNKNOWN " + extra, Toast.LENGTH_SHORT).show();
        }

        // Returning false tells MediaPlayer the error was not handled, so it then calls
        // onCompletion(), which stops the service.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        broadcastBufferingEnd();
        // A call that came while buffering holds playback until the phone is idle again.
        if (!pausedByCall) {
            play();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Reached at the end of the stream and after any error, as onError() returns false.
        Log.d("amr", "oncomp");
        pause();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void play(){
        if(!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Uses stop(), not pause(), so the player cannot simply resume: it needs reset(), a new data
     * source and prepareAsync() again, which is the path CallStateListener takes.
     */
    public void pause(){
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void showNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
// Set the icon, scrolling text and timestamp
        String ticker = getResources().getString(R.string.notification_ticker);
        long when = System.currentTimeMillis();

// Set the info for the views that show in the notification panel.
        String contentTitle = getResources().getString(R.string.notification_title);
        String contentText = getResources().getString(R.string.notification_text);


        Intent intent = new Intent("com.oblerio.amrh.notification.cancelled");
        intent.putExtra("notificationId", 1);
        // This intent and the delete intent below share their action and request code 0 and differ
        // only in extras, so with flags 0 the second getBroadcast() returns this same
        // PendingIntent and both deliver notificationId 1.
        PendingIntent contentPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("com.oblerio.amrh.notification.cancelled"), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                PlayRadioService.this);
        builder
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(ticker)
                .setWhen(when);
        // Not ongoing, so the user can swipe it away, which fires the delete intent and stops the
        // service through CancelReceiver.
        builder.setOngoing(false);
        builder.setContentText(contentText).setContentTitle(contentTitle);
        builder.setContentIntent(contentPendingIntent).setDeleteIntent(deletePendingIntent);
        // Id 1 matches cancelNotification() and the id sent to CancelReceiver.
        notificationManager.notify(1, builder.build());

    }

    private void cancelNotification() {
// Get the notification manager service.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }


}
