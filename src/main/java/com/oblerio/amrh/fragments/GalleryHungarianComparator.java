/*
 * Orders category names by Hungarian collation at primary strength. The fragment reference is
 * stored, but compare never uses it.
 */
package com.oblerio.amrh.fragments;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class GalleryHungarianComparator implements Comparator<String> {
	
	NewsFragment fragment;
	
	GalleryHungarianComparator(NewsFragment newsFragment) {
		fragment = newsFragment;
	}
	
	@Override
	public int compare(String first, String second)
	{
	    return compareText(first, second);
	}

	public int compareText(String firstString, String secondString)
	{
	    // PRIMARY strength ignores case and accents, so "Zene" and "zene" compare equal.
	    Collator huCollator = Collator.getInstance(new Locale("HU"));
	    huCollator.setStrength(Collator.PRIMARY);
	    // Returns a negative, zero or positive value. A new collator is built for each comparison.
	    return huCollator.compare(firstString, secondString);
	}
}
