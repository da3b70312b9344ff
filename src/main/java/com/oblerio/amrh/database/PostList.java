/*
 * In-memory cache of one table's posts, loaded from its PostDatabase when a subclass is built and
 * kept in step with it as new posts are saved. Subclasses must set columns, tableName and database
 * before calling loadPosts. Known and new posts are told apart through ArrayList.contains, so
 * PostItem equality decides what counts as new.
 */
package com.oblerio.amrh.database;

import android.content.Context;
import android.database.Cursor;

import com.oblerio.amrh.model.PostItem;

import java.util.ArrayList;

public abstract class PostList {
    ArrayList<PostItem> posts = new ArrayList<PostItem>();
    PostDatabase database;
    Context context;
    String tableName;
    protected String[] columns;

    public PostList(Context context) {
        this.context = context;
    }

    @SuppressWarnings("ConstantConditions")
    protected ArrayList<PostItem> loadPosts() {
        ArrayList<PostItem> retrievedPosts = new ArrayList<PostItem>();
        Cursor cursor = database.queryPosts(columns);
        // On an empty table, moveToFirst fails and isAfterLast is already true, so an empty list
        // comes back; index 0 holds _id and is skipped.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            retrievedPosts.add(new PostItem(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)));
            cursor.moveToNext();
        }
        cursor.close();

        return retrievedPosts;
    }

    public ArrayList<PostItem> getPosts() {
        // Returns the live cache list itself, so callers' changes affect this object.
        return posts;
    }

    public int getCount() {
        return posts.size();
    }

    public long countStored() {
        return database.countRows(tableName);
    }

    public ArrayList<PostItem> filterNew(ArrayList<PostItem> received) {
        ArrayList<PostItem> newPosts = new ArrayList<PostItem>();
        // Nothing is added to the cache here, so a post repeated within received comes back twice.
        for (PostItem newPost : received) {
            if (!posts.contains(newPost)) {
                newPosts.add(newPost);
            }
        }
        return newPosts;
    }

    public void savePosts(ArrayList<PostItem> received) {
        for (PostItem newPost : received) {
            // Each saved post joins the cache at once, so a later equal post in the same batch
            // isn't inserted again.
            if (!posts.contains(newPost)) {
                database.insertPost(tableName, columns, newPost);
                posts.add(newPost);
            }
        }
    }

    public void trimStorage() {
        database.trimOldPosts(tableName);
    }


}
