package com.badlogic.gdx.math;

/**
 * Stand-in for the engine's plane through three points: normal . p + d = 0.
 */
public final class c {
	final i normal = new i();
	final float d;

	public c(i p1, i p2, i p3) {
		float ux = p2.a - p1.a, uy = p2.b - p1.b, uz = p2.z - p1.z;
		float vx = p3.a - p1.a, vy = p3.b - p1.b, vz = p3.z - p1.z;
		normal.a(uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx).c();
		d = -(normal.a * p1.a + normal.b * p1.b + normal.z * p1.z);
	}
}
