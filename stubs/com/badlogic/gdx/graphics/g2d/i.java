package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the engine's sprite batch: it keeps its projection matrix and draws nothing.
 */
public final class i {
	private final Matrix4 projection = new Matrix4();

	public i(byte size) {
	}

	/** Projection matrix. */
	public Matrix4 e() {
		return projection;
	}

	/** Begin. */
	public void b() {
	}

	/** Enable blending. */
	public void d() {
	}

	/** End. */
	public void c() {
	}

	/** Dispose. */
	public void a() {
	}
}
