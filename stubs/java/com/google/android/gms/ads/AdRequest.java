// Stand-in for the Google Mobile Ads ad request under the name AdFragment uses; c_2 is the same
// request under the obfuscated name that com/google/a/a/a_2.java calls.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {

    AdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends c_2.a_2 {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
