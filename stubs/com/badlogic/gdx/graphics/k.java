package com.badlogic.gdx.graphics;

import com.badlogic.gdx.f;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

/**
 * Stand-in for the engine's perspective camera, looking down -z with y up at a fixed field of view.
 */
public final class k {
	private static final double FIELD_OF_VIEW = Math.toRadians(67);
	private static final float VIEWPORT_HEIGHT = 1;
	/** Position. */
	public final Vector3 a = new Vector3();
	/** Near and far. */
	public float h = 1, i = 100;
	/** Viewport width. */
	public float j;
	/** Combined projection and view matrix. */
	public final Matrix4 f_2 = new Matrix4();

	public k(float viewportWidth) {
		j = viewportWidth;
	}

	/** Update: projection times the translation by -position, column-major. */
	public void a() {
		float focal = (float) (1 / Math.tan(FIELD_OF_VIEW / 2));
		float p0 = focal / (j / VIEWPORT_HEIGHT);
		float p10 = (i + h) / (h - i);
		float p14 = 2 * i * h / (h - i);
		float[] m = f_2.val;
		java.util.Arrays.fill(m, 0);
		m[0] = p0;
		m[5] = focal;
		m[10] = p10;
		m[11] = -1;
		m[12] = -p0 * a.x;
		m[13] = -focal * a.y;
		m[14] = -p10 * a.z + p14;
		m[15] = a.z;
	}

	public void b() {
		a();
	}

	/** The pick ray from the position through the screen point. */
	public Ray a(int x, int y) {
		float tan = (float) Math.tan(FIELD_OF_VIEW / 2);
		float ndcX = 2f * x / f.b.e() - 1;
		float ndcY = 1 - 2f * y / f.b.f();
		return new Ray(a, new Vector3(ndcX * tan * j / VIEWPORT_HEIGHT, ndcY * tan, -1));
	}
}
