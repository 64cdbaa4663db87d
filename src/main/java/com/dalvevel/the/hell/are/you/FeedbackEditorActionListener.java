/*
 * Lets the email field's keyboard action submit the feedback form.
 */
package com.dalvevel.the.hell.are.you;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FeedbackEditorActionListener implements TextView.OnEditorActionListener
{
    final FeedbackFragment feedbackFragment;

    FeedbackEditorActionListener(FeedbackFragment feedbackFragment)
    {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        // An action id with nonzero action bits, such as IME_ACTION_SEND or IME_ACTION_DONE,
        // submits and consumes the event; 0, as with IME_NULL, returns false so default handling
        // runs.
        if ((actionId & EditorInfo.IME_MASK_ACTION) != 0)
        {
            feedbackFragment.submitFeedback();
            return true;
        }
        else
        {
            return false;
        }
    }
}
