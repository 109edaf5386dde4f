/*
 * Accelerometer callback that compares each reading with the previous one, which is kept in the
 * renderer's accelX, accelY and accelZ fields. If the difference vector is longer than the
 * threshold, it sets the shared static WaterSettings.damping to 1.1.
 */
package com.talbevo.ripple_dandelion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Turns a shake of the device into stronger waves: a damping above 1, which the renderer applies
 * for one step.
 */
final class RendererSensorListener implements SensorEventListener {
	// Change of acceleration between two readings, in m/s^2, well above the jitter of a device at
	// rest and above the first reading of a device lying flat.
	private static final float SHAKE_THRESHOLD = 12f;
	private WaterRenderer renderer;

	RendererSensorListener(WaterRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Example from WallpaperTest: (12, -4, 20) after (0.3, 9.6, 9.9) gives a change of (11.7,
		// -13.6, 10.1), whose length is about 20.6, which is above 12.
		float dx = event.values[0] - renderer.accelX;
		float dy = event.values[1] - renderer.accelY;
		float dz = event.values[2] - renderer.accelZ;
		// The new reading is stored before the threshold test, so the next event is measured
		// against it even when this one counted as a shake.
		renderer.accelX = event.values[0];
		renderer.accelY = event.values[1];
		renderer.accelZ = event.values[2];
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD) {
			// This code only raises damping and never lowers it; WallpaperTest sees damping return
			// to 0.99 after one renderer step.
			WaterSettings.damping = 1.1f;
		}
	}

	/**
	 * Accuracy changes are ignored; only the values in each event are used.
	 */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
