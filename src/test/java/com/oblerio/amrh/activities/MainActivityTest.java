/*
 * Checks MainActivity against the stub station server, which StationRule runs on an empty
 * temporary folder that each test fills itself. One test checks the drawer's five rows and the
 * radio page's starting state. The other writes status.txt lines and watches how the radio page
 * takes them over time. poll moves the main looper's clock forward so timed requests fire, then
 * waits in real time until their answers have been handled.
 */
package com.oblerio.amrh.activities;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerio.amrh.R;
import com.oblerio.amrh.StationRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created as a field before the rule, so the rule's server and the status writes use the same
     * folder.
     */
    private final Path data = StationRule.emptyFolder();
    @Rule
    public final StationRule station = new StationRule(data);

    @Test
    public void startShowsTheDrawerRowsAndTheRadioPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        String[] titles = {"Radio", "News", "Information", "Gallery", "Settings"};
        // Checking the count first means a missing or extra drawer row fails here and not inside
        // the loop.
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = rows.getView(i, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }

        // Item 0 of the pager is the radio page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.btn_play).isShown());
        assertTrue(activity.findViewById(R.id.btn_play).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_pause).isEnabled());
        // The assertion requires that the first message logged under the AdView tag begins with
        // "no fill".
        assertTrue(ShadowLog.getLogsForTag("AdView").get(0).msg.startsWith("no fill"));
    }

    @Test
    public void theRadioPageShowsEachFiveFieldStatusLineEveryTenSecondsWhileResumed() throws Exception {
        // A five-field line fills both texts: the first field goes into main_on_air and the fifth
        // into main_music.
        status("Jazz Hour|Anna|08:00|09:00|Miles - So What");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView onAir = (TextView) controller.get().findViewById(R.id.cpn_on_air);
        TextView music = (TextView) controller.get().findViewById(R.id.cpn_music);
        String jazzHour = controller.get().getString(R.string.main_on_air, "Jazz Hour");
        // poll(0) moves the clock no further; it only lets the first request's answer arrive.
        poll(0);
        assertEquals(jazzHour, onAir.getText().toString());
        assertEquals(controller.get().getString(R.string.main_music, "Miles - So What"), music.getText().toString());

        // After ten seconds a four-field line is served, and the on-air text stays "Jazz Hour", so
        // a line without the fifth field does not replace what is shown.
        status("News|Bea|09:00|10:00");
        poll(10);
        assertEquals(jazzHour, onAir.getText().toString());

        status("Drive Time|Bea|16:00|18:00|Queen - Radio Ga Ga");
        controller.pause();
        // Thirty seconds pass while paused, three polling periods, and the text still does not
        // change.
        poll(30);
        assertEquals(jazzHour, onAir.getText().toString());

        controller.resume();
        // After resume, the new line shows without any clock advance, so resuming asks for the
        // status at once.
        poll(0);
        assertEquals(controller.get().getString(R.string.main_on_air, "Drive Time"), onAir.getText().toString());
    }

    private void status(String line) throws IOException {
        // Overwrites status.txt, so the next request sees only this line.
        Files.write(data.resolve("status.txt"), line.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the given seconds pass on the main looper, then the answers of the requests arrive. */
    private static void poll(int seconds) throws InterruptedException {
        // idleFor runs every message due within the given time, and settle then waits for the
        // answers from the background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        StationRule.settle();
    }
}
