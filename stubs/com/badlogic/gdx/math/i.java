package com.badlogic.gdx.math;

/**
 * Stand-in for the engine's 3D vector: a and b are x and y.
 */
public final class i {
	public float a, b, z;

	public i() {
	}

	public i(float x, float y, float z) {
		a(x, y, z);
	}

	public i a(i v) {
		return a(v.a, v.b, v.z);
	}

	public i a(float x, float y, float z) {
		a = x;
		b = y;
		this.z = z;
		return this;
	}

	/** Normalise. */
	public i c() {
		float length = (float) Math.sqrt(a * a + b * b + z * z);
		if (length != 0) {
			a(a / length, b / length, z / length);
		}
		return this;
	}

	/** The squared distance to (x, y) in the x-y plane. */
	public float a(float x, float y) {
		float dx = x - a;
		float dy = y - b;
		return dx * dx + dy * dy;
	}

	@Override
	public String toString() {
		return "[" + a + ":" + b + ":" + z + "]";
	}
}
