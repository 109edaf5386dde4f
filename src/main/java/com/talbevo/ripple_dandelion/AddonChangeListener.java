/*
 * Vetoes an addon list choice whose value is empty and offers the full version instead; any
 * non-empty value is accepted.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class AddonChangeListener
        implements Preference.OnPreferenceChangeListener {

	private WaterSettings settings;

	AddonChangeListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference,
	                                        Object newValue) {
		String value = (String) newValue;
		// In the free build the settings screen gives every addon after the first an empty entry
		// value, so an empty string marks a locked choice.
		boolean ok = value.length() > 0;
		if (!ok) {
			String pname = settings.getPackageName();
			// The store id is the package name cut at the last "_free", e.g. "a.b_free" gives
			// "a.b".
			String pnamepro = pname.substring(0, pname.lastIndexOf("_free"));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
			        + pnamepro));
			AppUtil.showIntentDialog(settings, settings.getString(R.string.getfullver),
			        intent, false);
		}
		return ok;
	}
}
