package com.dalvevel.the.hell.are.you.contacts;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class HideViewTask extends AsyncTask {
    final MessageToast owner;

    HideViewTask(MessageToast owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Long duration hides after 4000 ms and short after 2000 ms; the wait runs off the
            // main thread.
            Thread.sleep (owner.duration == Toast.LENGTH_LONG ? 4000 : 2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cancelled task never gets here, so this is the pending one: drop it and its view.
        MessageToast.hideTask = null;
        if (owner.messageView != null)
            owner.messageView.setVisibility(View.GONE);
    }
}
