/*
 * Dialog click listener whose onClick body is empty, so a click runs no code here.
 */
package com.talbevo.ripple_dandelion;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
