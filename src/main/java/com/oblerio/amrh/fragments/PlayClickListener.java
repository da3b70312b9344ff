/*
 * Click handler that starts the stream through startRadio, which does nothing if the playing flag
 * is already set.
 */
package com.oblerio.amrh.fragments;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final RadioFragment fragment;

    PlayClickListener(RadioFragment radioFragment) {
        fragment = radioFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startRadio();
    }
}
