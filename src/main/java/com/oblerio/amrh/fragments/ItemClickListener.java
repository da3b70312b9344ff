/*
 * Opens the detail screen for a tapped row of InformationFragment's list. The row's view holder
 * gives the index into fragment.posts. An analytics event is then sent whose label is the post id,
 * an em dash and the title rendered from HTML to text, such as "12 — Title". Finally
 * NewsDetailsActivity is started with the post's fields as extras.
 */
package com.oblerio.amrh.fragments;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.NewsDetailsActivity;
import com.oblerio.amrh.adapters.PostAdapter;
import com.oblerio.amrh.model.PostItem;
import com.google.android.gms.analytics.HitBuilders;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final InformationFragment fragment;

    ItemClickListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        PostAdapter.PostViewHolder holder = (PostAdapter.PostViewHolder) v.getTag();
        // The index comes from the view holder, not from the position argument. It must match the
        // item's position in fragment.posts.
        PostItem item = fragment.posts.get(holder.position);
        //analytics tracking
        AmrhApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(fragment.getString(R.string.ga_category_radio))
                .setAction(fragment.getString(R.string.ga_action_open_information_item))
                .setLabel(item.getPostId() + " \u2014 " + Html.fromHtml(item.getTitle()))
                .build());

        // Title, date, author, link, content and image URL are passed; the post id and category
        // are not.
        Intent showDetail = new Intent(fragment.getActivity(), NewsDetailsActivity.class);
        showDetail.putExtra("title", item.getTitle());
        showDetail.putExtra("date", item.getDate());
        showDetail.putExtra("author", item.getAuthor());
        showDetail.putExtra("link", item.getLink());
        showDetail.putExtra("content", item.getContent());
        showDetail.putExtra("imageUrl", item.getImageUrl());
        fragment.getActivity().startActivity(showDetail);
    }
}
