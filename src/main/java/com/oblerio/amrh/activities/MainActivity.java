/*
 * Hosts the main screen. onCreate wires the drawer toggle and the drawer list, a four-page
 * FragmentPagerAdapter, and a receiver for buffering broadcasts, and may start push registration.
 * The radio fragment is captured in instantiateItem and shared by the status handler, the
 * buffering receiver and onDestroy, each of which checks it for null. updateTask is posted to the
 * handler in onResume and removed in onPause. Status replies arrive through requestStreamInfo and
 * StatusCallback.
 */
package com.oblerio.amrh.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblerio.amrh.R;
import com.oblerio.amrh.adapters.DrawerAdapter;
import com.oblerio.amrh.database.GcmRegistrationTask;
import com.oblerio.amrh.fragments.InformationFragment;
import com.oblerio.amrh.fragments.NewsFragment;
import com.oblerio.amrh.fragments.NewsFragment2;
import com.oblerio.amrh.fragments.RadioFragment;
import com.oblerio.amrh.fragments.SettingsFragment;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;

/**
 * The start: a navigation drawer over a pager of the radio, news, information and gallery pages,
 * the settings page in place of the pager, and the ad banner below. While resumed it asks the
 * status server for the on-air show every ten seconds.
 */
public class MainActivity extends AppCompatActivity {

    /** The status server answers with one line: "show|…|…|…|music". */
    interface StreamApi {
        /**
         * Retrofit sends a GET to the root of the endpoint and hands back the raw Response, so its
         * body line can be read without a converter.
         */
        @GET("/")
        void getStreamInfo(Callback<Response> callback);
    }

    /** Carries the on_air and music of each status line to the radio page. */
    final Handler handler = new Handler(new Handler.Callback() {
        // Both checks are needed: the fragment is set only once the pager instantiates page 0, and
        // its view is null before creation or after destruction, so messages arriving then are
        // dropped. Returning true marks the message as handled.
        @Override
        public boolean handleMessage(Message msg) {
            if (radioFragment != null && radioFragment.getView() != null) {
                radioFragment.setTrackInfo(msg.getData().getString("on_air"), msg.getData().getString("music"));
            }
            return true;
        }
    });
    /**
     * Built with this activity. The handler posts it in onResume and removes it in onPause.
     */
    final Runnable updateTask = new ServerSyncRunnable(this);

