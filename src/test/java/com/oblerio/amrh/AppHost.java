/*
 * Starts the stub station server on the stubs/data folder and writes its address into the app's
 * "server" preference. It then builds MainActivity through to resumed and pumps the main looper
 * for about five seconds so the first network answers arrive. After that it prints the radio
 * page's two texts, the groups of the news and gallery pages, the information page's titles and
 * the registration IDs the server holds, and tears down the activity and then the server. Pages
 * are found by the tag format that FragmentPagerAdapter uses.
 */
package com.oblerio.amrh;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.model.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;

import station.StationServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stub station server and the app in Robolectric, its host (AmrhApp, then
 * MainActivity), lets the first pages load and prints what each page shows. Run it with
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StationServer server = new StationServer(Paths.get("stubs/data"));
        // The address is stored before the activity is built, so it is already in place when the
        // app first starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server.start()).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The loop runs fifty rounds, about five seconds, whether or not work is pending, unlike
        // StationRule.settle, which stops once the looper is quiet. The sleep gives background
        // requests real time, and idle runs the callbacks they posted to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("== Radio page");
        System.out.println(((TextView) activity.findViewById(R.id.cpn_on_air)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.cpn_music)).getText());
        System.out.println("== News page");
        printGroups(page(activity, 1));
        System.out.println("== Information page");
        ListAdapter rows = ((ListView) page(activity, 2).getView().findViewById(R.id.listview)).getAdapter();
        // If the list has no adapter yet, rows is null and the loop ends without printing, rather
        // than throwing.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println(((PostItem) rows.getItem(i)).getTitle());
        }
        System.out.println("== Gallery page");
        printGroups(page(activity, 3));
        System.out.println("== Push registration IDs on the server: " + server.registrationIds());

        // The activity is taken down before the server stops.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Builds "android:switcher:<pager id>:<position>"; here position 1 is news, 2 information and
     * 3 gallery. It returns null if no fragment has that tag, and the callers' getView would then
     * throw.
     */
    private static Fragment page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static void printGroups(Fragment page) {
        ExpandableListAdapter groups = ((ExpandableListView) page.getView().findViewById(R.id.listview)).getExpandableListAdapter();
        // A null adapter ends the loop at once, so an unloaded page prints only its heading.
        for (int i = 0; groups != null && i < groups.getGroupCount(); i++) {
            System.out.println(groups.getGroup(i) + " (" + groups.getChildrenCount(i) + ")");
        }
    }
}
