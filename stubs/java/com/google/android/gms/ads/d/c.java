// Stand-in for the Google Mobile Ads mediation banner adapter, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.d_2;

public interface c extends b {
    /** Requests a banner ad. */
    void a(Context context, d listener, Bundle serverParameters, d_2 adSize, a_2 mediationAdRequest,
           Bundle mediationExtras);

    /** The banner view. */
    View d();
}
