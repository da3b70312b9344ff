// Stand-in for the Google Mobile Ads mediation interstitial listener: the host's side of an
// interstitial adapter's callbacks, under the obfuscated name that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

public interface f {
    /** The ad was closed. */
    void a(e adapter);

    /** The ad failed to load. */
    void a(e adapter, int errorCode);

    /** The user left the app. */
    void b(e adapter);

    /** The ad was opened. */
    void c(e adapter);

    /** The ad was loaded. */
    void d(e adapter);

    /** The ad was clicked. */
    void e(e adapter);
}
