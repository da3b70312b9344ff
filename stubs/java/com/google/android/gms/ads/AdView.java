// Stand-in for the Google Mobile Ads banner view (not served here). There is no ad network here:
// every load ends in "no fill", which goes to the listener, and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private d_2 adSize;
    private String adUnitId;
    private a_2 adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(d_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        Log.i("AdView", "no fill for ad unit " + adUnitId + " at " + adSize + ", " + request);
        if (adListener != null) {
            adListener.a(c_2.ERROR_CODE_NO_FILL);
        }
    }

    /** Destroys the view: no callback reaches the listener after this. */
    public void a() {
        adListener = null;
    }

    /** Pauses the view; with no ad shown there is nothing to pause. */
    public void b() {
    }

    /** Resumes the view. */
    public void c() {
    }
}
