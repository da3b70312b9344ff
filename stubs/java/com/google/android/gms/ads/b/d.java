// Stand-in for the Google Mobile Ads native app install ad, under the obfuscated name that
// com/google/a/a/a_2.java calls, with its listener a_2.
package com.google.android.gms.ads.b;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class d extends a {

    /** The headline. */
    public abstract CharSequence b();

    /** The images. */
    public abstract List<Drawable> c();

    /** The body text. */
    public abstract CharSequence d();

    /** The app's icon. */
    public abstract Drawable e();

    /** The call to action. */
    public abstract CharSequence f();

    /** The star rating. */
    public abstract Double g();

    /** The store. */
    public abstract CharSequence h();

    /** The price. */
    public abstract CharSequence i();

    public interface a_2 {
        /** An app install ad was loaded. */
        void a(d appInstallAd);
    }
}
