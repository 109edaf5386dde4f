package com.eightbitmage.gdxlw;

/**
 * Stand-in for the live-wallpaper layer's application listener.
 */
public abstract class a {
	/** Create, on the first surface. */
	public abstract void a();

	/** Resize. */
	public abstract void a(int width, int height);

	/** Render one frame. */
	public abstract void b();

	/** Dispose. */
	public abstract void c();
}
