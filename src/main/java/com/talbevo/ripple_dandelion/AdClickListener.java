/*
 * Opens the stored URL in a view intent, started from the settings activity, when an ad entry is
 * clicked; returning true marks the click as handled.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class AdClickListener
        implements Preference.OnPreferenceClickListener {

	private WaterSettings settings;
	private final String url;

	AdClickListener(WaterSettings settings, String url) {
		this.settings = settings;
		this.url = url;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		settings.startActivity(intent);
		return true;
	}
}
