/*
 * Callback invoked when work finishes, carrying no result data.
 */
package com.dalvevel.the.hell.are.you.sync;

public interface ResultCallback {

    void onComplete();
}
