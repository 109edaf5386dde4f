/*
 * Shows the rain instructions the first time the rain setting changes to a value other than "0",
 * and accepts every change.
 */
package com.talbevo.ripple_dandelion;

import android.preference.Preference;

final class RainHelpListener
        implements Preference.OnPreferenceChangeListener {

	private WaterSettings settings;

	RainHelpListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
	                                        Object newValue) {

		if (!"0".equals(newValue)) {
			if (!WaterSettings.rainHelpShown) {
				AppUtil.showMessageDialog(settings, settings.getString(R.string.instruction),
				        settings.getString(R.string.rainhelp));
				// The flag is static, so the dialog appears at most once while the class stays
				// loaded, not once per opening of the screen.
				WaterSettings.rainHelpShown = true;
			}

		}
		return true;
	}
}
