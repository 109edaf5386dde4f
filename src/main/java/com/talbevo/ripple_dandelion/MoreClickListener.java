/*
 * Button handler that starts an ACTION_VIEW intent on a market search URI built from the
 * launcher's own package name.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the market's list of the maker's apps, named by the package name up to its last dot.
 */
final class MoreClickListener implements View.OnClickListener {
	private WaterLauncher launcher;

	MoreClickListener(WaterLauncher l) {
		launcher = l;
	}

	@Override
	public final void onClick(View view) {
		// For com.talbevo.ripple_dandelion, everything before the last dot gives the query
		// com.talbevo.
		String pname = launcher.getPackageName();
		launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q="
		        + pname.substring(0, pname.lastIndexOf('.')))));
	}
}
