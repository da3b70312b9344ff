/*
 * Turns a page of news items from the REST API into PostItem objects and passes them to the
 * fragment's handler as a Message, where they are applied. On success, parsePosts reads the paging
 * totals from the response headers and flattens each item's nested maps for image, author and
 * first category. It also cleans the title, excerpt and content with the fragment's helpers. On
 * failure, a message with arg1 set to 1 and no data is sent instead. cancel sets a flag that makes
 * parsePosts drop a later successful result, and reset clears it so the callback can be used
 * again.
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
import org.jsoup.select.Elements;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

class NewsPostsCallback implements ApiCallback<List<NewsItem>> {

    final NewsFragment2 fragment;
    /**
     * Read only by parsePosts through isCancelled; the failure path sends its message even when
     * this is set.
     */
    public boolean cancelled;

    NewsPostsCallback(NewsFragment2 fragment) {
        this.fragment = fragment;
        cancelled = false;
    }

    @Override
    public void success(List<NewsItem> models, Response response) {
        parsePosts(models, response);
    }

    @Override
    public void reset() {
        cancelled = false;
    }

    @Override
    public void failure(RetrofitError error) {
        Log.d("amr", "fail" + error.toString());
        Message handlerMessage = new Message();
        handlerMessage.arg1 = 1;
        // arg1 of 1 marks a failed request; success messages leave arg1 at its default of 0.
        fragment.handler.sendMessage(handlerMessage);
    }

    public void parsePosts(List<NewsItem> models, Response response) {
        if (isCancelled()) {
            Log.d("amr", "canceled");
            return;
        }
        List<Header> headers = response.getHeaders();
        // Without the paging headers the response counts as the only page.
        String totalPages = "1";
        // A missing total header leaves 0 here.
        String totalPosts = "0";
        // Header.toString gives "name: value", so the substring offsets skip the prefix:
        // "X-WP-TotalPages: " is 17 characters and "X-WP-Total: " is 12. Names match in any case.
        for (int i = 0; i < headers.size(); i++) {
            String s = headers.get(i).toString();
            if (s.regionMatches(true, 0, "X-WP-TotalPages: ", 0, 17)) {
                // The header value is taken whole after the prefix and must be a plain integer,
                // because Integer.parseInt reads it when the bundle is built.
                totalPages = s.substring(17);
            } else if (s.regionMatches(true, 0, "X-WP-Total: ", 0, 12)) {
                totalPosts = s.substring(12);
            }
        }
        ArrayList<PostItem> dataItems = new ArrayList<PostItem>();

        for (NewsItem item : models) {
            // When an item has no featured image map, or no author map, the get call throws
            // NullPointerException, which is caught and leaves the empty string.
            LinkedTreeMap featuredImageMap = (LinkedTreeMap) item.getFeatured_image();
            String imageUrl = "";
            try {
                imageUrl = (String) featuredImageMap.get("source");
            } catch (NullPointerException npe) {
                //skip the exception caused by no image
            }
            LinkedTreeMap authorMap = (LinkedTreeMap) item.getAuthor();
            String authorName = "";
            try {
                authorName = (String) authorMap.get("name");
            } catch (NullPointerException npe) {
                //skip the exception caused by no author
            }
            LinkedTreeMap termsMap = (LinkedTreeMap) item.getTerms();
            LinkedTreeMap categoryMap = null;
            try {
                // Only the first category term is used. A missing terms map leaves categoryMap
                // null, and the next get then falls back to an empty category.
                categoryMap = (LinkedTreeMap) ((ArrayList<LinkedTreeMap>) termsMap.get("category")).get(0);
            } catch (NullPointerException npe) {
                //skip the exception caused by no category map
            }
            String category = "";
            try {
                category = (String) categoryMap.get("name");
            } catch (NullPointerException npe) {
                //skip the exception caused by no category
            }
            String title = fragment.removeWbrTags(item.getTitle());
            String excerpt = fragment.stripTags(item.getExcerpt());
            // Content is cleaned before the image fallback, so the fallback searches the cleaned
            // HTML.
            String content = fragment.cleanContent(item.getContent());
            //fall back to the first image of the content when there is no featured image
            if (imageUrl.equals("")) {
                // An empty featured image URL falls back to the first img tag in the content.
                imageUrl = extractImageUrl(content);
            }
            // The constructor order is id, title, date, author, image URL, link, excerpt, content,
            // category.
            dataItems.add(new PostItem(item.getId(), title, item.getDate(), authorName, imageUrl, item.getLink(), excerpt, content, category));
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", dataItems);
        bundle.putInt("total_pages", Integer.parseInt(totalPages));
        bundle.putInt("total_posts", Integer.parseInt(totalPosts));

        Message msg = new Message();
        msg.setData(bundle);
        // The Message is delivered to the handler's thread with arg1 left at 0, which selects the
        // success path there.
        fragment.handler.sendMessage(msg);
    }

    /**
     * Returns the src attribute of the first img element. For example, content "<p><img
     * src='a.jpg'></p>" gives "a.jpg". With no img, els.get(0) throws, and the catch returns "".
     */
    private String extractImageUrl(String s) {
        String thumbUrl;        
        Elements els = Jsoup.parse(s).select("img");
        try {
            thumbUrl = els.get(0).attr("src");
        } catch (Exception e) {
            thumbUrl = "";
            e.printStackTrace();
        }
        return thumbUrl;
    }


    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
