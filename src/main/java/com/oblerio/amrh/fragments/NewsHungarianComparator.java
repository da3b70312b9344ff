package com.oblerio.amrh.fragments;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders category names by Hungarian collation. Both arguments must be Strings, or compare throws
 * ClassCastException.
 */
class NewsHungarianComparator implements Comparator {
    final NewsFragment2 fragment;

    NewsHungarianComparator(NewsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object s1, Object s2) {
        return this.compareStrings((String) s1, (String) s2);
    }

    public int compareStrings(String s1, String s2) {
        Collator collator = Collator.getInstance(new Locale("HU"));
        // At PRIMARY strength, case differences are ignored.
        collator.setStrength(Collator.PRIMARY);

        return collator.compare(s1, s2);
    }
}
