package com.badlogic.gdx.graphics;

/**
 * Stand-in for the engine's GL: it draws nothing.
 */
public final class d {
	public void glViewport(int x, int y, int width, int height) {
	}

	public void glClear(int mask) {
	}

	public void glEnable(int cap) {
	}

	/** Matrix mode. */
	public void e(int mode) {
	}

	/** Load matrix. */
	public void a(float[] matrix) {
	}

	/** Load identity. */
	public void a() {
	}
}
