/*
 * Lets finishDelayed run CallScreenFragment.finishCall 2500 ms later through a Handler post.
 */
package com.dalvevel.the.hell.are.you;

class FinishCallRunnable implements Runnable {

    final CallScreenFragment fragment;

    FinishCallRunnable(CallScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.finishCall();
    }
}
