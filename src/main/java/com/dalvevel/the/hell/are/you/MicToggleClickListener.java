package com.dalvevel.the.hell.are.you;

import android.view.View;

import com.dalvevel.the.hell.are.you.contacts.MessageToast;
import com.dalvevel.the.hell.are.you.ui.TintedImageView;

/**
 * Toggles the mute state and updates the micImage.
 */
class MicToggleClickListener implements View.OnClickListener {

    final CallScreenFragment fragment;
    final TintedImageView micImage;

    /**
     * Constructs a new {@link MicToggleClickListener}
     * @param fragment The fragment to which this click listener is bound.
     */
    MicToggleClickListener(CallScreenFragment fragment, TintedImageView micImage) {
        // The muted flag lives on the fragment, so both mic views share one state.
        this.fragment = fragment;
        this.micImage = micImage;
    }

    @Override
    public void onClick(View v) {
        // Each tap flips the flag and switches the controller, the icon and the toast together, so
        // they never disagree.
        if (!fragment.muted) {
            fragment.muted = true;
            fragment.controller.mute();
            micImage.setImageResource(R.drawable.ic_mic_off_black_48dp);
            MessageToast.fromResource(R.string.info_mic_muted).setView(fragment.infoOverlay).show();
        } else {
            fragment.muted = false;
            fragment.controller.unmute();
            micImage.setImageResource(R.drawable.ic_mic_black_48dp);
            MessageToast.fromResource(R.string.info_mic_unmuted).setView(fragment.infoOverlay).show();
        }
    }
}
