/*
 * Shows posts in an expandable list, grouped under titles. The groups list gives the order and
 * titles, and childrenByGroup maps each title to its posts. When fullContent is set, child rows
 * show the post excerpt; otherwise they show the title at 24sp. Both are parsed as HTML, and a
 * Picasso image is loaded beside the text. The expand and collapse callbacks keep a set of
 * expanded group positions. setData swaps both collections at once.
 */
package com.oblerio.amrh.adapters;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.model.PostItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpandableNewsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final boolean fullContent;
    /**
     * Positions of the groups that are open now, as reported by the callbacks. It is not cleared
     * by setData.
     */
    private Set<Integer> expandedGroups = new HashSet<Integer>();
    /**
     * Every title in groups must be a key here. getChild, getChildrenCount and getChildView call
     * get on the result without checking, so a missing key ends in a NullPointerException.
     */
    private HashMap<String, ArrayList<PostItem>> childrenByGroup;
    private List<String> groups;

    public ExpandableNewsAdapter(Context context,
                                    HashMap<String, ArrayList<PostItem>> childrenByGroup,
                                    List<String> groups, boolean fullContent) {

        this.context = context;
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;
        this.fullContent = fullContent;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so they repeat from one group to the next, in
        // line with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                                boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;

        if(convertView==null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The row is inflated against the parent without being attached, so it takes its
            // layout parameters from the list.
            convertView = inflater.inflate(R.layout.listitem_news_child, parent, false );
            holder = new ChildViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.lbl);
            // The font, and in title mode the 24sp size, are set only at inflation. Because
            // fullContent is final, every recycled row already has the right size.
            holder.textView.setTypeface(AmrhApp.getInstance().getBodyFont());
            if(!fullContent){
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
            convertView.setTag(holder);
        } else
            holder = (ChildViewHolder)convertView.getTag();



        // Records which group and child the row shows now. It is reset on each bind because the
        // view may be recycled.
        holder.groupPosition = groupPosition;

        holder.childPosition = childPosition;

        // fullContent picks the excerpt and otherwise the title is used. Html.fromHtml turns the
        // markup and entities in either one into styled text.
        if(fullContent){
           holder.textView.setText(Html.fromHtml(childrenByGroup.get(
                   getGroupTitle(groupPosition)).get(childPosition).getExcerpt()));
        } else {
           holder.textView.setText(Html.fromHtml(childrenByGroup.get(
                   getGroupTitle(groupPosition)).get(childPosition).getTitle()));
        }

        String imageUrl = childrenByGroup.get(
                getGroupTitle(groupPosition)).get(childPosition).getImageUrl();
        // Only the empty string counts as no image. Any other value, null included, takes the load
        // branch.
        if("".equals(imageUrl)) {
            // A recycled row drops the image and any pending load of the post it showed before.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        } else {
            // Picasso's into on a recycled ImageView replaces any earlier request for that view,
            // so a late image from the row's old post does not land here.
            Picasso.with(context).load(imageUrl).into(holder.imageView);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenByGroup.get(groups.get(groupPosition)).size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    /**
     * Does the same as getGroup but returns a String, and the view methods use it as the map key.
     */
    public String getGroupTitle(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                                View convertView, ViewGroup parent) {

        GroupViewHolder holder;

        String title = getGroupTitle(groupPosition);

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Unlike child rows, the header is inflated with no parent. Its heading font is set
            // once here and kept when the row is recycled.
            convertView = inflater.inflate(R.layout.listitem_news_group_header, null);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.lblListHeader);
            holder.titleView.setTypeface(AmrhApp.getInstance().getHeadingFont());
            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder)convertView.getTag();

        holder.groupPosition = groupPosition;

        holder.titleView.setText(title);
        return convertView;
    }



    /**
     * Removing a position that is not in the set does nothing.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        expandedGroups.remove(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Adding a position that is already present leaves the set unchanged.
        expandedGroups.add(groupPosition);
    }

    /**
     * Returns the live set, so any change a caller makes also changes the adapter's state.
     */
    public Set<Integer> getExpandedGroups() {
        return expandedGroups;
    }

    /**
     * The public positions let code that holds a child row view read which group and child it
     * shows.
     */
    static public class ChildViewHolder {

        ImageView imageView;
        TextView textView;
        public int groupPosition;
        public int childPosition;

    }

    static public class GroupViewHolder {

        TextView titleView;
        public int groupPosition;
    }

    /**
     * Both references are replaced together because every lookup goes from groups into
     * childrenByGroup. Nothing here notifies the list, so notifyDataSetChanged has to follow for
     * the rows to redraw.
     */
    public void setData(HashMap<String, ArrayList<PostItem>> childrenByGroup, List<String> groups) {
        this.childrenByGroup = childrenByGroup;
        this.groups = groups;

    }
}
