// Stand-in for the Google Analytics Tracker: instead of sending hits, it logs each one with its
// fields and the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "hit " + hit + " screen=" + screenName + " config=" + configResId);
    }
}
