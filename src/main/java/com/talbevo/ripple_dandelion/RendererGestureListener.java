/*
 * Gesture callback tied to one renderer: each recognised double tap flips that renderer's
 * rainEnabled field and consumes the event.
 */
package com.talbevo.ripple_dandelion;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the water turns the rain on and off.
 */
final class RendererGestureListener extends GestureDetector.SimpleOnGestureListener {
	private WaterRenderer renderer;

	RendererGestureListener(WaterRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		renderer.rainEnabled = !renderer.rainEnabled;
		return true;
	}
}
