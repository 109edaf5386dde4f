/*
 * Robolectric tests of the WaterSettings preference screen. The free build keeps its real package
 * name, which ends in _free; the PaidSettings subclass stands for the paid build. Before each
 * test, the ffwater preferences receive the XML defaults and are loaded into WaterSettings' static
 * fields as at start-up. Each test then opens a screen, clicks or chooses preferences, and checks
 * started intents, dialogs, stored values and static fields. Native graphics mode lets the
 * background test decode, crop and inspect real pixels.
 */
package com.talbevo.ripple_dandelion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.droid4you.util.cropimage.CropImage;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/** The paid build: only this test-only package name lacks "_free". */
	public static class PaidSettings extends WaterSettings {
		/**
		 * Overriding getPackageName alone is enough for the tests to see paid behaviour: no star
		 * titles, no full-version entry, and every add-on selectable.
		 */
		@Override
		public String getPackageName() {
			return "com.talbevo.ripple_dandelion";
		}
	}

	/**
	 * The same ffwater file the screens use, read directly to check what was stored.
	 */
	private SharedPreferences prefs;

	@Before
	public void loadAsTheLauncherDoes() {
		// A plain activity is enough to serve as the Context for writing and loading the defaults.
		Activity app = Robolectric.setupActivity(Activity.class);
		// With readAgain false, defaults are written only for keys that have no value and only if
		// defaults were not already marked as set.
		PreferenceManager.setDefaultValues(app, "ffwater", 0, R.xml.preferencescreen, false);
		prefs = app.getSharedPreferences("ffwater", 0);
		// A null key reloads every setting, so each test starts with the default values, such as
		// rippleSize 3, in the static fields.
		WaterSettings.loadSettings(prefs, app, null);
		// These static flags survive from test to test within one process. Clearing them here
		// means any true value a test sees comes from its own actions.
		WaterWallpaperService.refreshNeeded = false;
		WaterSettings.rainHelpShown = false;
	}

	/**
	 * Each call builds and fully sets up a new activity, so one test can open both builds.
	 */
	private static WaterSettings open(Class<? extends WaterSettings> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static void click(WaterSettings s, String key) {
		s.findPreference(key).performClick(s.getPreferenceScreen());
		// Idling the main looper runs anything the click posted before the test reads its effects.
		ShadowLooper.idleMainLooper();
	}

	/** What the list's dialog does with a chosen value. */
	private static void choose(WaterSettings s, String key, String value) {
		ListPreference lp = (ListPreference) s.findPreference(key);
		Preference.OnPreferenceChangeListener l = lp.getOnPreferenceChangeListener();
		// A false return from the change listener leaves the stored value untouched. This is how
		// the free build's refusal shows up, for example ripplesize staying 3.
		if (l == null || l.onPreferenceChange(lp, value)) {
			lp.setValue(value);
		}
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Presses OK on the newest dialog and returns the next intent the activity started, or null if
	 * there is none. getNextStartedActivity removes that intent from the shadow's queue.
	 */
	private static Intent okAndStarted(Activity a) {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void opensPreferencesWithShareAndBannerAndStars() {
		WaterSettings s = open(WaterSettings.class);
		LinearLayout root = s.findViewById(R.id.settingsroot);
		assertTrue(root.getChildAt(0) instanceof AdView);
		assertEquals(R.id.sharethis, root.getChildAt(1).getId());
		assertSame(s.getListView(), root.getChildAt(2));
		assertEquals("ffwater", s.getPreferenceManager().getSharedPreferencesName());
		for (String key : new String[] { "imgownbg", "useownbg", "ripplesize", "sound" }) {
			assertTrue(s.findPreference(key).getTitle().toString().startsWith("\u2605"));
		}
		assertFalse(open(PaidSettings.class).findPreference("ripplesize").getTitle().toString().startsWith("\u2605"));
	}

	@Test
	public void shareOffersAppNameAndStoreLink() {
		WaterSettings s = open(WaterSettings.class);
		s.findViewById(R.id.sharethis).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		// The actual send intent travels inside the chooser as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(s.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talbevo.ripple_dandelion_free"));
	}

	@Test
	public void fullVersionOfferOpensThePaidPackageAndIsGoneWhenPaid() {
		WaterSettings s = open(WaterSettings.class);
		click(s, "fullver");
		// The offer drops _free from the package name, so the free
		// com.talbevo.ripple_dandelion_free links to com.talbevo.ripple_dandelion. The paid screen
		// removes the fullver entry entirely.
		assertEquals("market://details?id=com.talbevo.ripple_dandelion", okAndStarted(s).getDataString());
		assertNull(open(PaidSettings.class).findPreference("fullver"));
	}

	@Test
	public void rateOpensThisPackage() {
		WaterSettings s = open(WaterSettings.class);
		click(s, "rateapp");
		Intent intent = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.talbevo.ripple_dandelion_free", intent.getDataString());
	}

	@Test
	public void addonsAreLabelledAndLockedAfterTheFirstInTheFreeBuild() {
		WaterSettings s = open(WaterSettings.class);
		ListPreference addon = (ListPreference) s.findPreference("addon");
		// Entries and values line up by index: the first pair is 00 None with value "-". In the
		// free build, add-ons after dandelion get an empty value, so Leaves has "".
		assertArrayEquals(new CharSequence[] { "00 None", "Dandelion", "Leaves" }, addon.getEntries());
		assertArrayEquals(new CharSequence[] { "-", "dandelion", "" }, addon.getEntryValues());
		// Choosing the empty value is refused: the add-on stays dandelion and the full-version
		// dialog opens, and its OK opens the paid package.
		choose(s, "addon", "");
		assertEquals("dandelion", WaterSettings.addon);
		assertEquals("market://details?id=com.talbevo.ripple_dandelion", okAndStarted(s).getDataString());
		// A permitted choice takes effect at once and flags the wallpaper for a refresh.
		choose(s, "addon", "-");
		assertEquals("-", WaterSettings.addon);
		assertTrue(WaterWallpaperService.refreshNeeded);

		addon = (ListPreference) open(PaidSettings.class).findPreference("addon");
		// In the paid build, every add-on's value is its own name in lower case.
		assertArrayEquals(new CharSequence[] { "-", "dandelion", "leaves" }, addon.getEntryValues());
	}

	@Test
	public void imagesAreLabelledFromTheirFileNames() {
		ListPreference imgbg = (ListPreference) open(WaterSettings.class).findPreference("imgbg");
		// Labels come from the file names with the extension removed, underscores turned into
		// spaces and the first letter capitalised, so green_pond.png becomes Green pond.
		assertArrayEquals(new CharSequence[] { "Blue water", "Green pond" }, imgbg.getEntries());
		assertArrayEquals(new CharSequence[] { "blue_water.png", "green_pond.png" }, imgbg.getEntryValues());
	}

	@Test
	public void ownBackgroundIsPickedCroppedScaledMirroredAndSaved() throws Exception {
		WaterSettings s = open(WaterSettings.class);
		// The first click asks for an image with ACTION_PICK; the test supplies the answer by
		// calling onActivityResult itself.
		click(s, "imgownbg");
		Intent pick = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// 300x200, red left and blue right: the centred square is half red, half blue
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		int[] blue = new int[150 * 200];
		Arrays.fill(blue, Color.BLUE);
		// Offset 0 with stride 150 matches the width of the blue array, which covers columns 150
		// to 299 across all 200 rows.
		photo.setPixels(blue, 0, 150, 150, 0, 150, 200);
		File picked = new File(s.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picked);
		// JPEG shifts colours slightly, which is why the pixel checks below use bounds of >200 and
		// <60 rather than exact values.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// Request code 0 carries the picked image, and the screen answers it by starting the
		// cropper.
		s.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(s).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		assertEquals(1024, crop.getIntExtra("outputX", 0));
		// Running CropImage with the screen's own intent performs the crop here. Its result then
		// arrives with request code 1 and null data, so what follows depends only on what the
		// cropper saved.
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		s.onActivityResult(1, Activity.RESULT_OK, null);

		// The centred 200x200 square of the 300x200 photo spans columns 50 to 249: red on the
		// left, blue on the right. After scaling to 1024, blue appears at x 200 and red at x 824
		// on row 512, so the saved image is mirrored left to right.
		Bitmap bg = BitmapFactory.decodeFile(new File(s.getFilesDir(), "bg.jpg").getPath());
		assertEquals(1024, bg.getWidth());
		assertEquals(1024, bg.getHeight());
		assertTrue(Color.blue(bg.getPixel(200, 512)) > 200 && Color.red(bg.getPixel(200, 512)) < 60);
		assertTrue(Color.red(bg.getPixel(824, 512)) > 200 && Color.blue(bg.getPixel(824, 512)) < 60);
		// Once an own background is saved, the image list is disabled and the wallpaper is flagged
		// for a refresh.
		assertFalse(s.findPreference("imgbg").isEnabled());
		assertTrue(WaterWallpaperService.refreshNeeded);
	}

	@Test
	public void paidToggleNeedsAUsableBackgroundAndIsClearedWithoutOne() throws Exception {
		WaterSettings s = open(PaidSettings.class);
		// In the paid build, with no bg.jpg saved, turning the option on opens the picker first.
		click(s, "useownbg");
		assertEquals(Intent.ACTION_PICK, shadowOf(s).getNextStartedActivity().getAction());
		// A crop result with no bg.jpg behind it puts everything back in the no-background state:
		// the checkbox, the static flag and the enabled image list.
		s.onActivityResult(1, Activity.RESULT_OK, null);
		assertFalse(((CheckBoxPreference) s.findPreference("useownbg")).isChecked());
		assertFalse(WaterSettings.useOwnBackground);
		assertTrue(s.findPreference("imgbg").isEnabled());

		// A usable 1024x1024 bg.jpg is written where the cropper would save it, so the next click
		// can turn the option on without picking.
		FileOutputStream out = s.openFileOutput("bg.jpg", 0);
		Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// Cleared here so that the true asserted below can only come from the second click.
		WaterWallpaperService.refreshNeeded = false;
		click(s, "useownbg");
		// With a usable bg.jpg present, the click starts nothing.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(s.findPreference("imgbg").isEnabled());
		assertTrue(WaterWallpaperService.refreshNeeded);
	}

	@Test
	public void proSettingsAreRejectedWithTheOfferInTheFreeBuild() {
		WaterSettings s = open(WaterSettings.class);
		// The free build refuses a ripple size of 5: both the stored string and rippleSize stay 3,
		// and the getfullver message appears.
		choose(s, "ripplesize", "5");
		assertEquals("3", prefs.getString("ripplesize", null));
		assertEquals(3, WaterSettings.rippleSize);
		assertEquals(s.getString(R.string.getfullver), shadowOf(dialog()).getMessage().toString());
		click(s, "shake");
		// The stored shake value is false, since the true passed here is only the fallback for a
		// missing key. The checkbox click is refused the same way the list choice was.
		assertFalse(prefs.getBoolean("shake", true));
		assertEquals("market://details?id=com.talbevo.ripple_dandelion", okAndStarted(s).getDataString());
	}

	@Test
	public void rainHelpIsShownOncePerProcessInThePaidBuild() {
		WaterSettings s = open(PaidSettings.class);
		choose(s, "rain", "10");
		// rainHelpShown was cleared in set-up, so the first rain choice in the paid build shows
		// the help dialog.
		AlertDialog help = dialog();
		assertEquals(s.getString(R.string.rainhelp), shadowOf(help).getMessage().toString());
		assertEquals(10, WaterSettings.rainMode);
		choose(s, "rain", "40");
		// The second choice leaves the same dialog as the newest one, so no further help dialog
		// appeared, while rainMode still follows each choice: 10, then 40.
		assertSame(help, dialog());
		assertEquals(40, WaterSettings.rainMode);
	}

	@Test
	public void recommendationsFillTheBuildsCategoryAndOpenTheirUrl() {
		WaterSettings s = open(WaterSettings.class);
		PreferenceCategory top = (PreferenceCategory) s.findPreference("recommend_top");
		// The free build fills recommend_top with two entries and removes recommend_bottom; the
		// paid build does the reverse, with one entry.
		assertEquals(2, top.getPreferenceCount());
		assertNull(s.findPreference("recommend_bottom"));
		// performClick with the screen runs the entry's own click handling, as a tap in the list
		// would. Here it opens the maker's market search.
		top.getPreference(1).performClick(s.getPreferenceScreen());
		assertEquals("market://search?q=com.talbevo", shadowOf(s).getNextStartedActivity().getDataString());

		s = open(PaidSettings.class);
		assertEquals(1, ((PreferenceCategory) s.findPreference("recommend_bottom")).getPreferenceCount());
		assertNull(s.findPreference("recommend_top"));
	}

	@Test
	public void changesAreReloadedAtOnceAndOneKeyReloadsOnlyItself() {
		// commit writes synchronously, so the loads below already see ripplesize 5 and touch 2.
		prefs.edit().putString("ripplesize", "5").putString("touch", "2").commit();
		// Passing the key "touch" reloads only touchMode; rippleSize keeps 3 despite the stored 5
		// until a null key reloads everything.
		WaterSettings.loadSettings(prefs, RuntimeEnvironment.getApplication(), "touch");
		assertEquals(2, WaterSettings.touchMode);
		assertEquals(3, WaterSettings.rippleSize);
		WaterSettings.loadSettings(prefs, RuntimeEnvironment.getApplication(), null);
		assertEquals(5, WaterSettings.rippleSize);

		WaterSettings s = open(WaterSettings.class);
		// A change made on the screen reaches the static fields immediately and flags a refresh,
		// with no separate reload.
		choose(s, "imgbg", "green_pond.png");
		assertEquals("green_pond.png", WaterSettings.selectedImage);
		assertTrue(WaterWallpaperService.refreshNeeded);
	}
}
