/*
 * Singleton SQLite helper for gallery posts, kept in the db_gallery_posts file under
 * table_gallery_posts and using PostDatabase's schema and queries.
 */
package com.oblerio.amrh.database;

import android.content.ContentValues;
import android.content.Context;

import com.oblerio.amrh.PostColumns;
import com.oblerio.amrh.model.PostItem;

public class GalleryPostDatabase extends PostDatabase {

    private static GalleryPostDatabase instance = null;

    public static GalleryPostDatabase getInstance(Context context) {
        // tableName and databaseDir are statics shared with every PostDatabase subclass, so each
        // getInstance call repoints them, and queries that read tableName use whichever table was
        // named last.
        tableName = "table_gallery_posts";
        databaseDir = context.getFilesDir().getParentFile().getAbsolutePath() + "/databases/";
        if (instance == null) {
            instance = new GalleryPostDatabase(context, PostColumns.schemaVersion, "db_gallery_posts");
        }
        return instance;
    }

    private GalleryPostDatabase(Context context, int version, String name) {
        super(context, name, null, version);
    }

    @Override
    public long insertPost(String tableName, String[] columns, PostItem post) {
        ContentValues cv = new ContentValues();
        String[] values = {post.getPostId(), post.getTitle(), post.getDate(), post.getAuthor(), post.getImageUrl(), post.getLink(), post.getExcerpt(), post.getContent(), post.getCategory()};
        // columns[0] is skipped, so column i+1 gets value i: columns[1] receives the post ID and
        // columns[9] the category.
        for (int i = 0; i < 9; i++) {
            cv.put(columns[i + 1], values[i]);
        }
        return database.insert(tableName, null, cv);
    }
}
