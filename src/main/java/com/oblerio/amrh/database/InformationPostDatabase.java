/*
 * Singleton SQLite helper for information posts, stored in the db_information_posts file under
 * table_information_posts and built on PostDatabase's shared schema.
 */
package com.oblerio.amrh.database;

import android.content.ContentValues;
import android.content.Context;

import com.oblerio.amrh.PostColumns;
import com.oblerio.amrh.model.PostItem;

public class InformationPostDatabase extends PostDatabase {

    private static InformationPostDatabase instance = null;

    public static InformationPostDatabase getInstance(Context context) {
        // tableName and databaseDir are statics shared by all PostDatabase subclasses, so this
        // call repoints them even when the instance already exists; queries reading tableName
        // follow the last table named.
        tableName = "table_information_posts";
        databaseDir = context.getFilesDir().getParentFile().getAbsolutePath() + "/databases/";
        if (instance == null) {
            instance = new InformationPostDatabase(context, PostColumns.schemaVersion, "db_information_posts");
        }
        return instance;
    }

    private InformationPostDatabase(Context context, int version, String name) {
        super(context, name, null, version);
    }

    @Override
    public long insertPost(String tableName, String[] columns, PostItem post) {
        ContentValues cv = new ContentValues();
        String[] values = {post.getPostId(), post.getTitle(), post.getDate(), post.getAuthor(), post.getImageUrl(), post.getLink(), post.getExcerpt(), post.getContent(), post.getCategory()};
        // The loop skips columns[0], giving column i+1 value i: columns[1] gets the post ID and
        // columns[9] the category.
        for (int i = 0; i < 9; i++) {
            cv.put(columns[i + 1], values[i]);
        }
        return database.insert(tableName, null, cv);
    }

}
