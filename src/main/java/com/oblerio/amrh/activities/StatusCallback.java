/*
 * Retrofit callback for the station status request. On success it reads the raw body as text,
 * splits it into '|'-separated fields and sends the on-air show and current music to
 * MainActivity's handler in a Message bundle; failures are only logged.
 */
package com.oblerio.amrh.activities;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class StatusCallback implements Callback<Response> {

    final MainActivity activity;

    StatusCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Response body, Response response) {
        parseStatus(body, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        Log.d("test", retrofitError.toString());
    }


    /**
     * Lines are appended with no separator, so line breaks vanish before splitting, and if reading
     * throws, whatever was read so far is still parsed.
     */
    public void parseStatus(Response response, Response rawResponse) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // fields are separated by '|': the first is the on-air show, the fifth the current music
        String[] values = sb.toString().split("\\|");
        // String.split drops trailing empty fields, so "A|b|c|d|" yields four values and sends
        // nothing, while "Show|b|c|d|Song" sends on_air=Show and music=Song.
        if (values.length > 4) {
            String onAir = values[0];
            String music = values[4];
            Bundle b = new Bundle();
            b.putString("on_air", onAir);
            b.putString("music", music);

            Message msg = new Message();
            msg.setData(b);
            activity.handler.sendMessage(msg);
        }

    }
}
