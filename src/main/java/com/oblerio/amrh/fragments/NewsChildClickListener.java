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
        ExpandableNewsAdapter.ChildViewHolder cvh = (ExpandableNewsAdapter.ChildViewHolder) v.getTag();
        PostItem p = fragment.postsByCategory.get(fragment.sortCategories(fragment.postsByCategory).get(cvh.groupPosition)).get(cvh.childPosition);
        // Html.fromHtml turns the HTML title into plain text for the analytics label.
        AmrhApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(fragment.getString(R.string.ga_category_radio))
                .setAction(fragment.getString(R.string.ga_action_open_newsitem))
                .setLabel(p.getId() + " \u2014 " + Html.fromHtml(p.getTitle()))
                .build()
        );
        // The post is passed field by field as string extras, not as the PostItem itself.
        Intent i = new Intent(fragment.getActivity(), NewsDetailsActivity.class);
        i.putExtra("title", p.getTitle());
        i.putExtra("date", p.getDate());
        i.putExtra("author", p.getAuthor());
        i.putExtra("link", p.getLink());
        i.putExtra("content", p.getContent());
        i.putExtra("imageUrl", p.getImageUrl());
        fragment.getActivity().startActivity(i);
        return false;
    }
}
