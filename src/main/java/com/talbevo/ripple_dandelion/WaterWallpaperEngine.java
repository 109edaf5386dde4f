/*
 * Connects the water renderer to the live-wallpaper engine. When the application is created it
 * writes default values into the "ffwater" preferences, loads them into WaterSettings, turns on
 * touch events and creates and installs the renderer. Touches go straight to the renderer;
 * visibility changes reach the renderer first, then the shared WaterWallpaperService.refreshNeeded
 * flag is cleared and the settings notification is posted or removed.
 */
package com.talbevo.ripple_dandelion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.eightbitmage.gdxlw.LibdgxWallpaperService;

public final class WaterWallpaperEngine extends com.eightbitmage.gdxlw.LibdgxWallpaperEngine {
	private WaterWallpaperService service;
	private WaterRenderer renderer;

	public WaterWallpaperEngine(WaterWallpaperService service, LibdgxWallpaperService libdgxService) {
		super(service, libdgxService);
		this.service = service;
	}
	
	@Override
	protected final void onCreateApplication(com.badlogic.gdx.backends.android.AndroidLiveWallpaper app) {
		// With the last argument false, defaults are written only if they were never applied
		// before; they must be in place before loadSettings reads the preferences.
		PreferenceManager.setDefaultValues(service, "ffwater", Context.MODE_PRIVATE, R.xml.preferencescreen, false);
		SharedPreferences prefs = service.getSharedPreferences("ffwater", Context.MODE_PRIVATE);
		WaterSettings.loadSettings(prefs, service, null);

		setTouchEventsEnabled(true);

		// Created after loadSettings because the constructor reads WaterSettings.shakeEnabled.
		renderer = new WaterRenderer(service);
		setWallpaperListener(renderer);
		app.initialize(renderer);
	}

	/**
	 * Relies on onCreateApplication(app) having created the renderer first.
	 */
	@Override
    public final void onTouchEvent(MotionEvent event) {
        renderer.handleTouch(event);
    }
	
	@Override
	public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        renderer.setVisible(visible);
        
        // Cleared only outside the preview and after setVisible has rebuilt, so a rebuild in the
        // preview leaves the flag set for the real wallpaper to rebuild as well.
        if (WaterWallpaperService.refreshNeeded && !isPreview()) {
        	WaterWallpaperService.refreshNeeded = false;
        }
        
        // Acts only when becoming visible; the notification uses id 1 both to post and to cancel,
        // so a new post replaces the old one.
        if (visible) {
			if (WaterSettings.notificationEnabled) {
                // show notification
                NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                String ticker = service.getString(R.string.app_name);
                CharSequence contentTitle = service.getString(R.string.app_name);
                CharSequence contentText = service.getString(R.string.changesettings);
                long when = System.currentTimeMillis();
                Context context = service.getApplicationContext();
                // Tapping the notification opens the WaterSettings activity.
                Intent notificationIntent = new Intent(service, WaterSettings.class);
                PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, 0);
                Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.noti)
                        .setTicker(ticker).setWhen(when).setContentTitle(contentTitle)
                        .setContentText(contentText).setContentIntent(contentIntent).build();
                nm.notify(1, notification);
            } else {
                NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(1);
            }
        }
    }

}
