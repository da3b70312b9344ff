// Stand-in for the Google Mobile Ads native ad options, under the obfuscated name that
// com/google/a/a/a_2.java calls; with no ad network here there is nothing for them to set.
package com.google.android.gms.ads.b;

public class b_2 {
}
