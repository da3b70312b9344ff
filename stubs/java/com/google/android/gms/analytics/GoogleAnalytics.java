// Stand-in for the Google Analytics SDK (not served here): hands out Trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * configResId names the tracker's XML configuration; the stand-in only logs it with each hit.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
