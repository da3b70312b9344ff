/*
 * Declares static arrays of column names for post records. All four arrays hold the same ten names
 * in the same order, beginning with the BaseColumns _ID key, so an index into one array names the
 * same field in each of the others.
 */
package com.oblerio.amrh;

import android.provider.BaseColumns;

public class PostColumns {

    /**
     * Starts at 1 and is not final, so its value can be changed at run time.
     */
    public static int schemaVersion = 1;

    /**
     * Index 0 is the framework's row-id name from BaseColumns, and indexes 1 to 9 name the post
     * fields in this fixed order.
     */
    public static final String[] postColumns = new String[]{
            BaseColumns._ID,
            "post_id",
            "title",
            "date",
            "author",
            "image_url",
            "link",
            "excerpt",
            "content",
            "category"
    };

    public static final String[] galleryPostColumns = new String[]{
            BaseColumns._ID,
            "post_id",
            "title",
            "date",
            "author",
            "image_url",
            "link",
            "excerpt",
            "content",
            "category"
    };

    public static final String[] informationPostColumns = new String[]{
            BaseColumns._ID,
            "post_id",
            "title",
            "date",
            "author",
            "image_url",
            "link",
            "excerpt",
            "content",
            "category"
    };

    public static final String[] postColumnsExtra = new String[]{
            BaseColumns._ID,
            "post_id",
            "title",
            "date",
            "author",
            "image_url",
            "link",
            "excerpt",
            "content",
            "category"
    };

}
