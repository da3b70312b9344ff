/*
 * Shows one gallery post whose title, HTML content and link arrive as intent extras. The content
 * and link go to GalleryAdapter, which feeds the thumbnail grid. A tap builds a pager adapter from
 * that adapter's image URLs and shows the pager over the grid at the tapped index. Back hides the
 * pager again. The pager field is the state shared by the click listener and onBackPressed.
 */
package com.oblerio.amrh.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblerio.amrh.R;
import com.oblerio.amrh.adapters.GalleryAdapter;
import com.oblerio.amrh.adapters.GalleryPagerAdapter;

/**
 * A gallery post: a grid of its thumbnails, and on a tap its full-size pictures in a swipeable
 * pager at the tapped one. Back leaves the pager for the grid.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * A field because both the grid listener and onBackPressed use it; whether it is visible
     * decides what back does.
     */
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setTitle(Html.fromHtml(getIntent().getStringExtra("title")));

        final GalleryAdapter adapter = new GalleryAdapter(this, getIntent().getStringExtra("content"), getIntent().getStringExtra("link"));
        pager = (ViewPager) findViewById(R.id.pager);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new pager adapter is built on every tap from the URLs the grid adapter holds
                // at that moment.
                pager.setAdapter(new GalleryPagerAdapter(GalleryActivity.this, adapter.getImageUrls().toArray(new String[0])));
                // The grid position is used as the pager index directly, so this relies on the
                // grid items and getImageUrls sharing one order.
                pager.setCurrentItem(position);
                pager.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (pager.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
