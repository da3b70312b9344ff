/*
 * Fills the detail views from the intent's string extras, rendering the title and content as HTML.
 * The image is loaded with Picasso through ImageResizeCallback, which gets the screen width and
 * the details padding. The options menu sets up a share intent carrying the post link and attaches
 * FacebookShareTargetListener to the provider. shareOnFacebook keeps its pending call in a field
 * until onActivityResult hands it to FacebookDialog.
 */
package com.oblerio.amrh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.amrh.R;
import com.facebook.widget.FacebookDialog;
import com.squareup.picasso.Picasso;

/**
 * One post: title, date, author, image and content, with a back button and a share action. The
 * lists start it with the post's fields as string extras.
 */
public class NewsDetailsActivity extends AppCompatActivity {

    /**
     * Set by shareOnFacebook and read in onActivityResult. It stays null until a share dialog is
     * presented.
     */
    private FacebookDialog.PendingCall pendingCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(intent.getStringExtra("title")));
        ((TextView) findViewById(R.id.date)).setText(intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.author)).setText(intent.getStringExtra("author"));
        ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(intent.getStringExtra("content")));
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        String imageUrl = intent.getStringExtra("imageUrl");
        // Picasso rejects an empty path, so a post without an image shows none.
        if (!"".equals(imageUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.image);
            // The left padding of the details container and the screen width in pixels go to the
            // resize callback, which sizes the image once it has loaded.
            int padding = findViewById(R.id.details).getPaddingLeft();
            int width = getResources().getDisplayMetrics().widthPixels;
            Picasso.with(this).load(imageUrl).into(imageView, new ImageResizeCallback(this, imageView, width, padding));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_details, menu);
        ShareActionProvider shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
        // Sends the bare link as plain text under EXTRA_TEXT, so any app that accepts text can
        // share it.
        shareProvider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("link")));
        shareProvider.setOnShareTargetSelectedListener(new FacebookShareTargetListener(this));
        return true;
    }

    /**
     * Shares the post's link through the Facebook share dialog; its answer arrives in
     * onActivityResult.
     */
    void shareOnFacebook() {
        pendingCall = new FacebookDialog.ShareDialogBuilder(this).setLink(getIntent().getStringExtra("link")).build().present();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FacebookDialog matches the returned result against the stored pending call and reports
        // it to FacebookShareCallback.
        FacebookDialog.handleActivityResult(this, pendingCall, requestCode, data, new FacebookShareCallback(this));
    }
}
