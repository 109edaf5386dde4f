package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

/**
 * Stand-in for the engine's perspective camera, looking down -z with y up at a fixed field of view.
 */
public final class PerspectiveCamera {
	/**
	 * Field of view and viewport height are fixed here at 67 degrees and 1, where the engine's
	 * camera takes both from its constructor.
	 */
	private static final double FIELD_OF_VIEW = Math.toRadians(67);
	private static final float VIEWPORT_HEIGHT = 1;
	public final Vector3 position = new Vector3();
	public float near = 1, far = 100;
	public float viewportWidth;
	/** Combined projection and view matrix. */
	public final Matrix4 combined = new Matrix4();

	public PerspectiveCamera(float viewportWidth) {
		this.viewportWidth = viewportWidth;
	}

	/** The combined matrix: projection times the translation by -position, column-major. */
	public void update() {
		float focal = (float) (1 / Math.tan(FIELD_OF_VIEW / 2));
		float p0 = focal / (viewportWidth / VIEWPORT_HEIGHT);
		float p10 = (far + near) / (near - far);
		float p14 = 2 * far * near / (near - far);
		float[] m = combined.val;
		java.util.Arrays.fill(m, 0);
		m[0] = p0;
		m[5] = focal;
		m[10] = p10;
		m[11] = -1;
		m[12] = -p0 * position.x;
		m[13] = -focal * position.y;
		m[14] = -p10 * position.z + p14;
		m[15] = position.z;
	}

	/** The pick ray from the position through the screen point. */
	public Ray getPickRay(int x, int y) {
		float tan = (float) Math.tan(FIELD_OF_VIEW / 2);
		float ndcX = 2f * x / Gdx.graphics.getWidth() - 1;
		float ndcY = 1 - 2f * y / Gdx.graphics.getHeight();
		return new Ray(position, new Vector3(ndcX * tan * viewportWidth / VIEWPORT_HEIGHT, ndcY * tan, -1));
	}
}
