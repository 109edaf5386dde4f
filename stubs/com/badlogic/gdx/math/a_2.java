package com.badlogic.gdx.math;

import com.badlogic.gdx.math.a.Ray;

/**
 * Stand-in for the engine's intersector.
 */
public final class a_2 {
	/** True, with the hit point in out, when the ray meets the plane in front of its origin. */
	public static boolean a(Ray ray, c plane, i out) {
		i n = plane.normal;
		float denominator = n.a * ray.direction.a + n.b * ray.direction.b + n.z * ray.direction.z;
		if (denominator == 0) {
			return false;
		}
		float t = -(n.a * ray.origin.a + n.b * ray.origin.b + n.z * ray.origin.z + plane.d) / denominator;
		if (t < 0) {
			return false;
		}
		out.a(ray.origin.a + ray.direction.a * t, ray.origin.b + ray.direction.b * t,
		        ray.origin.z + ray.direction.z * t);
		return true;
	}
}
