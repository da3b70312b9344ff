// Stand-in for the Google Mobile Ads mediation adapter: the lifecycle shared by the banner,
// interstitial and native adapters, under the obfuscated name that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

public interface b {
    /** Destroys the adapter. */
    void a();

    /** Pauses the adapter. */
    void b();

    /** Resumes the adapter. */
    void c();
}
