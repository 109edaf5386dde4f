package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

/**
 * Stand-in for the engine's graphics: the GL, the surface's size and the time since the last frame.
 */
public final class Graphics {
	private final GL10 gl = new GL10();
	public int width;
	public int height;
	public float deltaTime;

	public GL10 getGL10() {
		return gl;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getDeltaTime() {
		return deltaTime;
	}
}
