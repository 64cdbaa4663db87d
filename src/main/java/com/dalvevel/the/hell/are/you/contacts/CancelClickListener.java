/*
 * Dialog button listener whose onClick does nothing, so pressing the button only dismisses the
 * dialog.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.DialogInterface;

/**
 * Cancel handler for the location settings dialog. It does no work.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do, the dialog closes itself
    }
}
