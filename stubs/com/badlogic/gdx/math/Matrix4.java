package com.badlogic.gdx.math;

import java.util.Arrays;

/**
 * Stand-in for the engine's 4x4 matrix, column-major.
 */
public final class Matrix4 {
	public final float[] a = new float[16];

	/** A 2D orthographic projection of the given rectangle, near 0 and far 1. */
	public Matrix4 b(float x, float y, float width, float height) {
		Arrays.fill(a, 0);
		a[0] = 2 / width;
		a[5] = 2 / height;
		a[10] = -2;
		a[12] = -(2 * x + width) / width;
		a[13] = -(2 * y + height) / height;
		a[14] = -1;
		a[15] = 1;
		return this;
	}
}
