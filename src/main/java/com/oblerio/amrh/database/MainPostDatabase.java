/*
 * Singleton SQLite helper for the main post feed, kept in db_posts under table_posts; beyond
 * choosing these names it adds nothing to PostDatabase.
 */
package com.oblerio.amrh.database;

import android.content.Context;

import com.oblerio.amrh.PostColumns;

public class MainPostDatabase extends PostDatabase {

    private static MainPostDatabase instance = null;

    public static MainPostDatabase getInstance(Context context) {
        // This reassigns the shared static table name on every call, not only on first creation.
        tableName = "table_posts";
        databaseDir = context.getFilesDir().getParentFile().getAbsolutePath() + "/databases/";
        if (instance == null) {
            instance = new MainPostDatabase(context, PostColumns.schemaVersion, "db_posts");
        }
        return instance;
    }

    private MainPostDatabase(Context context, int version, String name) {
        super(context, name, null, version);
    }

}
