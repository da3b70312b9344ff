/*
 * Holds the nine string fields of one post, fixed at construction, and moves them through a Parcel
 * as one string array so lists of posts can travel in Bundles and Intents.
 */
package com.oblerio.amrh.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post as the lists, the database and the detail screens use it. Posts are equal when their
 * post IDs are, and sort newest first by their ISO date strings.
 */
public class PostItem implements Parcelable, Comparable<PostItem> {

    private final String postId;
    private final String title;
    private final String date;
    private final String author;
    private final String imageUrl;
    private final String link;
    private final String excerpt;
    private final String content;
    private final String category;

    public PostItem(String postId, String title, String date, String author, String imageUrl,
                    String link, String excerpt, String content, String category) {
        this.postId = postId;
        this.title = title;
        this.date = date;
        this.author = author;
        this.imageUrl = imageUrl;
        this.link = link;
        this.excerpt = excerpt;
        this.content = content;
        this.category = category;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getCategory() {
        return category;
    }

    @Override
    public int compareTo(PostItem other) {
        // The other date is compared with this one, which reverses the natural order: when this
        // date string sorts before the other's, the result is positive and this post goes later.
        // Newer posts come first only while every date shares one ISO format.
        return other.date.compareTo(date);
    }

    @Override
    public boolean equals(Object o) {
        // Only postId counts, so two posts with different titles but the same ID are equal; postId
        // must be non-null for equals and hashCode.
        return o instanceof PostItem && postId.equals(((PostItem) o).postId);
    }

    @Override
    public int hashCode() {
        return postId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The array order must match the indexes createFromParcel reads and the constructor's
        // parameter order; a new field has to be added in all three places.
        out.writeStringArray(new String[]{postId, title, date, author, imageUrl, link, excerpt, content, category});
    }

    public static final Parcelable.Creator<PostItem> CREATOR = new Parcelable.Creator<PostItem>() {
        @Override
        public PostItem createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            return new PostItem(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8]);
        }

        @Override
        public PostItem[] newArray(int size) {
            return new PostItem[size];
        }
    };
}
