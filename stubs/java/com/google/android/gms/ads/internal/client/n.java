// Stand-in for the Google Mobile Ads client API, under the obfuscated name that
// com/google/a/a/a_2.java calls: it names this device for test requests.
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.provider.Settings;

public class n {

    private static final n instance = new n();

    public static n a() {
        return instance;
    }

    /** This device's test device id: its ANDROID_ID. */
    public String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
