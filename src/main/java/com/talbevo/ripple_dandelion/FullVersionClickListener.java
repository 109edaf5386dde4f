/*
 * Preference click handler that shows WaterSettings' full-version offer for the screen it was
 * built with, and returns true to mark the click as handled.
 */
package com.talbevo.ripple_dandelion;

import android.preference.Preference;

final class FullVersionClickListener
        implements Preference.OnPreferenceClickListener {

	private WaterSettings settings;

	FullVersionClickListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		WaterSettings.showFullVersionOffer(settings);
		return true;
	}
}
