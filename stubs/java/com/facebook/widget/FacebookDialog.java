// Stand-in for the Facebook SDK's share dialog (not served here): present() hands the link to the
// Facebook app with startActivityForResult, and handleActivityResult reports that app's answer to
// the Callback.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FacebookDialog {

    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private final String link;

    FacebookDialog(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private String link;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, link);
        }
    }

    public PendingCall present() {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana")
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return new PendingCall(REQUEST_CODE);
    }

    /**
     * Returns false when the result is not the answer to appCall. An "error" extra in the answer
     * reports a failed share.
     */
    public static boolean handleActivityResult(Context context, PendingCall appCall, int requestCode,
                                               Intent data, Callback callback) {
        if (appCall == null || requestCode != appCall.requestCode) {
            return false;
        }
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        String error = extras.getString("error");
        if (error != null) {
            callback.onError(appCall, new Exception(error), extras);
        } else {
            callback.onComplete(appCall, extras);
        }
        return true;
    }
}
