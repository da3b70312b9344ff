package com.oblerio.amrh.database;

import android.content.Context;

import com.oblerio.amrh.PostColumns;

public class GalleryPostList extends PostList {

    public GalleryPostList(Context context) {
        super(context);
        // Uses galleryPostColumns for column names, then fills the cache with the stored gallery
        // posts.
        columns = PostColumns.galleryPostColumns;
        tableName = "table_gallery_posts";
        database = GalleryPostDatabase.getInstance(context);
        posts.addAll(loadPosts());
    }

}
