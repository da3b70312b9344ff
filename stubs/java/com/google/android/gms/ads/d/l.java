// Stand-in for the Google Mobile Ads mediation native listener, under the obfuscated name that
// com/google/a/a/a_2.java calls: the host's side of a native adapter's callbacks.
package com.google.android.gms.ads.d;

public interface l {
    void a(k adapter);

    /** The ads failed to load. */
    void a(k adapter, int errorCode);

    /** A native ad was loaded, as the mapper holds it. */
    void a(k adapter, g mapper);

    void b(k adapter);

    void c(k adapter);

    void d(k adapter);
}
