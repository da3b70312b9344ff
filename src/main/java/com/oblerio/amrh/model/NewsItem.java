package com.oblerio.amrh.model;

import com.google.gson.annotations.SerializedName;

/**
 * A post as the WordPress JSON API (v1) returns it. Gson fills author, featured_image and terms
 * with the raw JSON objects (LinkedTreeMap), which the callbacks take apart.
 */
public class NewsItem {

    @SerializedName("ID")
    private String id;
    private String title;
    private String date;
    private String link;
    private String excerpt;
    private String content;
    private Object author;
    private Object featured_image;
    private Object terms;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getContent() {
        return content;
    }

    public Object getAuthor() {
        return author;
    }

    public Object getFeatured_image() {
        return featured_image;
    }

    public Object getTerms() {
        return terms;
    }
}
