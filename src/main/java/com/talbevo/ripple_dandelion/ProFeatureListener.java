/*
 * Rejects every change to a full-version list setting by returning false after showing the
 * full-version offer, so the stored value stays unchanged.
 */
package com.talbevo.ripple_dandelion;

import android.preference.Preference;

final class ProFeatureListener
        implements Preference.OnPreferenceChangeListener {

	private WaterSettings settings;

	ProFeatureListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
	                                        Object newValue) {
		WaterSettings.showFullVersionOffer(settings);
		return false;
	}
}
