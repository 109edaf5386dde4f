package com.badlogic.gdx;

import com.badlogic.gdx.graphics.d;

/**
 * Stand-in for the engine's graphics: the GL, the surface's size and the time since the last frame.
 */
public final class Graphics {
	private final d gl = new d();
	public int width;
	public int height;
	public float deltaTime;

	public d b() {
		return gl;
	}

	public int e() {
		return width;
	}

	public int f() {
		return height;
	}

	public float g() {
		return deltaTime;
	}
}
