// Stand-in for the Google Mobile Ads mediation interstitial adapter, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.content.Context;
import android.os.Bundle;

public interface e extends b {
    /** Requests an interstitial ad. */
    void a(Context context, f listener, Bundle serverParameters, a_2 mediationAdRequest,
           Bundle mediationExtras);

    /** Shows the loaded interstitial. */
    void e();
}
