package com.badlogic.gdx.graphics;

/**
 * Stand-in for the engine's mesh: it keeps its vertices and indices; rendering draws nothing.
 */
public final class j {
	private float[] vertices;
	private short[] indices;

	public j(boolean isStatic, int maxVertices, int maxIndices, w[] attributes) {
	}

	public void a(float[] vertices) {
		this.vertices = vertices;
	}

	public void a(short[] indices) {
		this.indices = indices;
	}

	/** Render. */
	public void d() {
	}

	/** Dispose. */
	public void a() {
		vertices = null;
		indices = null;
	}
}
