package com.oblerio.amrh.activities;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerio.amrh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import station.StationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final StationServer server = new StationServer(Paths.get("stubs/data"));

    @Before
    public void pointTheAppAtTheStubServer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server", server.start()).commit();
    }

    @After
    public void stopTheStubServer() throws Exception {
        server.stop();
    }

    @Test
    public void startShowsTheDrawerRowsAndTheRadioPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        String[] titles = {"Radio", "News", "Information", "Gallery", "Settings"};
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = rows.getView(i, null, drawer);
            assertEquals(titles[i], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.btn_play).isShown());
        assertTrue(activity.findViewById(R.id.btn_play).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_pause).isEnabled());
    }
}
