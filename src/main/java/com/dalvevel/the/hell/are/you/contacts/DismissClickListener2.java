package com.dalvevel.the.hell.are.you.contacts;

import android.content.DialogInterface;

/**
 * Cancel handler for the location settings dialog. It does no work.
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // nothing to do, the dialog closes itself
    }
}
