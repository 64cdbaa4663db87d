/*
 * Loops one sound on the ring stream. play creates the player once and stop releases it, while
 * pause and resume act only on a player that exists.
 */
package com.dalvevel.the.hell.are.you.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.dalvevel.the.hell.are.you.contacts.ErrorLogger;

/**
 * Rings a sound on a loop through the platform's MediaPlayer until stopped.
 */
public class SoundPlayer {
    private final Context context;
    private final Uri sound;
    private MediaPlayer mediaPlayer;

    public SoundPlayer(Context context, Uri sound) {
        this.context = context;
        this.sound = sound;
    }

    /**
     * Does nothing while already ringing, or without a sound.
     */
    public void play() {
        // Without this check a second play would create a new player over the one already ringing.
        if (mediaPlayer != null || sound == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // Set before setDataSource and prepare, which MediaPlayer requires, so the sound plays
            // at ringer volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mediaPlayer.setDataSource(context, sound);
            mediaPlayer.setLooping(true);
            // prepare blocks the calling thread until the sound has loaded.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A sound that cannot be played leaves the call silent.
            ErrorLogger.reportException(e);
            // stop releases the half-set-up player and clears it, so a later play can try again.
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Cleared so play can start afresh and pause and resume see no player.
            mediaPlayer = null;
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
}
