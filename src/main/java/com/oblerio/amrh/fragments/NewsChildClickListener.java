/*
 * Opens the details screen for a tapped news post in the grouped list, after sending an analytics
 * event. The tapped row's view holder gives the group and child positions. The group position
 * indexes the fragment's sorted category keys, and the child position indexes that category's post
 * list in postsByCategory.
 */
package com.oblerio.amrh.fragments;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.NewsDetailsActivity;
import com.oblerio.amrh.adapters.ExpandableNewsAdapter;
import com.oblerio.amrh.model.PostItem;
import com.google.android.gms.analytics.HitBuilders;

class NewsChildClickListener implements ExpandableListView.OnChildClickListener {

    final NewsFragment2 fragment;

    NewsChildClickListener(NewsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The post is found through the holder's stored positions, not the click arguments.
        // sortCategories must return the same order the adapter shows.
        ExpandableNewsAdapter.ChildViewHolder holder = (ExpandableNewsAdapter.ChildViewHolder) v.getTag();
        PostItem post = fragment.postsByCategory.get(fragment.sortCategories(fragment.postsByCategory).get(holder.groupPosition)).get(holder.childPosition);
        // The analytics label is the post id and the title joined by an em dash. Html.fromHtml
        // turns the title's markup and entities into text before it is concatenated.
        AmrhApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(fragment.getString(R.string.ga_category_radio))
                .setAction(fragment.getString(R.string.ga_action_open_newsitem))
                .setLabel(post.getPostId() + " \u2014 " + Html.fromHtml(post.getTitle()))
                .build()
        );
        // The details screen gets the post only as these six named extras, not as the PostItem
        // object.
        Intent intent = new Intent(fragment.getActivity(), NewsDetailsActivity.class);
        intent.putExtra("title", post.getTitle());
        intent.putExtra("date", post.getDate());
        intent.putExtra("author", post.getAuthor());
        intent.putExtra("link", post.getLink());
        intent.putExtra("content", post.getContent());
        intent.putExtra("imageUrl", post.getImageUrl());
        fragment.getActivity().startActivity(intent);
        // Returning false tells the list that this listener did not consume the click.
        return false;
    }
}
