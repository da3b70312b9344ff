// Stand-in for the Google Mobile Ads mediation native adapter, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.content.Context;
import android.os.Bundle;

public interface k extends b {
    /** Requests native ads. */
    void a(Context context, l listener, Bundle serverParameters, j nativeMediationAdRequest,
           Bundle mediationExtras);
}
