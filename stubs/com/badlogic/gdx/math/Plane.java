package com.badlogic.gdx.math;

/**
 * Stand-in for the engine's plane through three points: normal . p + d = 0.
 */
public final class Plane {
	final Vector3 normal = new Vector3();
	final float d;

	public Plane(Vector3 p1, Vector3 p2, Vector3 p3) {
		float ux = p2.x - p1.x, uy = p2.y - p1.y, uz = p2.z - p1.z;
		float vx = p3.x - p1.x, vy = p3.y - p1.y, vz = p3.z - p1.z;
		normal.set(uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx).nor();
		d = -(normal.x * p1.x + normal.y * p1.y + normal.z * p1.z);
	}
}
