/*
 * Click listener that shows a help dialog whose text joins the setlwphelp and app_name strings,
 * with the live wallpaper chooser as its intent.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.view.View;

final class WallpaperHelpClickListener implements View.OnClickListener {
	private WaterLauncher launcher;

	WallpaperHelpClickListener(WaterLauncher l) {
		launcher = l;
	}

	@Override
	public final void onClick(View view) {
		// Any exception from building or showing the dialog is swallowed, so the click then does
		// nothing.
		try {
			AppUtil.showDialog(launcher, launcher.getString(R.string.setlwphelp) + " " + launcher.getString(R.string.app_name),
					new Intent(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), true);
		} catch (Exception ignore) {
		}
	}
}
