/*
 * Shows news posts grouped by category in an expandable list. onResume shows cached posts at once,
 * then requests page 1 through Retrofit. GalleryPostsCallback converts each response and posts it
 * to the main-thread handler, whose GalleryMessageHandler merges the posts, rebuilds the groups
 * and requests further pages; those classes read and write this fragment's package-private fields
 * directly. A failed fetch sets needsRefresh, which brings up an error toast and a refresh action
 * when the tab is shown.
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
import com.oblerio.amrh.database.GalleryPostList;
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

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

public class NewsFragment extends Fragment {
	Handler handler;
	MainActivity activity;
	
	RestAdapter restAdapter;
	NewsService service;
	GalleryPostList cache;
	HashMap<String, ArrayList<PostItem>> postsByCategory;

	
	ExpandableNewsAdapter adapter;
	ExpandableListView listView;
	ProgressBarControl progressBar;
	
	Menu menu;
	
	/**
	 * Used for every RestAdapter built here and in GalleryMessageHandler, so Date fields are
	 * parsed by DateDeserializer.
	 */
	Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
	
	/**
	 * 1-based page of the latest request. reload resets it to 1 and GalleryMessageHandler advances
	 * it.
	 */
	int currentPage;
	/**
	 * Tried in order: a timestamp with an ISO 8601 zone offset, then a plain date.
	 */
	private static final String[] dateFormats = new String[]{"yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd"};
	
	/**
	 * Every post shown, in the order groupByCategory leaves it. reload refills it from the cache,
	 * and each fetched page appends to it.
	 */
	ArrayList<PostItem> posts = new ArrayList<PostItem>();
	/**
	 * Stays true until posts are first shown from cache or network, or a fetch fails.
	 * setUserVisibleHint reveals the progress bar only while it holds.
	 */
	boolean showProgress = true;
	boolean needsRefresh = false;
	/**
	 * Last value given to setUserVisibleHint. The failure path shows its toast at once only when
	 * this is true.
	 */
	boolean visible = false;
    Comparator<String> categoryComparator = new GalleryHungarianComparator(this);

    
	@Override
	public void onAttach(Activity _activity) {
        super.onAttach(_activity);
	    activity = (MainActivity)_activity;
	    // The cache is ready before onResume, which reads it first.
	    cache = new GalleryPostList(activity);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listView = (ExpandableListView)getView().findViewById(R.id.listview);
		progressBar = (ProgressBarControl)getView().findViewById(R.id.progress_bar);
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	this.visible = isVisibleToUser;
    	// setUserVisibleHint can be called before the view exists, so the work that touches views
    	// waits for isVisible.
    	if (isVisible() && isVisibleToUser) {

    		Tracker t = AmrhApp.getInstance().getTracker();
    		// Set screen name.
    		t.setScreenName(getClass().getSimpleName());

    		// Send a screen view.
    		t.send(new HitBuilders.ScreenViewBuilder().build());

    		if(showProgress) {
    		    progressBar.setVisibility(View.VISIBLE);
    		}
    		// needsRefresh is set by GalleryMessageHandler after a failed fetch. The error toast and
    		// refresh action are deferred until this tab is shown.
    		if(needsRefresh) {
    			showNetworkError();
    			NewsFragment2.addRefreshAction(menu);
    		}
    	}
    	// Leaving the tab hides its refresh action.
    	if(!isVisibleToUser) {
    		if(menu != null) {
    			MenuItem refresh = menu.findItem(R.id.action_refresh);
    			if(refresh != null) {
    				refresh.setVisible(false);
    			}
    		}
    	}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		// Created on the main thread, so GalleryMessageHandler runs there and may touch views and the
		// menu.
		handler = new Handler(new GalleryMessageHandler(this));
	}
	
	final void showNetworkError() {
		String toastMsg;
		// The wording depends on whether the cache holds posts to fall back on.
		if(cache.getCount()>0) {
			toastMsg = activity.getResources().getString(R.string.news_network_error_cache);
		} else {
			toastMsg = activity.getResources().getString(R.string.news_network_error);
		}
		Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
	}
	
	protected HashMap<String, ArrayList<PostItem>> groupByCategory(
			ArrayList<PostItem> posts) {
		// Returns a latest group holding the first ten posts after sorting, plus one group per
		// category holding all its posts. A post among the first ten therefore appears in two
		// groups; with 15 posts, the latest group gets 10. The sort is done in place, so the
		// caller's list is reordered as well.
		HashMap<String, ArrayList<PostItem>> retval = new HashMap<String, ArrayList<PostItem>>();
		retval.put(getResources().getString(R.string.news_latest), new ArrayList<PostItem>());
		Collections.sort(posts);
		for (int i = 0; i < posts.size(); i++) {
			
			String category = posts.get(i).getCategory();
			if(!retval.containsKey(category)) {
				retval.put(category, new ArrayList<PostItem>());
			}
			if(i<10) {
				retval.get(getResources().getString(R.string.news_latest)).add(posts.get(i));
			}
			retval.get(category).add(posts.get(i));
		}
		return retval;
	}
	
	List<String> sortCategories(HashMap<String, ArrayList<PostItem>> map) {
		List<String> retval = new ArrayList<String>();
		for(String key : map.keySet()) {
			if(!key.equals(getResources().getString(R.string.news_latest))) {
				retval.add(key);
			}
		}
        Collections.sort(retval, categoryComparator);
        // Putting the latest group first makes it group 0, which expandFirstGroup opens.
        retval.add(0, getResources().getString(R.string.news_latest));
		return retval;
	}

    
    @Override
    public void onResume() {
    	// reset comes before reload so that the fetch reload starts is not ignored as cancelled.
    	callback.reset();
    	reload();
        super.onResume();
    }
    
    private void reload() {
    	// Stored posts are shown before the network fetch, so the list fills without a connection.
    	// When the activity holds a message, the first group is opened once and the message is
    	// cleared.
    	if(cache.countStored() > 0) {
			showProgress = false;
			posts.clear();
			posts.addAll(cache.getPosts());
			bindAdapter();
			if(activity.getMessage() != null) {
				expandFirstGroup();
				activity.clearMessage();
			}
		}
	   	// Every reload restarts paging from page 1, and GalleryMessageHandler decides how far it
	   	// continues.
	   	currentPage = 1;
	   	fetchNews();
    }
    
    private void fetchNews() {
		try { 
			restAdapter = new RestAdapter.Builder()
			    .setEndpoint(AmrhApp.serverAddress("https://news.station.example"))
        		.setConverter(new GsonConverter(gson))
        		.build();
			service = restAdapter.create(NewsService.class);
			requestPage(service, currentPage);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
    
    final void bindAdapter() {
		postsByCategory = groupByCategory(posts);
		// Each call builds a new adapter and new listeners from the current posts and replaces the
		// previous ones.
		adapter = new ExpandableNewsAdapter(getActivity(), postsByCategory, sortCategories(postsByCategory), false);
		listView.setAdapter(adapter);
	
		listView.setOnGroupClickListener(new GalleryGroupClickListener(this));
	
		listView.setOnChildClickListener(new GalleryChildClickListener(this));
	}
    
    @Override
	public void onPause() {
		// After cancel, any successful response is dropped until onResume calls reset.
		callback.cancel();
		super.onPause();
	}
	
    public interface NewsService {
        /**
         * Retrofit runs the request asynchronously and hands the list, or a RetrofitError, to the
         * callback.
         */
        @GET("/wp-json/posts")
        void fetchPosts(@Query("page") int page, Callback<List<NewsItem>> callback);
    }
    

    final void requestPage(NewsService service, int pageNo) {
        // Every page uses the one shared callback, so cancel and reset apply to all requests in
        // flight.
        service.fetchPosts(pageNo, callback);
    }
    
    private class DateDeserializer implements JsonDeserializer {
        
        public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            return parseDate(element, type, context);
        }

        public Date parseDate(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            for(String format: dateFormats) {
                try {
                    // A new SimpleDateFormat is made for each attempt, and Locale.US keeps parsing
                    // independent of the device language.
                    return new SimpleDateFormat(format, Locale.US).parse(element.getAsString());
                } catch (ParseException e) {
                    // try the next format
                }
            }
            throw new JsonParseException("Unparseable date: \"" + element.getAsString() 
                    + "\". Supported formats: " + Arrays.toString(dateFormats));
        }
    }
    
    
    String cleanContent(String content) {
		// Newlines become br tags and carriage returns are dropped. The fb_button marker is
		// removed, as is each iframe along with a p tag around it. Finally, a span whose 2 to 31
		// characters of content end in a period is removed.
		return content.replaceAll("\n", "<br>").replaceAll("\r", "")
				.replaceAll("\\[fb_button\\]", "")
				.replaceAll("(<p>)?<iframe.*?iframe>(<\\/p>)?", "")
				.replaceAll("<span.{1,30}.(?<=\\.)<\\/span>", "");
	}
     
    final String stripTags(String text) {
		// Each tag and each line break becomes a space, so words on either side stay apart. For
		// example, "<p>Hi</p>\nthere" becomes " Hi  there".
		return text.replaceAll("<(.*?)\\>", " ").replaceAll("(\r\n|\n)",
				" ");
	}
    
    final String removeWordBreaks(String text) {
		return text.replaceAll("<wbr>","");
	}
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_news_fragment, menu);
		// Kept so setUserVisibleHint and GalleryMessageHandler can add or hide the refresh action
		// later.
		this.menu = menu;
		// The menu is built again whenever a page becomes the shown one, which drops an action
		// added before, and this page's menu does not exist before its first showing.
		if(needsRefresh) {
			NewsFragment2.addRefreshAction(menu);
		}
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        switch (item.getItemId()) {
        case R.id.action_refresh:
            // Refresh reruns the whole reload: the cache is shown again and paging restarts from
            // page 1.
            reload();
            break;
        default:                                         
            retval = super.onOptionsItemSelected(item);
        }              
        return retval;
    }
    
    public void expandFirstGroup() {
		// Needs a bound adapter; reload calls this only after bindAdapter.
		listView.expandGroup(0);
	}
    
    /**
     * Created by the field initialisers, so it exists before onResume calls reset.
     */
    ApiCallback<List<NewsItem>> callback = new GalleryPostsCallback(this);
}
