/*
 * Opens GalleryActivity for a tapped post in the expandable category list. The post is found in
 * the fragment's postsByCategory map by two steps: first the category at the holder's group index
 * in sortCategories order, then the post at the holder's child index. Before the activity starts,
 * an analytics event with the post id and the plain title is sent.
 */
package com.oblerio.amrh.fragments;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.GalleryActivity;
import com.oblerio.amrh.adapters.ExpandableNewsAdapter;
import com.oblerio.amrh.model.PostItem;
import com.google.android.gms.analytics.HitBuilders;

class GalleryChildClickListener implements ExpandableListView.OnChildClickListener {
    NewsFragment fragment;

    GalleryChildClickListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        ExpandableNewsAdapter.ChildViewHolder holder = (ExpandableNewsAdapter.ChildViewHolder) v.getTag();
        // Holder positions index the same sortCategories order given to the adapter, so both
        // orders must match.
        PostItem postItem = fragment.postsByCategory.get(fragment.sortCategories(fragment.postsByCategory).get(holder.groupPosition)).get(holder.childPosition);
        // The label joins the post id and the title with its HTML rendered to text, for example
        // "42 — Title".
        AmrhApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(fragment.getString(R.string.ga_category_radio))
                .setAction(fragment.getString(R.string.ga_action_open_newsitem))
                .setLabel(postItem.getPostId() + " — " + Html.fromHtml(postItem.getTitle()))
                .build());

        Intent intent = new Intent(fragment.getActivity(), GalleryActivity.class);
        // GalleryActivity receives the post as separate string extras under these keys.
        intent.putExtra("title", postItem.getTitle());
        intent.putExtra("date", postItem.getDate());
        intent.putExtra("author", postItem.getAuthor());
        intent.putExtra("link", postItem.getLink());
        intent.putExtra("excerpt", postItem.getExcerpt());
        intent.putExtra("content", postItem.getContent());
        intent.putExtra("imageUrl", postItem.getImageUrl());
        fragment.getActivity().startActivity(intent);
        // Returning false reports the click as not consumed.
        return false;
    }
}
