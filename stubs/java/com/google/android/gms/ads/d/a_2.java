// Stand-in for the Google Mobile Ads mediation ad request: what the host asks an adapter for, under
// the obfuscated name that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface a_2 {
    /** The user's birthday, or null. */
    Date a();

    /** The user's gender, 0 when unknown. */
    int b();

    /** The keywords, or null. */
    Set<String> c();

    /** The user's location, or null. */
    Location d();

    /** 1 if child-directed, 0 if not, -1 when unspecified. */
    int e();

    /** Whether this is a test request. */
    boolean f();
}
