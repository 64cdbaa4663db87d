/*
 * Pauses the owner's sound player when the proximity reading reaches 5 and resumes it when the
 * reading drops back below, acting only when the reading crosses that line. The far flag remembers
 * the last side, so repeated readings on one side do nothing. Because far starts false, a first
 * near reading is ignored.
 */
package com.dalvevel.the.hell.are.you.contacts;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ProximityListener implements SensorEventListener {
    final DeviceFeedbackController owner;
    private final boolean enabled;
    private boolean far;

    public ProximityListener(DeviceFeedbackController owner, Boolean enableProximity) {
        this.owner = owner;
        this.far = false;
        this.enabled = enableProximity;
    }

    /**
     * Accuracy changes are ignored; only the distance value matters.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float distance = sensorEvent.values[0];
        // Worked example for readings 0, 8, 8, 2: the 0 does nothing, the first 8 pauses, the
        // second 8 is ignored, and the 2 resumes.
        float max = 5.0f;
        if (distance >= max && !far) {
            far = true;
            // When disabled, far still tracks the readings but the player is left alone.
            if (owner.player != null && enabled) {
                try {
                    owner.player.pause();
                } catch (IllegalStateException e) {
                    ErrorLogger.reportException(e);
                }
            }
        } else if (distance < max && far) {
            far = false;
            if (owner.player != null && enabled) {
                try {
                    owner.player.resume();
                } catch (IllegalStateException e) {
                    ErrorLogger.reportException(e);
                }
            }
        }
    }
}
