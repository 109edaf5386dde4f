/*
 * Dialog button listener that closes its dialog whichever button was pressed.
 */
package com.talbevo.ripple_dandelion;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
