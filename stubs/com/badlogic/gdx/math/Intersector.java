package com.badlogic.gdx.math;

import com.badlogic.gdx.math.collision.Ray;

/**
 * Stand-in for the engine's intersector.
 */
public final class Intersector {
	/** True, with the hit point in out, when the ray meets the plane in front of its origin. */
	public static boolean intersectRayPlane(Ray ray, Plane plane, Vector3 out) {
		Vector3 n = plane.normal;
		float denominator = n.x * ray.direction.x + n.y * ray.direction.y + n.z * ray.direction.z;
		// A ray parallel to the plane gives false here even when its origin lies on the plane,
		// where the engine's Intersector returns true with the origin as the hit point.
		if (denominator == 0) {
			return false;
		}
		float t = -(n.x * ray.origin.x + n.y * ray.origin.y + n.z * ray.origin.z + plane.d) / denominator;
		if (t < 0) {
			return false;
		}
		out.set(ray.origin.x + ray.direction.x * t, ray.origin.y + ray.direction.y * t,
		        ray.origin.z + ray.direction.z * t);
		return true;
	}
}
