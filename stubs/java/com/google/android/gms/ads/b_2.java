// Stand-in for the Google Mobile Ads native ad loader, under the obfuscated name that
// com/google/a/a/a_2.java calls. There is no ad network here: a load ends in "no fill", and the
// native ad listeners are never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class b_2 {

    private final String adUnitId;
    private final com.google.android.gms.ads.a_2 adListener;

    b_2(String adUnitId, com.google.android.gms.ads.a_2 adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    /** Loads native ads for the request. */
    public void a(c_2 request) {
        Log.i("AdLoader", "no fill for ad unit " + adUnitId + ", " + request);
        if (adListener != null) {
            adListener.a(c_2.ERROR_CODE_NO_FILL);
        }
    }

    public static class a_2 {
        private final String adUnitId;
        private com.google.android.gms.ads.a_2 adListener;

        public a_2(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** Sets the listener of load results. */
        public a_2 a(com.google.android.gms.ads.a_2 adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Sets the native ad options. */
        public a_2 a(com.google.android.gms.ads.b.b_2 options) {
            return this;
        }

        /** Asks for app install ads. */
        public a_2 a(com.google.android.gms.ads.b.d.a_2 listener) {
            return this;
        }

        /** Asks for content ads. */
        public a_2 a(com.google.android.gms.ads.b.e.a_2 listener) {
            return this;
        }

        /** Builds the loader. */
        public b_2 a() {
            return new b_2(adUnitId, adListener);
        }
    }
}
