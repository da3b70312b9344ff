/*
 * Checks the radio page's Play and Pause buttons in a MainActivity built fresh for each test:
 * which button is enabled, the isRadioPlaying flag in RadioPreferences, and the PlayRadioService
 * start or stop that each click sends. The flag outlives the activity, so after recreate() the
 * buttons must follow it. With no network, a dialog appears instead of a service start.
 */
package com.oblerio.amrh.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.oblerio.amrh.R;
import com.oblerio.amrh.StationRule;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.services.PlayRadioService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StationRule station = new StationRule();
    /**
     * Set by start() before each test; click() and assertButtons() read controller.get() each
     * time, so they see the activity that recreate() makes.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void playStartsTheStreamAndPauseStopsIt() {
        click(R.id.btn_play);
        assertButtons(false, true);
        assertTrue(playingFlag());
        assertEquals(PlayRadioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second Play while already playing must start no further service.
        click(R.id.btn_play);
        assertNull(shadowOf(app).getNextStartedService());

        // Pause flips the buttons back, clears the flag and stops the service.
        click(R.id.btn_pause);
        assertButtons(true, false);
        assertFalse(playingFlag());
        assertEquals(PlayRadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theButtonsFollowTheStoredFlagWhenRecreated() {
        click(R.id.btn_play);
        // The recreated page shows Pause enabled from the stored flag; writing false straight to
        // the preferences and recreating then enables Play, so the buttons come from the flag.
        controller.recreate();
        assertButtons(false, true);

        app.getSharedPreferences("RadioPreferences", Context.MODE_PRIVATE).edit().putBoolean("isRadioPlaying", false).commit();
        controller.recreate();
        assertButtons(true, false);
    }

    @Test
    public void withoutANetworkTheDialogsOkResetsTheButtons() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is absent and Wi-Fi is disconnected, so Play must show the no-network dialog and
        // start nothing.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));

        click(R.id.btn_play);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.radio_no_network_title), shadowOf(dialog).getTitle());
        assertNull(shadowOf(app).getNextStartedService());

        // Pressing OK and running the looper resets the buttons to Play enabled and clears the
        // flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertButtons(true, false);
        assertFalse(playingFlag());
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
    }

    /**
     * Expected enabled states of Play and Pause, in that order.
     */
    private void assertButtons(boolean play, boolean pause) {
        View playButton = controller.get().findViewById(R.id.btn_play);
        assertEquals(play, playButton.isEnabled());
        assertEquals(pause, controller.get().findViewById(R.id.btn_pause).isEnabled());
    }

    private boolean playingFlag() {
        return app.getSharedPreferences("RadioPreferences", Context.MODE_PRIVATE).getBoolean("isRadioPlaying", false);
    }
}
