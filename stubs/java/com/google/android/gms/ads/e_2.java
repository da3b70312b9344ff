// Stand-in for the Google Mobile Ads interstitial ad, under the obfuscated name that
// com/google/a/a/a_2.java calls. There is no ad network here: a load ends in "no fill", so there
// is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class e_2 {

    private String adUnitId;
    private com.google.android.gms.ads.a_2 adListener;

    public e_2(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void a(com.google.android.gms.ads.a_2 adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        Log.i("InterstitialAd", "no fill for ad unit " + adUnitId + ", " + request);
        if (adListener != null) {
            adListener.a(c_2.ERROR_CODE_NO_FILL);
        }
    }

    /** Shows the loaded ad; none is ever loaded here. */
    public void a() {
        Log.i("InterstitialAd", "no ad loaded for ad unit " + adUnitId);
    }
}
