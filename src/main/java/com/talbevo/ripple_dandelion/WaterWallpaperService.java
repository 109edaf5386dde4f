/*
 * Creates a WaterWallpaperEngine for each engine request and cancels notification id 1 on destroy;
 * the static refreshNeeded flag is raised by the settings screen when the background or addon
 * changes.
 */
package com.talbevo.ripple_dandelion;

import android.app.NotificationManager;
import android.content.Context;
import android.service.wallpaper.WallpaperService;

import com.eightbitmage.gdxlw.LibdgxWallpaperService;

public class WaterWallpaperService extends LibdgxWallpaperService {
	public static boolean refreshNeeded = false;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new WaterWallpaperEngine(this, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
		        .cancel(1);
	}

}
