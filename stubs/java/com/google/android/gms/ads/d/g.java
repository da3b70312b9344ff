// Stand-in for the Google Mobile Ads mediation native ad mapper: a native ad's assets as the host
// reads them, under the obfuscated name that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads.d;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public abstract class g {

    String headline;
    List<Drawable> images;
    String body;
    String callToAction;
    boolean overrideImpressionRecording;
    boolean overrideClickHandling;

    public void a(String headline) {
        this.headline = headline;
    }

    public void a(List<Drawable> images) {
        this.images = images;
    }

    public void b(String body) {
        this.body = body;
    }

    public void c(String callToAction) {
        this.callToAction = callToAction;
    }

    /** Whether the adapter records impressions itself. */
    public void a(boolean overrideImpressionRecording) {
        this.overrideImpressionRecording = overrideImpressionRecording;
    }

    /** Whether the adapter handles clicks itself. */
    public void b(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    /** Hands the view that shows the ad to the adapter. */
    public void a(View view) {
    }
}
