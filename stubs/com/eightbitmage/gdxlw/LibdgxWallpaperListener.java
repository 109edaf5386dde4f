package com.eightbitmage.gdxlw;

/**
 * Stand-in for the live-wallpaper layer's application listener.
 */
public abstract class LibdgxWallpaperListener {
	/** On the first surface. */
	public abstract void create();

	public abstract void resize(int width, int height);

	/** One frame. */
	public abstract void render();

	public abstract void dispose();
}
