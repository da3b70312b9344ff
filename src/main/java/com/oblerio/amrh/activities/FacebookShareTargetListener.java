/*
 * Watches which target is picked in the share menu. When the chosen app's package is the Facebook
 * app, it hands the share to NewsDetailsActivity.shareOnFacebook and returns true; any other
 * target returns false with no extra handling.
 */
package com.oblerio.amrh.activities;

import android.content.Intent;
import android.support.v7.widget.ShareActionProvider;

class FacebookShareTargetListener implements ShareActionProvider.OnShareTargetSelectedListener {
    final NewsDetailsActivity activity;

    FacebookShareTargetListener(NewsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        boolean result = false;
        if ("com.facebook.katana".equals(intent.getComponent().getPackageName())) {
            activity.shareOnFacebook();
            result = true;
        }
        return result;
    }
}
