package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the engine's sprite batch: it keeps its projection matrix and draws nothing.
 */
public final class SpriteBatch {
	private final Matrix4 projection = new Matrix4();

	public SpriteBatch(byte size) {
	}

	public Matrix4 getProjectionMatrix() {
		return projection;
	}

	public void begin() {
	}

	public void enableBlending() {
	}

	public void end() {
	}

	public void dispose() {
	}
}
