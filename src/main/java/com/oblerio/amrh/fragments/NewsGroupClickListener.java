/*
 * Toggles a news category group when it is tapped, and scrolls the list to bring the group into
 * view when it expands. The list scrolls by flat row position, so the group index is shifted by
 * the child rows of every expanded group above it.
 */
package com.oblerio.amrh.fragments;

import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Iterator;
import java.util.Set;

class NewsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final NewsFragment2 fragment;

    NewsGroupClickListener(NewsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
            int offset = 0;
            Set<Integer> expandedGroups = fragment.adapter.getExpandedGroups();
            //count the children of the expanded groups above this one to find its position in the list
            for (Iterator<Integer> iterator = expandedGroups.iterator(); iterator.hasNext(); ) {
                Integer position = iterator.next();
                // Only expanded groups above the tapped one are counted. For example, if groups 0
                // and 2 are expanded with 3 and 4 children, tapping group 5 gives offset 7 and
                // flat position 12.
                offset = position < groupPosition ? offset + fragment.adapter.getChildrenCount(position) : offset;
            }
            // Above API 10 the group is scrolled to 50 pixels below the top. Older versions use
            // smoothScrollToPosition, with groupPosition as the bound position.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                parent.smoothScrollToPositionFromTop(groupPosition + offset, 50);
            } else {
                parent.smoothScrollToPosition(groupPosition + offset, groupPosition);
            }
        }
        // Returning true marks the click as handled, so the list does not also toggle the group by
        // itself.
        return true;
    }
}
