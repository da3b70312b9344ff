// Stand-in for the Google Mobile Ads ad size, under the obfuscated name that
// com/google/a/a/a_2.java calls.
package com.google.android.gms.ads;

public class d_2 {

    private final int width;
    private final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height. */
    public int a() {
        return height;
    }

    /** The width. */
    public int b() {
        return width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
