// Stand-in for the Google Mobile Ads mediation banner listener: the host's side of a banner
// adapter's callbacks, under the obfuscated name that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

public interface d {
    /** The ad was closed. */
    void a(c adapter);

    /** The ad failed to load. */
    void a(c adapter, int errorCode);

    /** The user left the app. */
    void b(c adapter);

    /** The ad was opened. */
    void c(c adapter);

    /** The ad was loaded. */
    void d(c adapter);

    /** The ad was clicked. */
    void e(c adapter);
}
