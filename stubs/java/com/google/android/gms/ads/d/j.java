// Stand-in for the Google Mobile Ads mediation native ad request, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import com.google.android.gms.ads.b.b_2;

public interface j extends a_2 {
    /** The native ad options, or null. */
    b_2 g();

    /** Whether app install ads are asked for. */
    boolean h();

    /** Whether content ads are asked for. */
    boolean i();
}
