/*
 * Post list backed by table_posts in MainPostDatabase; it loads every stored main post into its
 * in-memory cache on construction.
 */
package com.oblerio.amrh.database;

import android.content.Context;

import com.oblerio.amrh.PostColumns;

public class MainPostList extends PostList {

    public MainPostList(Context context) {
        super(context);
        columns = PostColumns.postColumns;
        tableName = "table_posts";
        database = MainPostDatabase.getInstance(context);
        posts.addAll(loadPosts());
    }


}
