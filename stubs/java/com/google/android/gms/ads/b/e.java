// Stand-in for the Google Mobile Ads native content ad, under the obfuscated name that
// com/google/a/a/a_2.java calls, with its listener a_2.
package com.google.android.gms.ads.b;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class e extends a {

    /** The headline. */
    public abstract CharSequence b();

    /** The images. */
    public abstract List<Drawable> c();

    /** The body text. */
    public abstract CharSequence d();

    /** The advertiser's logo. */
    public abstract Drawable e();

    /** The call to action. */
    public abstract CharSequence f();

    /** The advertiser. */
    public abstract CharSequence g();

    public interface a_2 {
        /** A content ad was loaded. */
        void a(e contentAd);
    }
}
