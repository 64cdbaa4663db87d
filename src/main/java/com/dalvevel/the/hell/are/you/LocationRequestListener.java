/*
 * Every successful response replaces friendLocation and redraws the overlays, even when it carries
 * no coordinates. Only the first result with coordinates, while friendLocationKnown is still
 * false, sets the flag and zooms the map. Failures are only logged.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.contacts.LocationUtil;
import com.dalvevel.the.hell.are.you.models.LocationDataResult;

/**
 * Receives location results for the active call and feeds them into CallScreenFragment's friend location
 * and map overlays.
 */
public final class LocationRequestListener implements RequestListener {

    final CallScreenFragment callFragment;

    public LocationRequestListener(CallScreenFragment callFragment) {
        this.callFragment = callFragment;
    }

    @Override
    public void onRequestSuccess(Object o) {
        handleLocationResult((LocationDataResult) o);
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        Log.d("BasicRequestListener", "onRequestFailure: LocationDataResult");
        e.printStackTrace();
    }

    public void handleLocationResult(LocationDataResult r) {
        Log.d("BasicRequestListener", "onRequestSuccess: LocationDataResult");
        callFragment.friendLocation = LocationUtil.toLocation(r);
        callFragment.updateMapOverlays();
        boolean validCoordinates = LocationUtil.hasCoordinates(callFragment.friendLocation);
        // Sample calls set friendLocationKnown when they connect, so their camera is never moved
        // by these results.
        if (validCoordinates && !callFragment.friendLocationKnown) {
            callFragment.friendLocationKnown = true;
            callFragment.zoomToFriend();
        }
    }
}
