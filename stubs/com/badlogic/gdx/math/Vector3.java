package com.badlogic.gdx.math;

/**
 * Stand-in for the engine's 3D vector.
 */
public final class Vector3 {
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 nor() {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length != 0) {
			set(x / length, y / length, z / length);
		}
		return this;
	}

	/** The squared distance to (x, y) in the x-y plane. */
	public float dst2(float x, float y) {
		float dx = x - this.x;
		float dy = y - this.y;
		return dx * dx + dy * dy;
	}

	@Override
	public String toString() {
		return "[" + x + ":" + y + ":" + z + "]";
	}
}
