/*
 * Orders two strings with a Hungarian-locale Collator at primary strength; compare only hands its
 * arguments on to compareStrings, and the fragment field plays no part in the result.
 */
package com.oblerio.amrh.fragments;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders category names by Hungarian collation.
 */
class NewsHungarianComparator implements Comparator<String> {
    final NewsFragment2 fragment;

    NewsHungarianComparator(NewsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(String s1, String s2) {
        return this.compareStrings(s1, s2);
    }

    public int compareStrings(String s1, String s2) {
        // Collator.getInstance hands back a fresh instance, so the strength set below touches no
        // other caller.
        Collator collator = Collator.getInstance(new Locale("HU"));
        // At PRIMARY strength, case differences are ignored.
        collator.setStrength(Collator.PRIMARY);

        return collator.compare(s1, s2);
    }
}
