/*
 * Runs on the main thread for each message from GalleryPostsCallback and updates NewsFragment's
 * shared fields. On failure it hides progress and flags a refresh. On success it appends the
 * page's posts returned by cache.filterNew, regroups everything by category, and refreshes the
 * adapter while keeping open groups open. It then saves the list to the cache and requests the
 * next page until paging stops.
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
import java.util.Set;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

class GalleryMessageHandler implements Handler.Callback {
	
	NewsFragment fragment;
		
	GalleryMessageHandler(NewsFragment newsFragment) {
		fragment = newsFragment;
		
	}
	@Override
	public boolean handleMessage(Message message) {
		// arg1 == 1 marks a failure sent by GalleryPostsCallback. Any other message carries a page of
		// posts.
		if(message.arg1==1) {
			fragment.showProgress = false;
			fragment.progressBar.setVisibility(View.GONE);
			fragment.needsRefresh = true;
			if(fragment.visible) {
				fragment.showNetworkError();
			}
		} else {
			fragment.needsRefresh = false;
			if(fragment.menu != null) {
			    MenuItem refresh = fragment.menu.findItem(R.id.action_refresh);
				if(refresh != null) {
					refresh.setVisible(false);
				}
			}
			Bundle bundle = message.getData();
			int totalPages = bundle.getInt("total_pages");
			int totalPosts = bundle.getInt("total_posts");
			ArrayList<PostItem> objects = bundle.getParcelableArrayList("data");
			ArrayList<PostItem> newPosts = fragment.cache.filterNew(objects);
			fragment.posts.addAll(newPosts);

			// The adapter is bound here only on page 1 with an empty cache, because reload has
			// already bound it whenever stored posts existed.
			if(fragment.currentPage==1 && fragment.cache.countStored()==0) {
				fragment.showProgress = false;
				fragment.progressBar.setVisibility(View.GONE);
				fragment.bindAdapter();
				// back up the posts
				fragment.cache.savePosts(fragment.posts);
			}

			fragment.postsByCategory = fragment.groupByCategory(fragment.posts);
			
			// The open groups are read before setData because they are re-expanded after the data
			// change.
			Set<Integer> expandedGroups = fragment.adapter.getExpandedGroups();
			fragment.adapter.setData(fragment.postsByCategory, fragment.sortCategories(fragment.postsByCategory));
			fragment.adapter.notifyDataSetChanged();
			
			//restore the expandedState
			for(Integer groupId : expandedGroups) {
				fragment.listView.expandGroup(groupId);
			}

			fragment.cache.savePosts(fragment.posts);
			// Paging stops at the last page, when the list holds as many posts as the server
			// reports, or once page 10 has been requested, since a counter of 9 is the last one
			// allowed through.
			if(fragment.currentPage!=totalPages && fragment.posts.size()!=totalPosts && fragment.currentPage <= 9) {
				if(fragment.currentPage==1 && newPosts.size()==0) {
					// When page 1 brought nothing new, paging skips what the cache already holds
					// at ten posts per page. For example, 25 stored posts resume at page 3.
					fragment.currentPage = (int)fragment.cache.countStored()/10 + 1;
				} else {
					fragment.currentPage++;
				}
				fragment.restAdapter = new RestAdapter.Builder()
					    .setEndpoint(AmrhApp.serverAddress("https://news.station.example"))
                		.setConverter(new GsonConverter(fragment.gson))
                		.build();
				fragment.service = fragment.restAdapter.create(NewsFragment.NewsService.class);
				fragment.requestPage(fragment.service, fragment.currentPage);

			} else {
				fragment.cache.trimStorage();
			}
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for a
		// plain Handler.
		return false;
	}
}
