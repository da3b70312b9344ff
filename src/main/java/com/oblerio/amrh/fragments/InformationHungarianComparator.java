/*
 * Orders strings with a Hungarian-locale Collator at PRIMARY strength, so case and accent
 * differences are ignored. A new Collator is created for each comparison.
 */
package com.oblerio.amrh.fragments;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class InformationHungarianComparator implements Comparator<String> {

    final InformationFragment fragment;

    InformationHungarianComparator(InformationFragment fragment) {
        this.fragment = fragment;
    }

    public int compare(String o1, String o2) {
        return compareStrings(o1, o2);
    }

    public int compareStrings(String s1, String s2) {
        final Collator col = Collator.getInstance(new Locale("HU"));
        col.setStrength(Collator.PRIMARY);
        return col.compare(s1, s2);
    }
}
