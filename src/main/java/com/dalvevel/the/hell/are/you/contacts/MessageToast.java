/*
 * Shows a short message either as a system toast or inline in a TextView given to setView; in the
 * inline case a HideViewTask hides it after two or four seconds. An instance comes from
 * fromResource or fromText, is configured with chained setters, then show is called. The toast and
 * the pending hide task are static, so each show cancels whatever an earlier message left behind.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevel.the.hell.are.you.core.AppState;

public class MessageToast {
    private static Toast toast;
    /**
     * Set by setView: this message shows inline there instead of as a toast.
     */
    TextView messageView;

    /**
     * Shared like toast, so a new message cancels the hide still pending for an earlier one.
     */
    static HideViewTask hideTask;
    private String message;
    /**
     * -1 marks "no resource". show treats a message with neither text nor this id as empty.
     */
    private int messageResId = -1;
    /**
     * HideViewTask reads this and sleeps 4000 ms for LENGTH_LONG, 2000 ms otherwise.
     */
    int duration = Toast.LENGTH_SHORT;

    public static MessageToast fromResource(int messageResId) {
        MessageToast messageToast = new MessageToast();
        messageToast.messageResId = messageResId;
        return messageToast;
    }

    public static MessageToast fromText(String message) {
        MessageToast messageToast = new MessageToast();
        messageToast.message = message;
        return messageToast;
    }

    public MessageToast setView(TextView messageView) {
        this.messageView = messageView;
        return this;
    }

    public MessageToast setLongDuration() {
        this.duration = Toast.LENGTH_LONG;
        return this;
    }

    public void show() {
        Context context = AppState.INSTANCE.getContext();
        // The previous toast is cancelled even when this message goes inline.
        if (toast != null) {
            toast.cancel();
        }
        if (messageView != null) {
            if (hideTask != null) {
                hideTask.cancel(true);
            }
            // The task is replaced before the text is checked. For an empty message the view is
            // blanked and show returns without making it visible or running the new task.
            hideTask = new HideViewTask(this);

            if (message != null) {
                messageView.setText(message);
            } else if(messageResId != -1) {
                messageView.setText(messageResId);
            }
            else {
                messageView.setText("");
                return;
            }

            messageView.setVisibility(View.VISIBLE);
            // The sleep runs off the UI thread. Its completion callback hides the view and clears
            // the shared task.
            hideTask.execute(null, null, null);
        } else {
            if (message != null) {
                toast = Toast.makeText(context, message, duration);
            } else if(messageResId != -1) {
                toast = Toast.makeText(context, messageResId, duration);
            } else return;
            toast.show();
        }
    }
}
