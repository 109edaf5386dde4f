package com.eightbitmage.gdxlw;

import android.service.wallpaper.WallpaperService;

/**
 * Stand-in for the live-wallpaper layer's service, the base of the wallpaper service.
 */
public abstract class LibdgxWallpaperService extends WallpaperService {
}
