/*
 * Shows all posts in expandable category groups, led by a group holding the first ten posts after
 * sorting. The list fills first from the MainPostList cache and then from paged Retrofit requests.
 * onResume resets the NewsPostsCallback and calls loadPosts, which shows stored posts and requests
 * page 1. Responses go to that callback and to the handler built on NewsMessageHandler.
 * setupAdapter regroups the whole posts list each time it runs. The static addRefreshAction is
 * also used by InformationFragment for its menu.
 */
package com.oblerio.amrh.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.adapters.ExpandableNewsAdapter;
import com.oblerio.amrh.api.ApiCallback;
import com.oblerio.amrh.controls.ProgressBarControl;
import com.oblerio.amrh.database.MainPostList;
import com.oblerio.amrh.model.NewsItem;
import com.oblerio.amrh.model.PostItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * News fragment
 * 
 */
public class NewsFragment2 extends Fragment {

	Handler	handler;
	ProgressBarControl progressBar;
	ExpandableNewsAdapter adapter;
	ExpandableListView listView;
	MainActivity activity;
	PostsService service;
	/**
	 * Page of the request in flight; loadPosts sets it to 1 before each chain of requests starts.
	 */
	int page;
	boolean showProgress = true;
	/**
	 * Set after a failed request and cleared when a page arrives; while set, showing the tab
	 * triggers the error toast and the refresh action.
	 */
	boolean needsRefresh = false;
	boolean visible = false;
	/**
	 * Same patterns and order as InformationFragment: a full timestamp with 'T' and zone matches
	 * the first, a plain day the second.
	 */
	private static final String[] dateFormats = { "yyyy-MM-dd'T'HH:mm:ssX",
			"yyyy-MM-dd" };
	Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
			new DateDeserializer()).create();
    RestAdapter restAdapter;
	MainPostList cache;
	/**
	 * Replaced by setupAdapter on each call and handed to the adapter.
	 */
	HashMap<String, ArrayList<PostItem>> postsByCategory;
    Menu menu;

	/**
	 * Sorted in place by groupByCategory, so its order changes whenever the adapter is set up.
	 */
	ArrayList<PostItem> posts = new ArrayList<PostItem>();
    Comparator<String> collator = new NewsHungarianComparator(this);
    /**
     * One instance for every page request; onPause cancels it and onResume resets it.
     */
    ApiCallback<List<NewsItem>> callback = new NewsPostsCallback(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
		cache = new MainPostList(this.activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ExpandableListView) getView().findViewById(R.id.listview);
		progressBar = (ProgressBarControl) getView().findViewById(R.id.progress_bar);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		// Acts only once the view is shown, since progressBar is null until onActivityCreated.
		if (isVisible()) {
			if (isVisibleToUser) {
				Tracker t = AmrhApp.getInstance().getTracker();
				t.setScreenName(getClass().getSimpleName());
				t.send(new HitBuilders.ScreenViewBuilder().build());
				if (showProgress)
					progressBar.setVisibility(View.VISIBLE);
				if (needsRefresh) {
					showNetworkError();
					addRefreshAction(menu);
				}
			}
		}
        if (!isVisibleToUser) {
            //hide the refresh button when the fragment is not visible to the user
            if (menu != null) {
                MenuItem refresh = menu.findItem(R.id.action_refresh);
                if (refresh != null)
                    refresh.setVisible(false);
            }
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
		// Created on the main thread with no Looper given, so posted results are handled on the UI
		// thread.
		handler = new Handler(new NewsMessageHandler(this));
	}

	final void showNetworkError() {
		String error_message;
		if (cache.getCount() > 0)
			error_message = activity.getResources().
					getString(R.string.news_network_error_cache);
		else
			error_message = activity.getResources().
					getString(R.string.news_network_error);
		Toast.makeText(activity, error_message, Toast.LENGTH_LONG
		).show();
	}

	protected HashMap<String, ArrayList<PostItem>> groupByCategory(ArrayList<PostItem> posts) {
		HashMap<String, ArrayList<PostItem>> groups = new HashMap<String,
                ArrayList<PostItem>>();
		// The latest group always exists, even when empty, so sortCategories can put it first.
		groups.put(getResources().getString(R.string.news_latest), new ArrayList<PostItem>());
        // Sorts the caller's list in place, by PostItem's natural order.
        Collections.sort(posts);
		for (int i = 0; i < posts.size(); i++) {
			String category = posts.get(i).getCategory();
			// Posts in the kisokos category, in any case, go into no group, not even the latest
			// one.
			if (category.equalsIgnoreCase("kisokos"))
				continue;
			if (!groups.containsKey(category))
				groups.put(category, new ArrayList<PostItem>());
			// The index counts skipped posts too: if two of the first ten are skipped, the latest
			// group holds eight. Each post also stays in its own category group.
			if (i < 10)
				groups.get(getResources().getString(R.string.news_latest)).add(posts.get(i));
			groups.get(category).add(posts.get(i));
		}

		return groups;
	}

	List<String> sortCategories(HashMap<String, ArrayList<PostItem>> groups) {
		Set<String> keys = groups.keySet();
		List<String> categories = new ArrayList<String>();
		for (String key : keys) {
			// The latest group is left out of sorting and put back at index 0, so it is always the
			// first group, the one expandLatest opens.
			if (!key.equals(getResources().getString(R.string.news_latest)))
				categories.add(key);
		}
		Collections.sort(categories, collator);
		categories.add(0, getResources().getString(R.string.news_latest));
		return categories;
	}

	@Override
	public void onResume() {
        // Clears the cancel from onPause; otherwise the callback would drop the responses of the
        // new requests.
        callback.reset();
		loadPosts();
		super.onResume();
	}

    private void loadPosts() {
        // With cached posts the groups are shown at once and the bar stays hidden; page 1 is
        // requested either way.
        if (cache.countStored() > 0) {
            showProgress = false;
            posts.clear();
            posts.addAll(cache.getPosts());
            setupAdapter();
            if (activity.getMessage() != null) {
                // Opens the first group only when the activity holds a message, then clears the
                // message so this happens once.
                expandLatest();
                activity.clearMessage();
            }
        }

        page = 1;
        createService();
    }

	private void createService() {
		try {
			// Any exception while building is printed and dropped, so no request goes out.
			restAdapter = new RestAdapter.Builder()
					.setEndpoint(AmrhApp.serverAddress("https://news-site.example"))
					.setConverter(new GsonConverter(gson))
					.build();
			service = restAdapter.create(PostsService.class);
			requestPage(service, page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void setupAdapter() {
		// Regroups the whole list, then makes a new adapter and new listeners for group and child
		// taps.
		postsByCategory = groupByCategory(posts);
		adapter = new ExpandableNewsAdapter(getActivity(),
				postsByCategory, sortCategories(postsByCategory), true);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new NewsGroupClickListener(this));
		listView.setOnChildClickListener(new NewsChildClickListener(this));

	}

	@Override
	public void onPause() {
        callback.cancel();
		super.onPause();
	}

	final void requestPage(PostsService service, int page) {
		service.fetchPosts(page, callback);
	}

	public interface PostsService {
		/**
		 * No category filter here, so all categories are fetched; page goes out as a query
		 * parameter.
		 */
		@GET("/wp-json/posts")
		public void fetchPosts(@Query("page") int page, Callback<List<NewsItem>> cb);
	}

	private class DateDeserializer implements JsonDeserializer {

		@Override
		public Object deserialize(JsonElement json, Type typeOfT,
								  JsonDeserializationContext context) throws JsonParseException {

			return parseDate(json, typeOfT, context);
		}

		public Date parseDate(JsonElement json, Type typeOfT,
							  JsonDeserializationContext context) throws JsonParseException {
			for (String format : dateFormats) {
				try {

					// parse reads from the start and stops at the end of a match, so trailing text
					// does not fail a pattern.
					return new SimpleDateFormat(format, Locale.US).parse(json
							.getAsString());
				} catch (ParseException e) {
				}
			}
			// When neither format fits, Gson gets this exception and the whole response fails to
			// convert.
			throw new JsonParseException("Unparseable date: \""
					+ json.getAsString() + "\". Supported formats: "
					+ Arrays.toString(dateFormats));
		}
	}

    final String cleanContent(String html) {
        // Turning \n into <br> before dropping \r makes "a\r\nb" into "a<br>b".
        return html.
                replaceAll("\n", "<br>").
                replaceAll("\r", "").
				replaceAll("\\[fb_button\\]", "").
				replaceAll("(<p>)?<iframe.*?iframe>(<\\/p>)?", "").
				replaceAll("<span.{1,30}.(?<=\\.)<\\/span>", "");
    }

	final String stripTags(String html) {
		// For example "<b>x</b>\n" gives " x  ".
		return html.
				replaceAll("<(.*?)\\>", " ").//Removes all items in brackets
				replaceAll("(\r\n|\n)", " ");
	}

	final String removeWbrTags(String html) {
		return html.replaceAll("<wbr>", "");
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_news_fragment, menu);
        this.menu = menu;
        // The menu is built again whenever a page becomes the shown one, which drops an action
        // added before, and this page's menu does not exist before its first showing.
        if (needsRefresh) {
            addRefreshAction(menu);
        }
    }

    /**
     * Does nothing for a null menu. Otherwise it adds a refresh item with id action_refresh at
     * order 10, shown in the action bar when there is room. Both fragments handle that id in
     * onOptionsItemSelected and hide it by that id when their tab is hidden.
     */
    static void addRefreshAction(Menu menu) {
        if (menu != null) {
            MenuItem refresh = menu.add(0, R.id.action_refresh, 10, R.string.news_refresh);
            refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            refresh.setIcon(android.R.drawable.ic_popup_sync);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                // Reloads from the cache and requests page 1 again; needsRefresh stays set until a
                // page arrives.
                loadPosts();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

	public void expandLatest() {
		// Group 0 is the latest group, since sortCategories always puts it first; listView must
		// already have an adapter.
		listView.expandGroup(0);
	}



}
