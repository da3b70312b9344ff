/*
 * Runnable that builds a Retrofit client for the stream server and asks MainActivity to request
 * stream info through it. It then queues activity.updateTask on the activity's handler to run
 * after 10000 ms.
 */
package com.oblerio.amrh.activities;

import com.oblerio.amrh.AmrhApp;

import retrofit.RestAdapter;

class ServerSyncRunnable implements Runnable {
    final MainActivity activity;

    ServerSyncRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(AmrhApp.serverAddress("http://203.0.113.10:210")).build();
        MainActivity.StreamApi api = restAdapter.create(MainActivity.StreamApi.class);

        activity.requestStreamInfo(api);
        activity.handler.postDelayed(activity.updateTask, 10000);
    }
}
