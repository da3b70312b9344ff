// Stand-in for the ads SDK's class marker annotation, under the obfuscated name that
// com/google/a/a/a_2.java carries.
package com.google.android.gms.c;

public @interface ir {
}
