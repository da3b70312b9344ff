/*
 * Base SQLite helper for stored news posts, where each subclass picks a file name and table and
 * all of them share one schema: an autoincrement _id plus nine text fields. It opens a writable
 * connection at construction and offers counting, querying, inserting and trimming to the PostList
 * classes. The table name and database directory are static, so they hold whatever the most recent
 * subclass getInstance set.
 */
package com.oblerio.amrh.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblerio.amrh.model.PostItem;

import java.io.File;

public abstract class PostDatabase extends SQLiteOpenHelper {
    protected SQLiteDatabase database;
    public static String tableName;
    protected static String databaseDir;

    public PostDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
        // Opening here runs onCreate on first use, and onCreate reads the static tableName, so
        // tableName must be set before construction.
        database = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "post_id TEXT, "
                + "title TEXT, "
                + "date TEXT, "
                + "author TEXT, "
                + "image_url TEXT, "
                + "link TEXT, "
                + "excerpt TEXT, "
                + "content TEXT, "
                + "category TEXT"
                + " )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards data: the db_posts file under databaseDir is deleted, and no
        // table is rebuilt here.
        db.close();
        File database = new File(databaseDir + "db_posts");
        database.delete();
    }

    @Override
    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }

    public long countRows(String tableName) {
        return DatabaseUtils.queryNumEntries(database, tableName);
    }

    public Cursor queryPosts(String[] columns) {
        // Uses the static tableName, unlike countRows and insertPost, which take the table as an
        // argument.
        return database.query(tableName, columns, null, null, null, null, null);
    }

    public void trimOldPosts(String tableName) {
        //keep only the 100 newest posts
        String sqlQuery = "DELETE FROM " + tableName + " WHERE _id" + " NOT IN" + " (SELECT _id FROM " + tableName + " ORDER BY date DESC" + " LIMIT 100" + ")";
        database.execSQL(sqlQuery);
    }

    public long insertPost(String tableName, String[] columns, PostItem post) {
        ContentValues cv = new ContentValues();
        String[] values = {post.getPostId(), post.getTitle(), post.getDate(), post.getAuthor(), post.getImageUrl(), post.getLink(), post.getExcerpt(), post.getContent(), post.getCategory()};
        // columns must list _id first, and entries 1 to 9 receive the nine post fields in the
        // order of values.
        for (int i = 0; i < 9; i++) {
            cv.put(columns[i + 1], values[i]);
        }
        return database.insert(tableName, null, cv);
    }

}
