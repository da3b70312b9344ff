/*
 * Click handler that stops the stream through stopRadio, which does nothing unless the playing
 * flag is set.
 */
package com.oblerio.amrh.fragments;

import android.view.View;

class PauseClickListener implements View.OnClickListener {

    final RadioFragment fragment;

    PauseClickListener(RadioFragment radioFragment) {
        fragment = radioFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stopRadio();
    }
}
