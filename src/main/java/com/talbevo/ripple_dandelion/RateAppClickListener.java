/*
 * Preference click handler that opens the market details page for the settings activity's own
 * package name, so the free build links to its _free package. Returning true marks the click as
 * handled.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class RateAppClickListener
        implements Preference.OnPreferenceClickListener {

	private WaterSettings settings;

	RateAppClickListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
		        + settings.getPackageName())));
		return true;
	}
}
