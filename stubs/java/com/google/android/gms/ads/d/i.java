// Stand-in for the Google Mobile Ads mediation content ad mapper, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.graphics.drawable.Drawable;

public class i extends g {

    Drawable logo;
    String advertiser;

    public void a(Drawable logo) {
        this.logo = logo;
    }

    public void d(String advertiser) {
        this.advertiser = advertiser;
    }
}
