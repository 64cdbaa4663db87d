/*
 * Controls the phone's feedback around a call: ringing sound, vibration, the screen wake lock,
 * microphone mute and pausing the sound by proximity. The constructor gathers the system services
 * and a sound player from the provider, and falls back to a silent player when creation yields
 * none. For an incoming call, start rings and vibrates, and stopRinging ends both and unlocks the
 * screen. startListening and stopListening attach the ProximityListener, which reaches back into
 * the shared player field. After release most handles are null, so the null-guarded methods do
 * nothing, but resetScreenLock dereferences screenLock unguarded and needs it still set.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;

import com.dalvevel.the.hell.are.you.call.PlayerProvider;
import com.dalvevel.the.hell.are.you.call.SilentSoundPlayer;
import com.dalvevel.the.hell.are.you.call.SoundPlayer;

public class DeviceFeedbackController {
    protected SensorManager sensorManager;
    protected boolean vibrateOnRing;

    private final Sensor proximitySensor;
    private ProximityListener proximityListener;
    private AudioManager audioManager;
    private ScreenWakeLock screenLock;
    private Vibrator vibrator;

    /**
     * Package-private so ProximityListener can pause and resume it directly.
     */
    SoundPlayer player;

    public DeviceFeedbackController(Activity ctx, PlayerProvider provider, Boolean enableProximity, Boolean vibrateOnRing) {
        screenLock = new ScreenWakeLock(ctx);
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) ctx.getSystemService(Activity.VIBRATOR_SERVICE);
        this.vibrateOnRing = vibrateOnRing;

        try {
            // The player is stopped right after creation so it starts silent. If createPlayer
            // throws, player stays null and is replaced below. If stop throws, the created player
            // is kept.
            player = provider.createPlayer();
            player.stop();
        } catch (Exception e) {
            ErrorLogger.printAndReportException(e);
        }

        if (player == null) {
            player = new SilentSoundPlayer();
        }

        // While this activity is in front, the volume keys adjust the voice-call stream.
        // start(int, Activity) can redirect them later.
        ctx.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        proximityListener = new ProximityListener(this, enableProximity);

        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // A device with no proximity sensor gives null here, so startListening then has no sensor
        // to attach to.
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void vibrateIfNeeded() {
        // The entries are a 0 ms delay, 1000 ms on and 1000 ms off. Repeat index 1 loops from the
        // 1000 ms buzz, so it pulses one second on and one second off until cancelVibration.
        final long[] pattern = new long[]{0, 1000, 1000};
        // Silent mode never vibrates. Vibrate mode always does. Normal mode vibrates only when
        // vibrateOnRing was passed as true.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (vibrator != null) {
                    vibrator.vibrate(pattern, 1);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (vibrateOnRing && vibrator != null) {
                    vibrator.vibrate(pattern, 1);
                }
                break;
        }
    }

    public void cancelVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Releases and disables the lock, then drops every handle. The player is only dereferenced,
     * not stopped, so stopSound has to run first to silence it.
     */
    public void release() {
        if (screenLock != null) {
            screenLock.release();
            screenLock.disable();
            screenLock = null;
        }
        if (player != null) {
            player = null;
        }
        if (audioManager != null) {
            audioManager = null;
        }
        if (vibrator != null) {
            vibrator = null;
        }
        if (proximityListener != null) {
            proximityListener = null;
        }
    }

    /**
     * Unlike release, this keeps the lock object, so lockScreen can acquire it again later.
     */
    public void releaseScreenLock() {
        if (screenLock != null) {
            screenLock.release();
            screenLock.disable();
        }
    }

    /**
     * An IllegalStateException from the player is reported rather than thrown, so a failed play
     * leaves the call flow running.
     */
    public void startSound() {
        if (player != null) {
            try {
                player.play();
            } catch (IllegalStateException e) {
                ErrorLogger.reportException(e);
            }
        }
    }

    public void stopSound() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                ErrorLogger.reportException(e);
            }
        }
    }

    public void lockScreen() {
        if (screenLock != null) {
            screenLock.acquire();
        }
    }

    public void unlockScreen() {
        if (screenLock != null) {
            screenLock.unlock();
        }
    }

    public void startListening() {
        sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListening() {
        sensorManager.unregisterListener(proximityListener);
    }

    public void setVolumeStream(int stream, Activity ctx) {
        if (ctx != null) {
            ctx.setVolumeControlStream(stream);
        }
    }

    public void resetScreenLock() {
        screenLock.reset();
    }

    /**
     * Incoming call: wakes the screen, rings and vibrates until stopRinging.
     */
    public void start() {
        lockScreen();
        startSound();
        vibrateIfNeeded();
    }

    /**
     * Call screen: the volume keys drive the given stream and the screen stays on.
     */
    public void start(int stream, Activity ctx) {
        setVolumeStream(stream, ctx);
        lockScreen();
    }

    public void stop() {
        stopSound();
        cancelVibration();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Uses unlockScreen rather than release, so the lock survives for the call screen that
     * follows.
     */
    public void stopRinging() {
        stop();
        unlockScreen();
    }

    /**
     * The callee's phone rings: the caller hears it ring too.
     */
    public void onCallProgressing() {
        startSound();
    }

    /**
     * A single 300 ms buzz, whatever the ringer mode.
     */
    public void onCallDeclined() {
        if (vibrator != null) {
            vibrator.vibrate(300);
        }
    }

    public void mute() {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(true);
        }
    }

    public void unmute() {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(false);
        }
    }
}
