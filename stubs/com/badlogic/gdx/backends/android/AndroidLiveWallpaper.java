package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Gdx;
import com.eightbitmage.gdxlw.LibdgxWallpaperListener;

/**
 * Stand-in for the engine's live-wallpaper application: it creates and resizes the listener on the
 * surface's sizes and, while visible, renders about 60 frames a second on the main looper.
 */
public final class AndroidLiveWallpaper implements Runnable {
	private static final long FRAME_MILLIS = 16;
	/**
	 * Frames run on the main looper in this stub, each posted 16 ms after the last one ends,
	 * unlike the engine's Android backend, which renders continuously on its own GL thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Graphics graphics = new Graphics();
	private final Files files;
	private LibdgxWallpaperListener listener;
	private boolean created;
	private long lastFrameTime;

	public AndroidLiveWallpaper(Context context) {
		files = new Files(context.getAssets());
	}

	public void initialize(LibdgxWallpaperListener listener) {
		Gdx.graphics = graphics;
		Gdx.files = files;
		this.listener = listener;
	}

	public void surfaceChanged(int width, int height) {
		graphics.width = width;
		graphics.height = height;
		if (!created) {
			listener.create();
			created = true;
		}
		listener.resize(width, height);
	}

	public void setVisible(boolean visible) {
		handler.removeCallbacks(this);
		if (visible) {
			lastFrameTime = SystemClock.uptimeMillis();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	}

	public boolean isCreated() {
		return created;
	}

	@Override
	public void run() {
		long now = SystemClock.uptimeMillis();
		graphics.deltaTime = (now - lastFrameTime) / 1000f;
		lastFrameTime = now;
		if (created) {
			listener.render();
		}
		handler.postDelayed(this, FRAME_MILLIS);
	}
}
