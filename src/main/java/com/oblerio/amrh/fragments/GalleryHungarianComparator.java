package com.oblerio.amrh.fragments;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class GalleryHungarianComparator implements Comparator {
	
	NewsFragment fragment;
	
	GalleryHungarianComparator(NewsFragment newsFragment) {
		fragment = newsFragment;
	}
	
	@Override
	public int compare(Object first, Object second)
	{
	    return compareText((String)first, (String)second);
	}

	public int compareText(String firstString, String secondString)
	{
	    // PRIMARY strength ignores case and accents, so "Zene" and "zene" compare equal.
	    Collator huCollator = Collator.getInstance(new Locale("HU"));
	    huCollator.setStrength(Collator.PRIMARY);
	    return huCollator.compare(firstString, secondString);
	}
}
