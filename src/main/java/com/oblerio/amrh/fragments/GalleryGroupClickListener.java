/*
 * Toggles a group of the news list when its header is tapped. When a group opens, it scrolls the
 * list so that the group's header is near the top, counting the child rows of open groups above
 * it. Returning true stops the list's own toggle from running as well.
 */
package com.oblerio.amrh.fragments;

import android.os.Build;
import android.view.View;
import android.widget.ExpandableListView;

class GalleryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    NewsFragment fragment;

    GalleryGroupClickListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        if(parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
            // A header's flat row is its group position plus the children of each earlier group
            // that the adapter reports as expanded. For example, group 3 with group 1 open and
            // holding 4 children sits at row 7.
            int extraPositions = 0;

            for(Integer expandedGroup : fragment.adapter.getExpandedGroups()) {
                if(expandedGroup < groupPosition) {
                    extraPositions += fragment.adapter.getChildrenCount(expandedGroup);
                }
            }
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) {
                //on API 11 or higher
                parent.smoothScrollToPositionFromTop(groupPosition + extraPositions, 50);
            } else {
                parent.smoothScrollToPosition(groupPosition + extraPositions, groupPosition);
            }
        }
        return true;
    }

}
