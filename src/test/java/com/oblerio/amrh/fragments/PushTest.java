/*
 * Drives the app under Robolectric to check push registration and push delivery against the server
 * that the StationRule holds. Registration tests compare the registration_id and appVersion that
 * MainActivity's preferences keep with the ids the server lists, calling StationRule.settle()
 * before each such check. Delivery goes through deliver(), which broadcasts a GCM RECEIVE intent,
 * runs the GcmIntentService that the broadcast starts, and returns the text of the notification
 * posted under a given id, or null when none was posted.
 */
package com.oblerio.amrh.fragments;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.oblerio.amrh.R;
import com.oblerio.amrh.StationRule;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.activities.PushActivity;
import com.oblerio.amrh.services.GcmIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push registration from the first start and the settings page, and the receipt of push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Supplies station.server, whose registrationIds() every registration check compares with the
     * stored id.
     */
    @Rule
    public final StationRule station = new StationRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app keeps registration_id and appVersion in this private file; tests both seed it and
     * read it back.
     */
    private final SharedPreferences registration = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);

    @Test
    public void theSettingsPushBoxesUnregisterAndRegisterAgain() throws Exception {
        // A first start with the push boxes at their defaults must register, so the server ends up
        // with exactly the one id that was stored.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StationRule.settle();
        String first = registration.getString("registration_id", null);
        assertEquals(Collections.singletonList(first), station.server.registrationIds());

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Clicks drawer item 4, with the same position and id, which must open SettingsFragment in
        // settings_frame once the main looper has run.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_frame);
        // The version preference's summary must equal the installed versionName.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                settings.findPreference("preferences_version").getSummary());
        CheckBoxPreference radio = (CheckBoxPreference) settings.findPreference("preferences_push_radio");
        CheckBoxPreference news = (CheckBoxPreference) settings.findPreference("preferences_push_news");
        View progress = settings.frameLayout.findViewById(R.id.progress_bar);

        // Unchecking one box leaves push on, so no progress bar appears; unchecking the second
        // starts unregistration, which shows the bar and disables that box until the work ends.
        radio.setChecked(false);
        assertEquals(View.GONE, progress.getVisibility());
        news.setChecked(false);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(news.isEnabled());
        // After unregistration the server holds no ids, both stored keys are gone, a toast reports
        // it, the bar hides and the box is enabled again.
        StationRule.settle();
        assertTrue(station.server.registrationIds().isEmpty());
        assertFalse(registration.contains("registration_id"));
        assertFalse(registration.contains("appVersion"));
        assertEquals(app.getString(R.string.push_notification_unregistered), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(news.isEnabled());

        // Checking one box again registers anew; the id is read again rather than compared with
        // first.
        radio.setChecked(true);
        StationRule.settle();
        String second = registration.getString("registration_id", null);
        assertEquals(Collections.singletonList(second), station.server.registrationIds());
        assertEquals(app.getString(R.string.push_notification_registered), ShadowToast.getTextOfLatestToast());
        assertTrue(radio.isEnabled());

        // With no active network, cycling the boxes down to both off must change nothing: the
        // stored id and the server's single id both stay second.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        news.setChecked(true);
        radio.setChecked(false);
        news.setChecked(false);
        StationRule.settle();
        assertEquals(second, registration.getString("registration_id", null));
        assertEquals(Collections.singletonList(second), station.server.registrationIds());
    }

    @Test
    public void theStartRegistersAgainAfterAVersionChangeAndNotWithBothBoxesOff() throws Exception {
        // Seeds a stored id with appVersion 1 while the package reports versionCode 2, so the
        // start sees a version mismatch. It must register again, leave only the new id on the
        // server and store appVersion 2.
        registration.edit().putString("registration_id", "old").putInt("appVersion", 1).commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Robolectric.buildActivity(MainActivity.class).setup();
        StationRule.settle();
        String id = registration.getString("registration_id", null);
        assertEquals(Collections.singletonList(id), station.server.registrationIds());
        assertEquals(2, registration.getInt("appVersion", 0));

        // Clears the stored registration and turns both boxes off; the next start must not
        // register, so the server still lists only the earlier id.
        registration.edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_push_radio", false)
                .putBoolean("preferences_push_news", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        StationRule.settle();
        assertFalse(registration.contains("registration_id"));
        assertEquals(Collections.singletonList(id), station.server.registrationIds());
    }

    @Test
    public void pushMessagesNotifyByTypeAndTheSettings() throws Exception {
        // With the news box off, each case checks the text posted for a Notice payload: "radio:"
        // shows under id 16898, "breaking:" under 16897 even with news off, "news:" shows nothing,
        // "traffic-" shows the text after the dash and "teszt_traffic:" shows nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_push_news", false).commit();
        assertEquals("Tonight: jazz", push(16898, "radio:Tonight: jazz"));
        assertNull(push(16897, "news:Storm"));
        assertEquals("Storm", push(16897, "breaking:Storm"));
        assertEquals("Jam on M1", push(16897, "traffic-Jam on M1"));
        assertNull(push(16897, "teszt_traffic:x"));
        // A deleted_messages report carries no Notice; its notification text must start with the
        // fixed prefix.
        Intent report = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("total", "3");
        assertTrue(deliver(report, 16897).startsWith("Deleted messages on server: "));
    }

    @Test
    public void aRadioPushOpensPushActivityAndOthersTheNewsPageWithLatestOpen() throws Exception {
        push(16898, "radio:On air now");
        // The radio notification opens a stack of two intents, MainActivity below PushActivity,
        // and PushActivity shows the text that follows the prefix.
        Intent[] stack = shadowOf(notifications().getNotification(16898).contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent open = stack[1];
        assertEquals(PushActivity.class.getName(), open.getComponent().getClassName());
        PushActivity push = Robolectric.buildActivity(PushActivity.class, open).setup().get();
        assertEquals("On air now", ((android.widget.TextView) push.findViewById(R.id.message)).getText().toString());

        push(16897, "breaking:Storm");
        // The breaking notification holds one intent. Building MainActivity with it must select
        // pager page 1, expand the first news group and leave getMessage() null.
        open = shadowOf(notifications().getNotification(16897).contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StationRule.settle();
        main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // The tag has the form that FragmentPagerAdapter gives to the fragment at pager position
        // 1.
        assertTrue(((NewsFragment2) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1")).listView.isGroupExpanded(0));
        assertNull(main.getMessage());
    }

    /**
     * Puts the notice text in the Notice extra of a GCM RECEIVE intent and returns what deliver()
     * reports for id.
     */
    private String push(int id, String notice) throws InterruptedException {
        return deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Notice", notice), id);
    }

    /** Broadcasts a GCM message and runs the service that the receiver starts; returns the text shown. */
    private String deliver(Intent message, int id) throws InterruptedException {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The broadcast carries the package name as its category; idling the main looper delivers
        // it, and the receiver must have started GcmIntentService.
        app.sendBroadcast(message.addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the recorded intent is run through a built
        // service with startId 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        StationRule.settle();
        // The latest wake lock must be released once handling has settled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification shown = notifications().getNotification(id);
        // cancelAll at the start means any notification found here came from this delivery.
        return shown == null ? null : shadowOf(shown).getContentText().toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
