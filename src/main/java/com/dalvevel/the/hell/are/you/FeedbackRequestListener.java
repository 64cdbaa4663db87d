/*
 * RoboSpice callback for a feedback request that forwards the outcome to the FeedbackFragment it
 * was built with.
 */
package com.dalvevel.the.hell.are.you;

import android.util.Log;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dalvevel.the.hell.are.you.models.StatusResult;

class FeedbackRequestListener implements RequestListener
{
    final FeedbackFragment feedbackFragment;

    FeedbackRequestListener(FeedbackFragment feedbackFragment)
    {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onRequestSuccess(Object o)
    {
        // The result is cast to StatusResult, but its content is not inspected: any success counts
        // as sent.
        onFeedbackStatus((StatusResult) o);
    }

    @Override
    public void onRequestFailure(SpiceException e)
    {
        Log.w("FeedbackFragment", "onRequestFailure");
        e.printStackTrace();

        // Skipped when the fragment is detached, because getActivity would be null and getString
        // would throw IllegalStateException.
        if (feedbackFragment.isAdded())
        {
            // Resetting the flag lets the user retry after the error toast.
            feedbackFragment.sendEnabled = true;
            if (feedbackFragment.progressDialog != null)
            {
                feedbackFragment.progressDialog.dismiss();
            }
            Toast.makeText(feedbackFragment.getActivity(), feedbackFragment.getString(R.string.network_error_message),
                    Toast.LENGTH_LONG)
                    .show();
        }

    }

    public void onFeedbackStatus(StatusResult result)
    {
        Log.d("FeedbackFragment", "onRequestSuccess");
        feedbackFragment.onFeedbackSuccess();
    }
}
