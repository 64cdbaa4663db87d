/*
 * CallTimerTask.run posts this runnable so that the elapsed-time label is updated on the UI
 * thread.
 */
package com.dalvevel.the.hell.are.you;

class TimerTickRunnable implements Runnable {
    final CallTimerTask timerTask;

    TimerTickRunnable(CallTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.updateElapsed();
    }
}
