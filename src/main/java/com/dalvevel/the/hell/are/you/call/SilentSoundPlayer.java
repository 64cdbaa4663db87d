/*
 * The null sound makes play return at once, so stop, pause and resume never find a player.
 */
package com.dalvevel.the.hell.are.you.call;

/**
 * A SoundPlayer without a sound: it plays nothing.
 */
public class SilentSoundPlayer extends SoundPlayer {
    public SilentSoundPlayer() {
        super(null, null);
    }
}
