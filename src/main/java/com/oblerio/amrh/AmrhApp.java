package com.oblerio.amrh;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Matcher;

/**
 * Application subclass holding a static handle to itself, the two shared typefaces and the
 * analytics tracker.
 */
public class AmrhApp extends Application {

    private static AmrhApp instance;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before loadFonts, which reads the assets through getInstance().
        instance = this;

        loadFonts("CooperHewitt-Bold.otf", "Play-Regular.ttf");

        // Obtain the default Tracker for this application.
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
    }

    public static AmrhApp getInstance() {
        return instance;
    }

    /**
     * Works only after onCreate has set instance. Before that, instance is null and this throws.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    private Typeface headingFont;

    public Typeface getHeadingFont() {
        return headingFont;
    }

    private Typeface bodyFont;

    public Typeface getBodyFont() {
        return bodyFont;
    }

    /**
     * Both fonts are read from the app's assets folder by file name. Adapters read them when they
     * create a view.
     */
    protected void loadFonts(String headingFontName, String bodyFontName) {
        headingFont = Typeface.createFromAsset(getInstance().getAssets(), headingFontName);
        bodyFont = Typeface.createFromAsset(getInstance().getAssets(), bodyFontName);
    }

    /**
     * Points an address of the station's servers at the "server" setting of the default
     * preferences (scheme, host and port, such as http://127.0.0.1:8080) when one is stored;
     * otherwise the address is returned as it is.
     */
    public static String serverAddress(String address) {
        String server = PreferenceManager.getDefaultSharedPreferences(getAppContext()).getString("server", null);
        return server == null ? address : address.replaceFirst("^[a-z]+://[^/]+", Matcher.quoteReplacement(server));
    }

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getTracker() {
        // Returns the tracker made in onCreate. It is null if called before then.
        return tracker;
    }
}
