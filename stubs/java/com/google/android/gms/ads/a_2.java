// Stand-in for the Google Mobile Ads ad listener, under the obfuscated name that
// com/google/a/a/a_2.java calls; every callback does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load with the error code, such as c_2.ERROR_CODE_NO_FILL. */
    public void a(int errorCode) {
    }

    /** The user left the app through the ad. */
    public void b() {
    }

    /** The ad was opened. */
    public void c() {
    }

    /** The ad was loaded. */
    public void d() {
    }
}
