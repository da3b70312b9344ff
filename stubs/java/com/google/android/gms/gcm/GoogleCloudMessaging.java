// Stand-in for Google Cloud Messaging (not served here): registration makes a local ID instead of
// asking Google's servers, and a push message is any broadcast to the app's GCM receiver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private String registrationId;
    private Context context;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** As the service does, fails with "SERVICE_NOT_AVAILABLE" when the device has no network. */
    private void checkNetwork() throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    public synchronized String register(String... senderIds) throws IOException {
        checkNetwork();
        if (registrationId == null) {
            registrationId = "gcm-" + UUID.randomUUID();
        }
        return registrationId;
    }

    public synchronized void unregister() throws IOException {
        checkNetwork();
        registrationId = null;
    }

    /**
     * The "message_type" extra of a delivered message: "send_error" or "deleted_messages" for the
     * service's reports, and "gcm" for an ordinary message, which carries none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
