// Stand-in for Google Play services' ConnectionResult (the outcome of a GoogleApiClient connection).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** No Play services app here, so there is never a resolution to start. */
    public boolean hasResolution() {
        return false;
    }

    /**
     * This always throws here, whereas the real call starts the resolution intent when one exists.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }
}
