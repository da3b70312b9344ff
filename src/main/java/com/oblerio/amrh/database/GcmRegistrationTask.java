/*
 * Background task that registers or unregisters the device for GCM push messages, tells the push
 * server, and keeps the registration ID in MainActivity's private preferences. doInBackground
 * delegates to runInBackground off the UI thread, and its result string goes through onPostExecute
 * to showResult. showResult toasts the outcome and then calls MainActivity.onGcmRegistrationDone.
 * The context passed in must be a MainActivity, because showResult casts it.
 */
package com.oblerio.amrh.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.MainActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GcmRegistrationTask extends AsyncTask<Void, Void, String> {
    String senderId = "YOUR_GCM_SENDER_ID";
    String registrationId = null;
    GoogleCloudMessaging gcm;
    Context context;
    private int appVersion;
    int action;

    public GcmRegistrationTask(Context context, GoogleCloudMessaging gcm, int appVersion, int action) {
        this.context = context;
        this.gcm = gcm;
        this.appVersion = appVersion;
        this.action = action;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    protected String runInBackground(Void... params) {
        String msg = "";
        try {
            // A null gcm from the constructor is replaced with the instance obtained for this
            // context.
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            // action 0 registers the device, anything else unregisters it
            if (action == 0) {
                registrationId = gcm.register(this.senderId);
                msg = "Device registered, registration ID=" + registrationId;
                // A failed server call ends here too, so the ID is stored only once the server
                // has it.
                registerOnServer();
                storeRegistrationId(context, registrationId);
            } else {
                gcm.unregister();
                // The server is told before the stored ID is cleared, because unregisterOnServer
                // reads that stored ID into its URL; in the other order it would send an empty
                // regId.
                unregisterOnServer();
                // unregisterOnServer swallows its own errors, so the ID is cleared even when the
                // server call failed; only gcm.unregister can abort this path.
                clearRegistrationId(context);
            }
        } catch (IOException ex) {
            // An IOException skips the server call and the preference update, and showResult
            // shows this message instead of the action's toast.
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    /**
     * Sends the stored ID to the server's unregister script as the regId query parameter; with
     * nothing stored, regId is empty.
     */
    private void unregisterOnServer() {
        URI targetURL = null;
        try {
            targetURL = new URI(AmrhApp.serverAddress("http://push.example/" + "msg_app/unregister.php?regId=" + getStoredRegistrationId(context)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // A new client is made for each call and its connection manager is shut down in finally,
        // so no connections outlive the request.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet get = new HttpGet();

        get.setURI(targetURL);

        try {
            httpclient.execute(get);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * The ID is saved together with the app version it was obtained under, in the same preferences
     * file that getPreferences opens.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        Log.i("GCMRelated", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, and this runs on the task's background thread rather than
        // the UI thread.
        editor.commit();
    }

    private void clearRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        Log.i("GCMRelated", "Deleting regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        // Both keys are removed, so a later read of registration_id falls back to its default.
        editor.remove("registration_id");
        editor.remove("appVersion");
        editor.commit();
    }

    private String getStoredRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        // A missing ID comes back as an empty string.
        if (registrationId.isEmpty()) {
            Log.i("GCMRelated", "Registration not found.");
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Unlike unregisterOnServer, network errors are rethrown here so runInBackground skips storing
     * the ID.
     */
    private void registerOnServer() throws IOException {
        URI targetURL = null;
        try {
            targetURL = new URI(AmrhApp.serverAddress("http://push.example/" + "msg_app/register.php?regId=" + registrationId));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        HttpClient httpclient = new DefaultHttpClient();
        HttpGet get = new HttpGet();

        get.setURI(targetURL);

        try {
            httpclient.execute(get);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }


    @Override
    protected String doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(String s) {
        showResult(s);
    }

    protected void showResult(String msg) {
        super.onPostExecute(msg);

        // Only the "Error :" prefix set in runInBackground marks a failure. Any other message,
        // including the empty one from unregistering, shows the action's localized toast.
        if (msg.startsWith("Error :")) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (action == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.push_notification_registered), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.push_notification_unregistered), Toast.LENGTH_SHORT).show();
        }
        MainActivity activity = (MainActivity) context;
        // Reached after every outcome, error or not, so the activity hears once the task has
        // ended.
        activity.onGcmRegistrationDone();
    }
}
