/*
 * Starts the settings activity's image picking on click, returning false so the preference's own
 * click handling still runs.
 */
package com.talbevo.ripple_dandelion;

import android.preference.Preference;

final class PickImageClickListener
        implements Preference.OnPreferenceClickListener {

	private WaterSettings settings;

	PickImageClickListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		settings.pickImage();
		return false;
	}
}
