package com.eightbitmage.gdxlw;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;

/**
 * Stand-in for the live-wallpaper layer's engine: it makes the application on create, hands it the
 * surface size and visibility, and disposes the listener on destroy.
 */
public abstract class LibdgxWallpaperEngine extends WallpaperService.Engine {
	private final Context context;
	private AndroidLiveWallpaper application;
	private LibdgxWallpaperListener listener;

	public LibdgxWallpaperEngine(Context context, LibdgxWallpaperService service) {
		service.super();
		this.context = context;
	}

	protected abstract void onCreateApplication(AndroidLiveWallpaper app);

	public void setWallpaperListener(LibdgxWallpaperListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(SurfaceHolder holder) {
		super.onCreate(holder);
		application = new AndroidLiveWallpaper(context);
		onCreateApplication(application);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		application.surfaceChanged(width, height);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		application.setVisible(visible);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		application.setVisible(false);
		if (application.isCreated()) {
			listener.dispose();
		}
	}
}
