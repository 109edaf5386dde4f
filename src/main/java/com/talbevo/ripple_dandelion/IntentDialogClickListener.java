/*
 * Dialog button listener that starts the stored intent on the stored activity when the intent is
 * not null, then finishes that activity when finishOnClick is set; either step can also run alone.
 */
package com.talbevo.ripple_dandelion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class IntentDialogClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final Intent intent;
	private final boolean finishOnClick;

	IntentDialogClickListener(Intent i, Activity a, boolean finish) {
		intent = i;
		activity = a;
		finishOnClick = finish;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (intent != null) {
			activity.startActivity(intent);
		}
		if (finishOnClick) {
			activity.finish();
		}
	}
}
