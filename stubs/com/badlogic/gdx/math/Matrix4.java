package com.badlogic.gdx.math;

import java.util.Arrays;

/**
 * Stand-in for the engine's 4x4 matrix, column-major.
 */
public final class Matrix4 {
	public final float[] val = new float[16];

	/** A 2D orthographic projection of the given rectangle, near 0 and far 1. */
	public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
		Arrays.fill(val, 0);
		val[0] = 2 / width;
		val[5] = 2 / height;
		val[10] = -2;
		val[12] = -(2 * x + width) / width;
		val[13] = -(2 * y + height) / height;
		val[14] = -1;
		val[15] = 1;
		return this;
	}
}
