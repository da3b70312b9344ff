/*
 * Callback for a Facebook share dialog started from NewsDetailsActivity: a completed share needs
 * no action, and a failed one is only logged under the Activity tag with the exception's message.
 */
package com.oblerio.amrh.activities;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class FacebookShareCallback implements FacebookDialog.Callback {
    final NewsDetailsActivity activity;

    FacebookShareCallback(NewsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle bundle) {

    }

    @Override
    public void onError(FacebookDialog.PendingCall pendingCall, Exception e, Bundle bundle) {
        Log.e("Activity", String.format("Error: %s", e.getMessage()));
    }
}
