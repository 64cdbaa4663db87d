/*
 * Creates the shared PlayerProvider on the first call and returns that same one afterwards; App
 * calls it when the process starts.
 */
package com.dalvevel.the.hell.are.you.call;

import com.dalvevel.the.hell.are.you.core.AppState;

/**
 * The app has one call client, kept in AppState.callClient.
 */
public class PushHandlerFactory {
    public static PlayerProvider create() {
        if (AppState.callClient == null) {
            AppState.callClient = new PlayerProvider();
        }
        return AppState.callClient;
    }
}
