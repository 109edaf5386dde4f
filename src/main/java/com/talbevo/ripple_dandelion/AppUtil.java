/*
 * Static helpers shared by the app's screens: debug logging under one tag, alert dialogs whose
 * buttons pass their work to small listener classes, loading and rescaling bitmaps from the APK's
 * assets, and replacing the ad banner inside a layout. The class also holds one shared Random
 * instance.
 */
package com.talbevo.ripple_dandelion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.io.InputStream;
import java.util.Random;

/**
 * Shared helpers: logging, dialogs, asset bitmaps and the ad banner.
 */
final class AppUtil {
	static final Random random = new Random();

	static void log(String message) {
		// Every message goes out at debug level under the single WaterWallpaper tag, so one logcat
		// filter on that tag shows all of them.
		Log.d("WaterWallpaper", message);
	}

	/**
	 * OK starts the intent (and finishes the activity when asked); Cancel only closes the dialog.
	 */
	static void showIntentDialog(Activity activity, String message, Intent intent, boolean finish) {
		new AlertDialog.Builder(activity).setMessage(message)
		        .setPositiveButton(android.R.string.ok, new IntentDialogClickListener(intent, activity, finish))
		        .setNegativeButton(android.R.string.cancel, new DismissClickListener()).show();
	}

	static void showDialog(Activity activity, String message, Intent intent, boolean finish) {
		showIntentDialog(activity, message, intent, finish);
	}

	static void showMessageDialog(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
		        .setPositiveButton(android.R.string.ok, new NoOpClickListener()).show();
	}

	/**
	 * Returns null when the asset is missing or does not decode.
	 */
	static Bitmap loadAssetBitmap(Context context, String path) {
		try {
			// Any failure, whether opening the asset or decoding it, reaches the outer catch.
			InputStream is = context.getAssets().open(path);
			try {
				// BitmapFactory.decodeStream returns null rather than throwing on data it cannot
				// decode, and that null is passed straight through.
				return BitmapFactory.decodeStream(is);
			} finally {
				// The finally closes the stream even when decoding throws. If close itself throws,
				// the catch discards an already decoded bitmap and returns null instead.
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The true flag turns on filtering, which smooths the image when it is enlarged or
		// reduced.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Replaces the old banner, if any, with a new one at the given index of the layout.
	 */
	static AdView setupAdView(Activity activity, LinearLayout layout, AdView old, int index) {
		// Removing the old banner before inserting the new one means that the same index on a
		// repeat call puts the new banner where the old one stood. LauncherTest finds it at child
		// 1 of 4.
		if (old != null) {
			layout.removeView(old);
		}
		// This method only creates and places the banner; it does not request an ad.
		AdView adView = new AdView(activity);
		layout.addView(adView, index);
		return adView;
	}
}
