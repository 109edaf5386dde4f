package com.badlogic.gdx.graphics;

/**
 * Stand-in for the engine's mesh: it keeps its vertices and indices; rendering draws nothing.
 */
public final class Mesh {
	private float[] vertices;
	private short[] indices;

	/**
	 * All four arguments are ignored here, while the engine's Mesh sizes its vertex and index
	 * buffers from them.
	 */
	public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttribute[] attributes) {
	}

	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	public void setIndices(short[] indices) {
		this.indices = indices;
	}

	public void render() {
	}

	public void dispose() {
		vertices = null;
		indices = null;
	}
}
