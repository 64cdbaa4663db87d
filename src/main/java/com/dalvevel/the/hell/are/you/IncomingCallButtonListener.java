/*
 * Routes clicks from the incoming-call screen's two buttons to the fragment: decline goes to
 * onDeclineClicked and answer to onAnswerClicked; any other view id is ignored.
 */
package com.dalvevel.the.hell.are.you;

import android.view.View;

class IncomingCallButtonListener implements View.OnClickListener {
    final IncomingCallFragment fragment;

    IncomingCallButtonListener(IncomingCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.decline_button:
                fragment.onDeclineClicked();
                break;
            case R.id.answer_button:
                fragment.onAnswerClicked();
                break;
        }
    }
}
