package com.oblerio.amrh.database;

import android.content.Context;

import com.oblerio.amrh.PostColumns;

public class InformationPostList extends PostList {

    public InformationPostList(Context context) {
        super(context);
        // Uses informationPostColumns for column names, then fills the cache with the stored
        // information posts.
        columns = PostColumns.informationPostColumns;
        tableName = "table_information_posts";
        database = InformationPostDatabase.getInstance(context);
        posts.addAll(loadPosts());
    }


}
