/*
 * Applies each result posted by InformationPostsCallback to InformationFragment's shared fields,
 * on the fragment's main-thread Handler. A failure hides the progress bar, sets needsRefresh and
 * shows the toast if the tab is visible. A page appends the posts returned by cache.filterNew,
 * refreshes the adapter and saves the list. It then either trims storage and stops, or chooses the
 * next page and requests it through the same callback. One loadPosts call therefore leads to a
 * chain of requests that ends on the last page, when the post count reaches the total, once the
 * page number passes 9, or on a failure.
 */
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

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

class InformationMessageHandler implements Handler.Callback {

    final InformationFragment fragment;

    InformationMessageHandler(InformationFragment fragment) {
        this.fragment = fragment;
    }

    public boolean handleMessage(Message msg) {
        if (msg.arg1 == 1) {
            fragment.showProgress = false;
            fragment.progressBar.setVisibility(View.GONE);
            fragment.needsRefresh = true;
            // If the tab is hidden now, the toast waits until setUserVisibleHint sees needsRefresh.
            if (fragment.visible) fragment.showNetworkError();
        } else {
            fragment.needsRefresh = false;
            if (fragment.menu != null) {
                MenuItem refresh = fragment.menu.findItem(R.id.action_refresh);
                if (refresh != null)
                    refresh.setVisible(false);
            }
            Bundle extras = msg.getData();
            int total_pages = extras.getInt("total_pages");
            int total_posts = extras.getInt("total_posts");
            ArrayList<PostItem> newItems = extras.getParcelableArrayList("data");
            ArrayList<PostItem> returnedItems = fragment.cache.filterNew(newItems);
            fragment.posts.addAll(returnedItems);

            // The adapter is built here only for page 1 with nothing stored; otherwise loadPosts
            // has already built it, and the lines below expect it to exist.
            if (fragment.page == 1 && fragment.cache.countStored() == 0) {
                fragment.showProgress = false;
                fragment.progressBar.setVisibility(View.GONE);
                fragment.setupAdapter();
                fragment.cache.savePosts(fragment.posts);
            }

            fragment.adapter.setPosts(fragment.posts);
            fragment.adapter.notifyDataSetChanged();
            fragment.cache.savePosts(fragment.posts);

            // With a total of 3 pages the chain stops after page 3. Without paging headers,
            // total_pages is 1, so page 1 ends it.
            if (fragment.page == total_pages || fragment.posts.size() == total_posts || fragment.page > 9) {
                fragment.cache.trimStorage();
            } else {
                // Example: page 1 brings nothing new and 35 posts are stored, so 35 / 10 + 1 = 4
                // and page 4 is next; the division takes ten posts per page.
                if (fragment.page == 1 && returnedItems.size() == 0) {
                    // continue with the page after the posts already stored
                    fragment.page = (int) fragment.cache.countStored() / 10 + 1;
                } else {
                    fragment.page++;
                }

                // A new RestAdapter for each page, set up as in createService.
                fragment.restAdapter = new RestAdapter.Builder()
                        .setEndpoint(AmrhApp.serverAddress("https://news-site.example"))
                        .setConverter(new GsonConverter(fragment.gson))
                        .build();
                fragment.service = fragment.restAdapter.create(InformationFragment.PostsService.class);
                fragment.requestPage(fragment.service, fragment.page);
            }
        }

        // Returning false lets Handler.handleMessage run as well; on the plain Handler built in
        // onCreate it does nothing.
        return false;
    }
}