    /** Hands the radio service's buffering broadcasts to the radio page. */
    private final BroadcastReceiver bufferingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before page 0 has been instantiated is ignored.
            if (radioFragment != null) {
                radioFragment.handleBufferingIntent(intent);
            }
        }
    };

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewPager pager;
    private View settingsFrame;
    /**
     * Set in instantiateItem rather than getItem, because the pager can return a fragment the
     * fragment manager restored, and getItem runs only for new ones.
     */
    private RadioFragment radioFragment;
    /**
     * Created on the first visit to settings and then kept, so it is added to settings_frame only
     * once.
     */
    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so the home icon follows its open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerList.setAdapter(new DrawerAdapter(this, getResources().getStringArray(R.array.drawer_titles)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
                drawerLayout.closeDrawers();
            }
        });

        settingsFrame = findViewById(R.id.settings_frame);
        pager = (ViewPager) findViewById(R.id.pager);
        // With a limit of 3 and four pages, every page stays alive once created, so paging away
        // never destroys the radio fragment.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3 falls to default. This order must match showPage and the drawer
                // titles.
                switch (position) {
                    case 0:
                        return new RadioFragment();
                    case 1:
                        return new NewsFragment2();
                    case 2:
                        return new InformationFragment();
                    default:
                        return new NewsFragment();
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    radioFragment = (RadioFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Only positions 0 to 3 exist here; showPage handles drawer position 4 by showing
                // settings instead.
                return 4;
            }
        });

        // Registered in onCreate and unregistered in onDestroy, so buffering updates also arrive
        // while the activity is paused.
        registerReceiver(bufferingReceiver, new IntentFilter("com.oblerio.amrh.broadcastbuffer"));

        // A push notification opens the news page with its message.
        if (getMessage() != null) {
            pager.setCurrentItem(1);
        }
        // Registers when no ID is stored or it was made by another version, unless both push boxes
        // are off (missing values count as on).
        SharedPreferences gcmPreferences = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        SharedPreferences pushPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Example: with the radio box off and the news box never saved, getBoolean returns true
        // for news, so the first part holds. Registration then runs if the stored ID is empty or
        // the stored appVersion, 0 when absent, differs from the current versionCode.
        if ((pushPreferences.getBoolean("preferences_push_radio", true) || pushPreferences.getBoolean("preferences_push_news", true))
                && (gcmPreferences.getString("registration_id", "").isEmpty() || gcmPreferences.getInt("appVersion", 0) != getAppVersion())) {
            registerGcm();
        }
    }

    /**
     * Positions 0 to 3 of the drawer are the pager's pages; position 4 is the settings page.
     */
    void showPage(int position) {
        // Position 2 shows the pager at page 2 and hides the settings frame. Position 4 hides the
        // pager and, only the first time, adds the settings fragment.
        boolean settings = position == 4;
        pager.setVisibility(settings ? View.GONE : View.VISIBLE);
        settingsFrame.setVisibility(settings ? View.VISIBLE : View.GONE);
        if (!settings) {
            pager.setCurrentItem(position);
        } else if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            // The commit is asynchronous, so the fragment's views may not exist right after this
            // call; onGcmRegistrationDone checks frameLayout for null.
            getFragmentManager().beginTransaction().add(R.id.settings_frame, settingsFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the instance state is restored, so the toggle icon matches a drawer that was
        // restored open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home icon to open or close the drawer. Other items go to
        // the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting instead of running the task directly starts the first status request on the next
        // turn of the main loop.
        handler.post(updateTask);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no queued run is left while the activity is paused.
        handler.removeCallbacks(updateTask);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. The radio fragment's own receiver is released
        // here too, but only if page 0 was ever instantiated.
        unregisterReceiver(bufferingReceiver);
        if (radioFragment != null) {
            radioFragment.unregisterCancelReceiver();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The exit dialog decides, and both of its button listeners
        // get this activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit_ok, new ExitClickListener(this))
                .setNegativeButton(R.string.exit_cancel, new CancelClickListener(this))
                .show();
    }

    void requestStreamInfo(StreamApi api) {
        // Each call starts one asynchronous request, and a new StatusCallback bound to this
        // activity handles the reply.
        api.getStreamInfo(new StatusCallback(this));
    }

    /** The message of the push notification that opened this activity, or null. */
    public String getMessage() {
        return getIntent().getStringExtra("message");
    }

    public void clearMessage() {
        // Removes the extra so that later reads of getMessage return null for a message that was
        // already shown.
        getIntent().removeExtra("message");
    }

    public void registerGcm() {
        // The last argument is 0 here and 1 in unregisterGcm; the other arguments are passed the
        // same way.
        new GcmRegistrationTask(this, GoogleCloudMessaging.getInstance(this), getAppVersion(), 0).execute(new Void[0]);
    }

    public void unregisterGcm() {
        new GcmRegistrationTask(this, GoogleCloudMessaging.getInstance(this), getAppVersion(), 1).execute(new Void[0]);
    }

    /**
     * A push registration task has ended: the settings page hides its progress message and lets
     * the push boxes be changed again.
     */
    public void onGcmRegistrationDone() {
        // Both null checks matter: the settings page may never have been opened, or its view may
        // not be built yet.
        if (settingsFragment != null && settingsFragment.frameLayout != null) {
            settingsFragment.frameLayout.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            settingsFragment.findPreference("preferences_push_radio").setEnabled(true);
            settingsFragment.findPreference("preferences_push_news").setEnabled(true);
        }
    }

    /**
     * The versionCode of the installed package. The app's own package is always found, so
     * NameNotFoundException is only rethrown unchecked.
     */
    private int getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
