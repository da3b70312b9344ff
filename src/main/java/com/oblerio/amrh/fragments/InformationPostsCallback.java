/*
 * Receives each page response for InformationFragment and turns every NewsItem into a PostItem. It
 * reads the paging totals from headers and sends all of it to the fragment's Handler as a Message,
 * so the UI work happens in InformationMessageHandler. The cancelled flag, set by onPause and
 * cleared by onResume, makes success drop responses. failure posts a message with arg1 set to 1
 * regardless of the flag.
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

class InformationPostsCallback implements ApiCallback<List<NewsItem>> {

    final InformationFragment fragment;
    /**
     * Set by cancel and cleared by reset; only the success path reads it.
     */
    public boolean cancelled;

    InformationPostsCallback(InformationFragment fragment) {
        this.fragment = fragment;
        cancelled = false;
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
    public void failure(RetrofitError retrofitError) {
        Log.d("amr", "fail" + retrofitError.toString());
        Message msg = new Message();
        // arg1 of 1 is the failure marker InformationMessageHandler checks. Since failure ignores
        // cancelled, this is posted even while paused.
        msg.arg1 = 1;
        fragment.handler.sendMessage(msg);
    }

    public void handleResponse(List<NewsItem> newsItems, Response response) {
        // A cancelled response posts nothing, so the page chain ends here until onResume starts it
        // again.
        if (isCancelled()) {
            Log.d("amr", "canceled");
            return;
        }

        List<Header> headers = response.getHeaders();
        // Without the paging headers the response counts as the only page.
        String total_pages = "1", total_posts = "0";
        // Header.toString() gives "Name: value". 17 and 12 are the lengths of "X-WP-TotalPages: "
        // and "X-WP-Total: ", so what remains is the number. Header names match in any case.
        for (int i = 0; i < headers.size(); i++) {
            String header = headers.get(i).toString();
            if (header.regionMatches(true, 0, "X-WP-TotalPages: ", 0, 17)) {
                total_pages = header.substring(17);
            } else if (header.regionMatches(true, 0, "X-WP-Total: ", 0, 12)) {
                total_posts = header.substring(12);
            }
        }

        ArrayList<PostItem> localPosts = new ArrayList<PostItem>();
        //transform the response items to local objects
        for (NewsItem item : newsItems) {
            // The cast expects a JSON object as Gson maps it; when the field is absent, get throws
            // NullPointerException and url stays empty.
            LinkedTreeMap featured_image = (LinkedTreeMap) item.getFeatured_image();
            String url = "";
            try {
                url = (String) featured_image.get("source");
            } catch (NullPointerException e) {

            }

            LinkedTreeMap authorLinked = (LinkedTreeMap) item.getAuthor();
            String author = "";
            try {
                author = (String) authorLinked.get("name");
            } catch (NullPointerException e) {

            }

            LinkedTreeMap termsLinked = (LinkedTreeMap) item.getTerms();
            LinkedTreeMap category = null;
            try {
                // Only the first category is used. An empty category list throws
                // IndexOutOfBoundsException, which this catch does not take.
                category = (LinkedTreeMap) ((ArrayList) termsLinked.get("category")).get(0);
            } catch (NullPointerException e) {

            }

            String categoryname = "";
            try {
                // category stays null when the lookup above failed, so the name falls back to an
                // empty string.
                categoryname = (String) category.get("name");
            } catch (NullPointerException e) {

            }

            String id = item.getId();
            // The title keeps its HTML except <wbr>, the excerpt loses all tags, and the content
            // is cleaned but keeps its markup.
            String title = fragment.removeWbrTags(item.getTitle());
            String date = item.getDate();
            String link = item.getLink();
            String excerpt = fragment.stripTags(item.getExcerpt());
            String content = fragment.cleanContent(item.getContent());
            if (url.equals("")) {
                // Without a featured image, the first image in the cleaned content is used.
                url = extractImageUrl(content);
            }

            localPosts.add(new PostItem(id, title, date, author, url, link, excerpt, content, categoryname));
        }

        Bundle b = new Bundle();
        b.putParcelableArrayList("data", localPosts);
        // Integer.parseInt throws NumberFormatException for a header value that is not a plain
        // integer.
        b.putInt("total_pages", Integer.parseInt(total_pages));
        b.putInt("total_posts", Integer.parseInt(total_posts));

        Message msg = new Message();
        msg.setData(b);

        // The message is queued for the main-thread Handler, so the fragment's fields change there
        // and not on this callback's thread.
        fragment.handler.sendMessage(msg);
    }

    private String extractImageUrl(String content) {
        String url;
        org.jsoup.nodes.Document doc = Jsoup.parse(content);
        Elements pngs = doc.select("img");
        try {
            // With no img element, get(0) throws and an empty string is returned; an img without
            // src also gives an empty string.
            url = pngs.get(0).attr("src");
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
