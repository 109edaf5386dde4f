/*
 * Robolectric tests that fully set up a fresh launcher activity before each test and then drive
 * its buttons. They cover the opened layout and banner, the defaults written to the ffwater
 * preferences and loaded into WaterSettings' static fields, the help dialog shown before the live
 * wallpaper chooser, and the intents for the settings screen and the maker's other apps. Started
 * intents are read from the activity's shadow rather than actually launched.
 */
package com.talbevo.ripple_dandelion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private WaterLauncher launcher;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the layout, the banner and the stored defaults
		// all exist before any test reads them.
		launcher = Robolectric.buildActivity(WaterLauncher.class).setup().get();
	}

	@Test
	public void opensWithButtonsAndBannerAndWritesDefaults() {
		LinearLayout main = launcher.findViewById(R.id.watermain);
		assertEquals(4, main.getChildCount());
		assertTrue(main.getChildAt(1) instanceof AdView);
		// These values hold right after the launcher opens, with no settings screen opened, so
		// opening the launcher alone writes the defaults and loads them.
		assertEquals("3", launcher.getSharedPreferences("ffwater", 0).getString("ripplesize", null));
		assertEquals(-30f, WaterSettings.rippleAmplitude, 0);
		assertEquals("dandelion", WaterSettings.addon);
		assertEquals("blue_water.png", WaterSettings.selectedImage);
	}

	@Test
	public void setWallpaperShowsHelpThenOpensChooser() {
		launcher.findViewById(R.id.setwall).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(launcher.getString(R.string.app_name)));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An AlertDialog button posts its click to a handler, so the listener, and the activity
		// start it makes, only runs once the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
		        shadowOf(launcher).getNextStartedActivity().getAction());
		// The help dialog's OK both starts the chooser and finishes the launcher.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void settingsOpensWaterSettings() {
		launcher.findViewById(R.id.settings).performClick();
		assertEquals(WaterSettings.class.getName(),
		        shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensTheMakersApps() {
		launcher.findViewById(R.id.more).performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=com.talbevo", intent.getDataString());
	}
}
