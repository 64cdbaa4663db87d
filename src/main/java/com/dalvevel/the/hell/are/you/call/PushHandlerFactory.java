package com.dalvevel.the.hell.are.you.call;

import com.dalvevel.the.hell.are.you.core.AppState;

/**
 * The app has one call client, kept in AppState.state.
 */
public class PushHandlerFactory {
    public static PlayerProvider create() {
        if (AppState.state == null) {
            AppState.state = new PlayerProvider();
        }
        return AppState.state;
    }
}
