// Stand-in for the Google Mobile Ads mediation app install ad mapper, under the obfuscated name
// that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.graphics.drawable.Drawable;

public class h extends g {

    Drawable icon;
    double starRating;
    String store;
    String price;

    public void a(Drawable icon) {
        this.icon = icon;
    }

    public void a(double starRating) {
        this.starRating = starRating;
    }

    public void d(String store) {
        this.store = store;
    }

    public void e(String price) {
        this.price = price;
    }
}
