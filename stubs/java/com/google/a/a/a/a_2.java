// Stand-in for the ads SDK's own mediation adapter (not served here), named by
// com/google/a/a/a_2.java as the key of its extras bundle: it supplies only that bundle.
package com.google.a.a.a;

import android.os.Bundle;

public final class a_2 extends com.google.a.a.a_2 {

    /**
     * A copy of the publisher's extras for this network; the server parameters are not sent on.
     */
    @Override
    protected Bundle a(Bundle networkExtras, Bundle mediationExtras) {
        return networkExtras == null ? new Bundle() : new Bundle(networkExtras);
    }
}
