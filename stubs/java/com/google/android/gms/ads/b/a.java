// Stand-in for the Google Mobile Ads native ad, the base of the two native ad formats (d, e).
package com.google.android.gms.ads.b;

public abstract class a {
}
