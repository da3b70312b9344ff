/*
 * Tests PlayRadioService as the radio page starts it: the setup clicks Play and runs the recorded
 * start intent through a ServiceController, and the tests then drive the shadow MediaPlayer,
 * headset broadcasts and call states. ShadowMediaPlayer gets media info for the station's live.mp3
 * address with a 500 ms preparation delay, so prepared() idles the main looper 500 ms to finish
 * buffering. Assertions read the player state, the isRadioPlaying flag, notification 1 and the
 * page's buttons.
 */
package com.oblerio.amrh.services;

import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.oblerio.amrh.R;
import com.oblerio.amrh.StationRule;
import com.oblerio.amrh.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radio service as the radio page starts it: Play's service intent run by Robolectric, the
 * host, on a stream address that the "server" setting points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRadioServiceTest {

    @Rule
    public final StationRule station = new StationRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private ServiceController<PlayRadioService> controller;
    private PlayRadioService service;

    @Before
    public void playFromTheRadioPage() {
        // Duration 60000 ms and preparation delay 500 ms for the stream address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.address + "/live.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 500));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_play).performClick();
        controller = Robolectric.buildService(PlayRadioService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        service = controller.get();
    }

    @After
    public void stopTheService() {
        // Only a service that has not stopped itself is destroyed here; tests that stop it destroy
        // it themselves when they check teardown.
        if (!shadowOf(service).isStoppedBySelf()) {
            controller.destroy();
        }
    }

    @Test
    public void playBuffersWithADialogThenPlaysUnderANotification() {
        // Before the 500 ms pass, a buffering ProgressDialog shows; once prepared it closes, the
        // player is STARTED, the flag is set and notification 1 carries the title.
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        prepared();
        assertFalse(buffering.isShowing());
        assertEquals(State.STARTED, shadowOf(service.mediaPlayer).getState());
        assertTrue(playingFlag());
        assertEquals(app.getString(R.string.notification_title),
                shadowOf(notifications().getNotification(1)).getContentTitle());
    }

    @Test
    public void notificationTapStopsTheServiceAndResetsTheRadioPage() throws Exception {
        // Sending the notification's content intent and running the looper makes the service stop
        // itself and resets the page's flag and buttons.
        notifications().getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(playingFlag());
        assertTrue(activity.findViewById(R.id.btn_play).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_pause).isEnabled());

        // Destroy must end the player, remove notification 1 and leave no receiver for headset
        // plugs.
        controller.destroy();
        assertEquals(State.END, shadowOf(service.mediaPlayer).getState());
        assertNull(notifications().getNotification(1));
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
    }

    @Test
    public void onlyAnUnplugAfterAPlugStopsTheService() {
        prepared();
        // An unplug (state 0) before any plug must not stop the service; only 0 after 1 stops it,
        // leaving the player STOPPED.
        headset(0);
        assertFalse(shadowOf(service).isStoppedBySelf());
        headset(1);
        assertFalse(shadowOf(service).isStoppedBySelf());
        headset(0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(State.STOPPED, shadowOf(service.mediaPlayer).getState());
    }

    @Test
    public void aCallPausesAndIdleAfterItResumes() throws Exception {
        prepared();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing stops the player; idle after offhook restarts it once another 500 ms preparation
        // passes, and a further idle leaves it STARTED.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.STOPPED, shadowOf(service.mediaPlayer).getState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(State.STARTED, shadowOf(service.mediaPlayer).getState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, shadowOf(service.mediaPlayer).getState());

        // a second start while playing, then a stop: no call reaches the ended service
        controller.startCommand(0, 2);
        // The second command, startId 2, is prepared again before the notification stops the
        // service.
        prepared();
        notifications().getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.END, shadowOf(service.mediaPlayer).getState());
    }

    @Test
    public void aMediaErrorWhileBufferingStopsTheServiceAndThePageThenPlayStartsAgain() {
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A SERVER_DIED error with extra 7 must show a toast naming both and make the service stop
        // itself while still buffering.
        shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 7);
        assertEquals("MEDIA ERROR SERVER DIED 7", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // After destroy and a looper run, the dialog is closed, the flag is false and Pause is
        // disabled, and Play must start the service again.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(buffering.isShowing());
        assertFalse(playingFlag());
        assertFalse(activity.findViewById(R.id.btn_pause).isEnabled());
        activity.findViewById(R.id.btn_play).performClick();
        assertEquals(PlayRadioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void prepared() {
        // 500 ms matches the preparation delay set for live.mp3 in the setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void headset(int state) {
        // In ACTION_HEADSET_PLUG, state 1 means plugged and 0 unplugged; idling delivers the
        // broadcast to the service's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean playingFlag() {
        return app.getSharedPreferences("RadioPreferences", Context.MODE_PRIVATE).getBoolean("isRadioPlaying", false);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
