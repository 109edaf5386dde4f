/*
 * Builds a plain-text share intent with the app name as subject and a store link to this package
 * as text, then lets the user choose the target app through a chooser titled with the share title
 * string.
 */
package com.talbevo.ripple_dandelion;

import android.content.Intent;
import android.view.View;

final class ShareClickListener
        implements View.OnClickListener {

	private WaterSettings settings;

	ShareClickListener(WaterSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(View v) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT, settings.getText(R.string.app_name));
		it.putExtra(Intent.EXTRA_TEXT, settings.getText(R.string.shareappdetail)
		        + ": https://market.android.com/details?id="
		        + settings.getPackageName());
		settings.startActivity(Intent.createChooser(it,
		        settings.getText(R.string.shareapptitle)));
	}
}
