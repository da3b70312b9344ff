/*
 * Radio screen fragment whose play and pause buttons start and stop PlayRadioService. The
 * isRadioPlaying flag in the RadioPreferences shared preferences records whether the stream should
 * be on, and the button states follow that flag. Views, listeners, preferences and the cancel
 * receiver are set up in onActivityCreated, after onCreateView has inflated the layout. onResume
 * and the click paths depend on that order. handleBufferingIntent turns numeric buffering codes
 * into dialog and button changes, and a cancellation broadcast re-enables play.
 */
package com.oblerio.amrh.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.controls.TwoImageViews;
import com.oblerio.amrh.services.PlayRadioService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RadioFragment extends Fragment {

    //The Activity
    MainActivity activity;

    // Play radio button
    Button playButton;

    // Pause radio button
    Button pauseButton;

    //The On Air TextView
    TextView onAirView;

    //The Music TextView
    TextView musicView;

    TwoImageViews imagesView;

    // Service Intent, used to start the service
    Intent serviceIntent;

    // Dialog to show when buffering
    private ProgressDialog bufferingDialog = null;

    /**
     * Created with this fragment as it is built. It is registered in onActivityCreated and
     * unregistered only through unregisterCancelReceiver.
     */
    private BroadcastReceiver cancelReceiver =  new CancelReceiver(this);

    // Boolean for checking the network status
    private boolean networkAvailable;

    // Preferences for storing the state of the Service
    SharedPreferences preferences;
    /**
     * One editor is reused for every write, and each write is followed by commit, which saves
     * synchronously.
     */
    SharedPreferences.Editor preferencesEditor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        // The saved flag, not the service itself, decides which button is enabled when the screen
        // returns.
        if (preferences.getBoolean("isRadioPlaying", false)) {
            pauseButton.setEnabled(true);
            playButton.setEnabled(false);
        } else {
            pauseButton.setEnabled(false);
            playButton.setEnabled(true);
        }
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A failure while binding the buttons is shown as a toast with the exception class and
        // message, and setup continues below.
        try {
            serviceIntent = new Intent(getActivity(), PlayRadioService.class);
            bindButtons();
            setButtonListeners();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // These views are looked up in the activity's layout, not in this fragment's view.
        imagesView = (TwoImageViews) activity.findViewById(R.id.two_images);
        musicView = (TextView)getActivity().findViewById(R.id.cpn_music);
        onAirView = (TextView)getActivity().findViewById(R.id.cpn_on_air);
        musicView.setTypeface(AmrhApp.getInstance().getHeadingFont());
        onAirView.setTypeface(AmrhApp.getInstance().getHeadingFont());

        //Initialising SharedPreferences used to store the state of the application
        preferences = getActivity().getSharedPreferences("RadioPreferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        Tracker t = AmrhApp.getInstance().getTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());

        IntentFilter filter = new IntentFilter("com.oblerio.amrh.notification.cancelled");
        // Registered on the activity for the notification-cancelled action, so it must be
        // unregistered on that same activity.
        getActivity().registerReceiver(cancelReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio,  container, false);
    }

    /**
     * Update TrackInfo textview
     */
    public void setTrackInfo(String onAirInfo, String musicInfo) {
        // Each localized string is used as a String.format pattern, with the given text as its
        // argument.
        onAirView.setText(String.format(getResources().getString(R.string.main_on_air), onAirInfo));
        musicView.setText(String.format(getResources().getString(R.string.main_music), musicInfo));
    }

    /**
     * Finds the play and pause buttons
     */
    private void bindButtons(){

        // getView is non-null here because onCreateView has already returned the inflated layout.
        playButton = (Button) getView().findViewById(R.id.btn_play);
        pauseButton = (Button) getView().findViewById(R.id.btn_pause);

    }

    /**
     * Sets the Listeners required for the Play and Pause buttons
     */
    private void setButtonListeners(){
        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton.setOnClickListener(new PauseClickListener(this));
    }

    /**
     * Shows a dialog for buffering
     */
    private void showBufferingDialog() {
        // Shows an indeterminate dialog. The field keeps only the latest dialog, and buffering
        // codes 0 and 2 dismiss that one.
        bufferingDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.radio_buffering), getResources().getString(R.string.radio_acquiring_song), true);
    }

    /**
     * Starts the music stream
     */
    final void startRadio() {
        // Taps while the flag is set do nothing, so the stream is not restarted.
        if (!preferences.getBoolean("isRadioPlaying", false)) {
            preferencesEditor.putBoolean("isRadioPlaying", true);
            preferencesEditor.commit();
            pauseButton.setEnabled(true);
            playButton.setEnabled(false);
            // The flag and buttons are set to playing before the network check. If the network is
            // down, the dialog's OK goes through stopRadio, which sees the flag set and resets
            // everything.
            startRadioService();

            AmrhApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_category_radio))
                    .setAction(getString(R.string.ga_action_radio_play))
                    .build()
            );

        }
    }

    final void stopRadio() {
        // stopRadioService clears the flag, so repeated calls after the first do nothing.
        if (preferences.getBoolean("isRadioPlaying", false)) {
            stopRadioService();
            pauseButton.setEnabled(false);
            playButton.setEnabled(true);

            AmrhApp.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_category_radio))
                    .setAction(getString(R.string.ga_action_radio_stop))
                    .build()
            );
        }
    }

    /**
     * Stops the Player
     */
    public void stopRadioService() {
        try {
            // A failed stopService is only logged, and the flag is cleared either way.
            getActivity().stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferencesEditor.putBoolean("isRadioPlaying", false);
        preferencesEditor.commit();
    }

    /**
     * Checks the network and starts the music stream if it is available
     */
    private void startRadioService(){
        // Refreshes networkAvailable, which is read immediately afterwards.
        checkNetwork();

        if(networkAvailable){
            // Stopping first ends any running instance before the new start. It also clears the
            // flag, which is why the flag is set again next.
            stopRadioService();

            preferencesEditor.putBoolean("isRadioPlaying", true);
            preferencesEditor.commit();
            try {
                getActivity().startService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Show a message since the network isn't available
            AlertDialog errorMessage = new AlertDialog.Builder(getActivity()).create();
            errorMessage.setTitle(activity.getResources().getString(R.string.radio_no_network_title));
            errorMessage.setMessage(activity.getResources().getString(R.string.radio_no_network_message));
            // OK calls stopRadio through DialogClickListener, undoing the playing state that
            // startRadio set before the check.
            errorMessage.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogClickListener(this));
            errorMessage.setIcon(R.drawable.ic_launcher);
            errorMessage.show();

        }
    }

    /**
     * Handles the Buffering intents received from the RadioService
     *
     * @param intent the intent carrying the buffering state
     */
    public void handleBufferingIntent(Intent intent) {
        // Determine what the message is
        String message = intent.getStringExtra("buffering");

        // "buffering" must hold a numeric string, or parseInt throws NumberFormatException. Values
        // other than 0, 1 and 2 are ignored.
        switch (Integer.parseInt(message)) {
            case 0: // Stopped buffering
                if (bufferingDialog != null){
                    bufferingDialog.dismiss();
                }
                break;
            case 1: // Started buffering
                showBufferingDialog();
                break;
            case 2: // The service stopped, also when it stopped by itself
                if (bufferingDialog != null){
                    bufferingDialog.dismiss();
                }
                // The flag is cleared directly, without stopService, because this code reports
                // that the service has already stopped.
                preferencesEditor.putBoolean("isRadioPlaying", false);
                preferencesEditor.commit();
                pauseButton.setEnabled(false);
                playButton.setEnabled(true);
                break;
        }
    }

    /**
     * Checks if the network is available or not
     */
    private void checkNetwork() {
        ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // && binds tighter than ||, so the result is true if mobile is non-null and connected or
        // connecting, or if wifi is connected or connecting.
        if (info != null && info.isConnectedOrConnecting() || wifi.isConnectedOrConnecting()) {
            networkAvailable = true;
        } else {
            networkAvailable = false;
        }
    }

    /**
     * Must follow the registration in onActivityCreated. Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered.
     */
    public void unregisterCancelReceiver() {
        activity.unregisterReceiver(cancelReceiver);
    }
}
