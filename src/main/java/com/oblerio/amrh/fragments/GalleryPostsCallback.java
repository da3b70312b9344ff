/*
 * Turns Retrofit results for one page of news into a Message for NewsFragment's handler. On
 * success it reads the paging totals from the response headers, converts each NewsItem's nested
 * JSON maps into a PostItem, and sends them in a Bundle. On failure it sends a message with arg1
 * set to 1. cancel and reset toggle a flag that makes success ignore a response, so results
 * arriving between onPause and onResume are dropped.
 */
package com.oblerio.amrh.fragments;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.oblerio.amrh.api.ApiCallback;
import com.oblerio.amrh.model.NewsItem;
import com.oblerio.amrh.model.PostItem;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

class GalleryPostsCallback implements ApiCallback<List<NewsItem>> {
	NewsFragment fragment;

   	/**
   	 * Set by cancel from NewsFragment.onPause and cleared by reset from onResume. Only the success
   	 * path checks it; failures are still posted.
   	 */
   	public boolean cancelled = false;

    GalleryPostsCallback(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    @Override
    public void success(List<NewsItem> newsItems, Response response) {
        handleResponse(newsItems, response);
	}

	@Override
	public void reset() {
		cancelled = false;
	}
	
	@Override
    public void failure(RetrofitError error) {
            Log.d("amr", "fail" + error.toString());
            Message message = new Message();
			// GalleryMessageHandler treats arg1 == 1 as a network failure.
			message.arg1 = 1;
			fragment.handler.sendMessage(message);
        
    }
	
	@Override
	public void cancel() {
		cancelled = true;
	}
	
	public boolean isCancelled(){
		return cancelled;
	}
	
	public void handleResponse(List<NewsItem> newsItems, Response response) {
        if(isCancelled()) {
            Log.d("amr", "canceled");
        } else {
            List<Header> headers = response.getHeaders();
            String current;
            // Without the paging headers the response counts as the only page.
            String totalPages = "1";
            String totalPosts = "0";
            for (int i = 0; i < headers.size(); i++) {
            	current = headers.get(i).toString();
            	// Relies on Header.toString giving "Name: value". 17 and 12 are the lengths of
            	// "X-WP-TotalPages: " and "X-WP-Total: ", and header names match in any case.
            	if(current.regionMatches(true, 0, "X-WP-TotalPages: ", 0, 17)) {
            		totalPages = current.substring(17);
            	} else if(current.regionMatches(true, 0, "X-WP-Total: ", 0, 12)) {
            		totalPosts = current.substring(12);
            	}
            	
            }
		
            ArrayList<PostItem> posts = new ArrayList<PostItem>();
            for (NewsItem newsItem : newsItems) {
            	
            	// Nested JSON objects arrive as Gson LinkedTreeMap values and are read by key. A
            	// missing object surfaces as a NullPointerException, which the try blocks below
            	// turn into an empty value.
            	LinkedTreeMap<String,String> featuredImage = (LinkedTreeMap<String, String>) newsItem.getFeatured_image();
            	
            	String imageUrl = "";
            	try {
            		imageUrl = featuredImage.get("source");
            	} catch(NullPointerException e) {
            	}
            	
            	String authorName = "";
            	try {
            		authorName = ((LinkedTreeMap<String, String>) newsItem.getAuthor()).get("name");
            	} catch(NullPointerException | ClassCastException e) {
            		//treat these exceptions as non fatal
            	}
            	
            	// Only the first entry under the category key names the post's group. A missing
            	// terms or category entry leaves the category name empty.
            	LinkedTreeMap<String, String> firstCategory = null;
            	try {
            		ArrayList<LinkedTreeMap<String, String>> categories = ((LinkedTreeMap<String, ArrayList<LinkedTreeMap<String, String>>>) newsItem.getTerms()).get("category");
            		firstCategory = categories.get(0);
            	} catch(NullPointerException e) {
            	      	}
            	
            	String categoryName = "";
            	try {
            		categoryName = firstCategory.get("name");
            	} catch(NullPointerException e) {
            	}
            	
            	String postID = newsItem.getId();
		    	String title = fragment.removeWordBreaks(newsItem.getTitle());
            	String dateStr = newsItem.getDate();
            	String link = newsItem.getLink();
            	String excerpt = fragment.stripTags(newsItem.getExcerpt());
            	String content = fragment.cleanContent(newsItem.getContent());
            	
            	// Without a featured image source, the first img in the cleaned content is used
            	// instead.
            	if(imageUrl.equals("")) imageUrl = extractFirstImage(content);
    
            	posts.add(new PostItem(postID, title, dateStr, authorName, imageUrl, link, excerpt, content, categoryName));
			}
			
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data", posts);
			// The totals are sent as ints so the handler can compare them with its page counter
			// and the size of the post list.
			bundle.putInt("total_pages", Integer.parseInt(totalPages));
			bundle.putInt("total_posts", Integer.parseInt(totalPosts));
			
			Message message = new Message();
			message.setData(bundle);
			fragment.handler.sendMessage(message);
        }
	}

    private String extractFirstImage(String content) {
		String retval = "";
		// When the content has no img, get(0) throws and the empty string is returned.
		Document doc = Jsoup.parse(content);
		Elements elements = doc.select("img");
		try {
			retval = elements.get(0).attr("src");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}
}
