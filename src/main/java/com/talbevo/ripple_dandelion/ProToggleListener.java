/*
 * Blocks each toggle of a full-version checkbox by returning false after showing the offer to buy
 * the full version, leaving the saved value as it was.
 */
package com.talbevo.ripple_dandelion;

import android.preference.Preference;

final class ProToggleListener
        implements Preference.OnPreferenceChangeListener {

	private WaterSettings settings;

	ProToggleListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
	                                        Object newValue) {
		WaterSettings.showFullVersionOffer(settings);
		return false;
	}
}
