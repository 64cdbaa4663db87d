package com.dalvevel.the.hell.are.you;

import android.view.View;

import com.dalvevel.the.hell.are.you.contacts.LocationUtil;

/**
 * Zooms out the map so the bounds contains both current device and the phone you're talking to.
 */
class ZoomOutClickListener implements View.OnClickListener {

    final CallScreenFragment fragment;

    ZoomOutClickListener(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Bounds need both points, so without the friend's coordinates the map centers on this
        // device instead.
        if (LocationUtil.hasCoordinates(fragment.friendLocation)) {
            fragment.zoomToBothLocations();
        } else {
            fragment.zoomToMeWhenFriendMissing();
        }
    }
}
