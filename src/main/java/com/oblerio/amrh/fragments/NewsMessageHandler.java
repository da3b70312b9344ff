package com.oblerio.amrh.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.model.PostItem;

import java.util.ArrayList;
import java.util.Set;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Applies results posted by NewsPostsCallback to NewsFragment2 on the handler's thread, then keeps
 * requesting pages until paging stops.
 */
class NewsMessageHandler implements Handler.Callback {

    final NewsFragment2 fragment;

    NewsMessageHandler(NewsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 1 is the failure message. A parsed page arrives with arg1 left at 0.
        if (msg.arg1 == 1) {
            fragment.showProgress = false;
            fragment.progressBar.setVisibility(View.GONE);
            fragment.needsRefresh = true;

            // Loading state is cleared either way, but the error is shown only while the fragment
            // is visible.
            if (fragment.visible) {
                fragment.showNetworkError();
            }

        } else {
            fragment.needsRefresh = false;
            if (fragment.menu != null) {
                MenuItem refresh = fragment.menu.findItem(R.id.action_refresh);
                if (refresh != null) {
                    refresh.setVisible(false);
                }
            }

            Bundle bundle = msg.getData();
            int totalPages = bundle.getInt("total_pages");
            int totalPosts = bundle.getInt("total_posts");

            ArrayList<PostItem> posts = bundle.getParcelableArrayList("data");
            final ArrayList<PostItem> newPosts = fragment.cache.filterNew(posts);
            fragment.posts.addAll(newPosts);
            // Only a fresh first page with an empty cache builds the adapter here.
            if (fragment.page == 1 && fragment.cache.getCount() == 0) {
                fragment.showProgress = false;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.setupAdapter();
                fragment.cache.savePosts(fragment.posts);
            }

            fragment.postsByCategory = fragment.groupByCategory(fragment.posts);

            //keep track of which categories are expanded before sorting them
            Set<Integer> expandedGroups = fragment.adapter.getExpandedGroups();

            fragment.adapter.setData(fragment.postsByCategory, fragment.sortCategories(fragment.postsByCategory));
            fragment.adapter.notifyDataSetChanged();

            //reexpand the expanded groups after the sort
            for (Integer position : expandedGroups) {
                fragment.listView.expandGroup(position);
            }

            fragment.cache.savePosts(fragment.posts);

            // if it is the last page or 10 pages already are showing or the number of posts already fetched equals the total posts then don't do another call
            if (fragment.page != totalPages && fragment.posts.size() != totalPosts && fragment.page <= 9) {
                // No new posts on page 1 means that page is already cached, so fetching resumes
                // after the cached posts at 10 per page. For example, 25 cached posts give page 25
                // / 10 + 1 = 3.
                if (fragment.page == 1 && (newPosts.size() == 0)) {
                    // if we are starting the first page fresh but there is something in the cache, establish the appropriate page to get
                    fragment.page = fragment.cache.getCount() / 10 + 1;
                } else {
                    //initialise the variables for the next call
                    fragment.page++;
                }
                // The adapter and service are rebuilt for every page request.
                fragment.restAdapter = new RestAdapter.Builder()
                        .setEndpoint(AmrhApp.serverAddress("http://station.example"))
                        .setConverter(new GsonConverter(fragment.gson))
                        .build();
                fragment.service = fragment.restAdapter.create(NewsFragment2.PostsService.class);

                fragment.requestPage(fragment.service, fragment.page);

            } else {
                //all pages have been fetched
                fragment.cache.trimStorage();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
