/*
 * Button handler that dismisses its own dialog whichever button was pressed. showDialog uses it
 * for OK.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
