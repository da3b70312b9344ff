// Stand-in for the Google Mobile Ads native ad view, under the obfuscated name that
// com/google/a/a/a_2.java calls: the view that shows a native ad.
package com.google.android.gms.ads.b;

import android.content.Context;
import android.widget.FrameLayout;

public class c extends FrameLayout {

    private a nativeAd;

    public c(Context context) {
        super(context);
    }

    public void setNativeAd(a nativeAd) {
        this.nativeAd = nativeAd;
    }
}
