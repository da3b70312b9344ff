/*
 * Picasso callback that, once an image has loaded into its ImageView, sizes the view to the given
 * width minus padding on both sides while keeping the image's aspect ratio.
 */
package com.oblerio.amrh.activities;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Callback;

class ImageResizeCallback implements Callback {
    final NewsDetailsActivity activity;
    final ImageView imageView;
    final int width;
    final int padding;

    ImageResizeCallback(NewsDetailsActivity activity, ImageView imageView, int width, int padding) {
        this.activity = activity;
        this.imageView = imageView;
        this.width = width;
        this.padding = padding;
    }

    @Override
    public void onSuccess() {
        Drawable drawable = imageView.getDrawable();
        // Images 50 px wide or less keep their existing layout params.
        if (drawable.getIntrinsicWidth() > 50) {
            // Height follows the image's ratio, e.g. width 720 and padding 16 give 688 px wide,
            // and a 400x300 image gets 688*300/400 = 516 px tall; multiplying before dividing
            // limits integer truncation.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width - 2 * padding, (width - 2 * padding) * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            imageView.setLayoutParams(lp);
        }
    }

    @Override
    public void onError() {

    }
}
