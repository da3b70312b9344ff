// Stand-in for the Google Mobile Ads click listener, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.internal.client;

public interface a_2 {
    /** The ad was clicked. */
    void e();
}
