/*
 * Click listener that opens the WaterSettings activity, using the stored launcher both as the
 * intent's context and to start it.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	private WaterLauncher launcher;

	SettingsClickListener(WaterLauncher l) {
		launcher = l;
	}

	@Override
	public final void onClick(View view) {
		Intent settingsIntent = new Intent(launcher, WaterSettings.class);
		launcher.startActivity(settingsIntent);
	}
}
