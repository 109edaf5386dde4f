/*
 * Settings screen for the wallpaper plus the static fields that hold the current settings for the
 * rest of the program. loadSettings fills those fields from the "ffwater" preferences, all at once
 * with a null key, or one key at a time when onSharedPreferenceChanged reports a change. onCreate
 * builds the screen, fills the addon and background lists from asset folders, locks full-version
 * options in the free build and loads recommendation entries. A custom background passes through
 * pickImage, then onActivityResult request 0 copies the picked file to bgtmp.jpg and starts a
 * crop, and request 1 scales, mirrors and saves bg.jpg.
 */
package com.talbevo.ripple_dandelion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImage;
import com.google.ads.AdView;
import com.third.party.IconPreferenceScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class WaterSettings
        extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static short gridWidth = 100;
	public static short gridHeight = 100;
	/**
	 * The inverse sizes are computed from the grid sizes only at class load, e.g. 1f / 100 = 0.01,
	 * and are not recomputed if the sizes change.
	 */
	public static float inverseGridWidth = 1f / gridWidth;
	public static float inverseGridHeight = 1f / gridHeight;
	public static float damping = 0.99f;
	/**
	 * Side in pixels of the square background texture; the crop request, the resize and the size
	 * check on a stored bg.jpg all use it.
	 */
	public static int textureSize = 1024;
	private static String[] imageNames;
	/**
	 * Absolute paths of bgtmp.jpg and bg.jpg in the app's private files directory; they stay null
	 * until loadSettings has run once.
	 */
	private static String tempImagePath = null;
	public static String bgImagePath = null;

	public static String addon, selectedImage, imageFolder = "imgbg";

	public static boolean notificationEnabled = true;
	public static String[] addonNames;
	public static boolean useOwnBackground;
	/**
	 * These starting values hold only until loadSettings runs, whose defaults differ, e.g.
	 * rippleSize becomes 3 when nothing is stored.
	 */
	public static int rippleSize = 4;
	public static float rippleAmplitude = -10.0f;
	public static float rippleSpeed = 0.05f;
	/**
	 * Either 1.5 or 0, mapped from the rippleinfinite checkbox.
	 */
	public static float rippleInfiniteFactor = 1.5f;
	public static int rainMode = 0;
	public static int touchMode = 1;
	public static boolean shakeEnabled = false;
	public static int soundMode = 0;
	/**
	 * Raised by RainHelpListener once the rain instructions have been shown.
	 */
	public static boolean rainHelpShown = false;
	private AdView adView;

	/**
	 * With a null key every setting is loaded and the addon and background asset folders are
	 * listed; a non-null key reloads only that setting, so a change event touches one field. List
	 * preferences store strings, so numeric settings are parsed here, and a string that is not a
	 * number throws NumberFormatException.
	 */
	public static void loadSettings(SharedPreferences sp, Context context,
	                                String key) {
		if (key == null) {
			// Listing errors are ignored, leaving the earlier array, which is null on the first
			// load.
			AssetManager asma = context.getAssets();
			try {
				addonNames = asma.list("addon");
			} catch (Exception e) {
				// should ignore
			}
			try {
				imageNames = asma.list(imageFolder);
			} catch (Exception e) {
				// should ignore
			}
		}

		if ("notisetting".equals(key) || key == null) {
			notificationEnabled = sp.getBoolean("notisetting", true);
		}
		if ("addon".equals(key) || key == null) {
			// Defaults to the first addon folder name, or to an empty string when there is none.
			addon = sp.getString("addon", addonNames != null
			        && addonNames.length > 0 ? addonNames[0] : "");
		}
		if ("imgbg".equals(key) || key == null) {
			selectedImage = sp.getString("imgbg", imageNames[0]);
		}
		if ("useownbg".equals(key) || key == null) {
			useOwnBackground = sp.getBoolean("useownbg", false);
		}
		if ("ripplesize".equals(key) || key == null) {
			rippleSize = Integer.parseInt(sp.getString("ripplesize", "3"));
		}
		if ("rippleamplitude".equals(key) || key == null) {
			rippleAmplitude = Float.parseFloat(sp.getString("rippleamplitude",
			        "-30"));
		}
		if ("ripplespeed".equals(key) || key == null) {
			rippleSpeed = Float.parseFloat(sp.getString("ripplespeed", "0.075"));
		}
		if ("rippleinfinite".equals(key) || key == null) {
			// A checked box gives a factor of 1.5, an unchecked one 0.
			rippleInfiniteFactor = sp.getBoolean("rippleinfinite", true) ? 1.5f
			        : 0f;
		}
		if ("rain".equals(key) || key == null) {
			rainMode = Integer.parseInt(sp.getString("rain", "0"));
		}
		if ("touch".equals(key) || key == null) {
			touchMode = Integer.parseInt(sp.getString("touch", "1"));
		}
		if ("shake".equals(key) || key == null) {
			shakeEnabled = sp.getBoolean("shake", false);
		}
		if ("sound".equals(key) || key == null) {
			soundMode = Integer.parseInt(sp.getString("sound", "0"));
		}
		// The paths are recomputed on every call, whatever the key, so pickImage and
		// onActivityResult can use them after any load.
		File tempFile = new File(context.getFilesDir(), "bgtmp.jpg");
		File bgFile = new File(context.getFilesDir(), "bg.jpg");

		tempImagePath = tempFile.getAbsolutePath();
		bgImagePath = bgFile.getAbsolutePath();

		AppUtil.log("noti=" + notificationEnabled);
		AppUtil.log("imgbg=" + selectedImage);
		AppUtil.log("useownbg=" + useOwnBackground);
		AppUtil.log("ripplesize=" + rippleSize);
		AppUtil.log("riplpeamplitude=" + rippleAmplitude);
		AppUtil.log("ripplespeed=" + rippleSpeed);
		AppUtil.log("rippleinfinite=" + rippleInfiniteFactor);
		AppUtil.log("rain=" + rainMode);
		AppUtil.log("touch=" + touchMode);
		AppUtil.log("shake=" + shakeEnabled);
		AppUtil.log("sound=" + soundMode);

	}

	/**
	 * Makes sure bgtmp.jpg can be created before launching the gallery picker; if it still does
	 * not exist a toast is shown, an exception is only logged, and in both cases no picker starts.
	 * Request code 0 sends the result to the copy step in onActivityResult.
	 */
	final void pickImage() {
		try {
			File tmp = new File(tempImagePath);
			tmp.createNewFile();
			if (!tmp.exists()) {
				Toast.makeText(this, R.string.errownbg, Toast.LENGTH_LONG).show();
				AppUtil.log("************ error create file");
				return;
			}
		} catch (Exception e) {
			AppUtil.log("************ exp: " + e.toString());
			return;
		}

		Intent it = new Intent(Intent.ACTION_PICK);
		it.setType("image/*");
		startActivityForResult(it, 0);
	}

	/**
	 * Reads numbered entries ad.title.N, ad.url.N and ad.icon.N from the free or paid properties
	 * asset and adds one icon preference per entry, stopping at the first N whose title, URL or
	 * icon bitmap is missing. Entries go to the top category in the free build and to the bottom
	 * one otherwise.
	 */
	private void loadAds() {
		AssetManager as = getAssets();
		InputStream is = null;
		PreferenceCategory pcategory = (PreferenceCategory) findPreference("recommend_top");
		PreferenceCategory pcategory_ = (PreferenceCategory) findPreference("recommend_bottom");
		int i = 0;
		String filename = WaterRenderer.isFreeVersion(this) ? "ad/ad.ini"
		        : "ad/adpaid.ini";
		try {
			is = as.open(filename);
			Properties p = new Properties();
			p.load(is);
			// For example, with entries 0 and 1 complete and ad.title.2 absent, two entries are
			// added and i ends at 2.
			while (true) {
				String title = p.getProperty("ad.title." + i);
				String url = p.getProperty("ad.url." + i);
				String sicon = p.getProperty("ad.icon." + i);
				Bitmap bitmap = AppUtil.loadAssetBitmap(this, "ad/" + sicon);
				if (title != null && url != null && bitmap != null) {
					IconPreferenceScreen ip0 = new IconPreferenceScreen(this);
					ip0.setTitle(title);
					Drawable icon = new BitmapDrawable(bitmap);
					ip0.setIcon(icon);
					ip0.setOnPreferenceClickListener(new AdClickListener(this,
					        url));
					if (WaterRenderer.isFreeVersion(this))
						pcategory.addPreference(ip0);
					else
						pcategory_.addPreference(ip0);
					i++;
				} else {
					break;
				}
			}
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			// This runs even after an exception, so a failed read with i still 0 removes both
			// categories; otherwise only the category not used by this build is removed.
			PreferenceScreen psc = (PreferenceScreen) findPreference("prefmain");
			if (i == 0) {
				psc.removePreference(pcategory);
				psc.removePreference(pcategory_);
			} else if (WaterRenderer.isFreeVersion(this)) {
				psc.removePreference(pcategory_);
			} else {
				psc.removePreference(pcategory);
			}
		}
	}

	// offers the full version, whose package name is this one without "_free"
	static void showFullVersionOffer(WaterSettings settings) {
		String pname = settings.getPackageName();
		// For example, "a.b_free" gives "a.b".
		String pnamepro = pname.substring(0, pname.lastIndexOf("_free"));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
		        + pnamepro));
		AppUtil.showIntentDialog(settings, settings.getString(R.string.getfullver), intent,
		        false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
	                                Intent intent) {
		// Request 0 is the image picker result and request 1 is the crop result. A cancelled pick
		// or crop clears the own-background option when no background file exists.
		if (resultCode != RESULT_OK) {
			CheckBoxPreference ownBackground = (CheckBoxPreference) findPreference("useownbg");
			if (ownBackground != null && !new File(bgImagePath).exists())
				ownBackground.setChecked(false);
			return;
		}
		// The streams are declared outside the try so the finally block can close them when
		// copying fails part-way.
		FileOutputStream outputstream = null;
		FileInputStream inputStream = null;
		if (requestCode == 0) {
			try {
				String path = null;
				if (intent != null && intent.getData() != null) {
					Uri uri = intent.getData();
					path = uri.getPath();
					// The URI path may not be a real file, so the path is looked up in the
					// MediaStore DATA column; a null cursor or a missing row or column throws.
					if (path == null || !new File(path).exists()) {
						String[] projection = { MediaStore.Images.Media.DATA };

						Cursor cursor = getContentResolver().query(uri,
						        projection, null, null, null);

						try {
							cursor.moveToFirst();
							path = cursor
							        .getString(cursor
							                .getColumnIndex(MediaStore.Images.Media.DATA));
						} finally {
							cursor.close();
						}
					}
					// Only an existing file is copied; if no usable path was found, nothing
					// further happens and no crop starts.
					if (path != null && new File(path).exists()) {

						// The picked image is copied into the private bgtmp.jpg, whose path is
						// handed to the crop activity, so the crop works on a local copy.
						outputstream = this.openFileOutput("bgtmp.jpg",
						        MODE_PRIVATE);
						inputStream = new FileInputStream(path);

						byte[] buffer = new byte[2056];
						int bufferRead;
						// Copies in chunks until read returns -1 at end of stream.
						while (true) {
							bufferRead = inputStream.read(buffer);
							if (bufferRead < 0) {
								break;
							}
							outputstream.write(buffer, 0, bufferRead);
						}

						// The streams are closed before the crop starts, so the copy is complete
						// when the crop activity opens the file.
						if (inputStream != null)
							inputStream.close();
						if (outputstream != null)
							outputstream.close();

						// crop the copied image to a square texture
						Intent in = new Intent(this, CropImage.class);
						// Asks for a square crop scaled to textureSize on both sides, e.g. 1024 by
						// 1024; request 1 then decodes tempImagePath.
						in.putExtra("image-path", tempImagePath);
						in.putExtra("scale", true);
						in.putExtra("aspectX", textureSize);
						in.putExtra("aspectY", textureSize);
						in.putExtra("outputX", textureSize);
						in.putExtra("outputY", textureSize);
						startActivityForResult(in, 1);
					}
				}
			} catch (Exception e) {
				// Any failure in the lookup or the copy lands here: the user sees a toast, and the
				// own-background checkbox is cleared unless an earlier bg.jpg still exists.
				AppUtil.log("failed to import own background, exp: " + e.toString());
				Toast.makeText(this, R.string.errownbg, Toast.LENGTH_LONG).show();
				CheckBoxPreference ownBackground = (CheckBoxPreference) findPreference("useownbg");
				if (ownBackground != null && !new File(bgImagePath).exists())
					ownBackground.setChecked(false);
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (Exception e) {
				}
				try {
					if (outputstream != null)
						outputstream.close();
				} catch (Exception e) {
				}
			}
		} else if (requestCode == 1) {
			File f = new File(bgImagePath);
			// resize and mirror the cropped image into the background texture
			try {
				// The crop output is scaled to textureSize on both sides, so the saved bg.jpg
				// passes the size check in onSharedPreferenceChanged.
				Bitmap newBitmap = BitmapFactory.decodeFile(tempImagePath);
				if (newBitmap != null) {
					AppUtil.log("temp texture resolution: "
					        + newBitmap.getWidth() + "x"
					        + newBitmap.getHeight());
					Bitmap result = AppUtil.scaleBitmap(newBitmap, textureSize, textureSize);
					Matrix mirror = new Matrix();
					// preScale(-1, 1) flips the image horizontally; the flipped copy is what gets
					// saved.
					mirror.preScale(-1f, 1f);
					Bitmap flipped = Bitmap.createBitmap(result, 0, 0,
					        result.getWidth(), result.getHeight(), mirror,
					        false);
					FileOutputStream os = this.openFileOutput("bg.jpg",
					        Context.MODE_PRIVATE);
					// Saved as JPEG at quality 80 to bg.jpg in private storage.
					flipped.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					result.recycle();
					flipped.recycle();
					AppUtil.log("resize texture to size[" + textureSize
					        + "] resoultion and stored successfully.");
				}
				newBitmap.recycle();
			} catch (Exception e) {
				AppUtil.log("failed to process own background, exp: "
				        + e.toString());
			}
			// The result is judged by whether bg.jpg exists, not by whether this step succeeded: a
			// missing file unchecks the option, while an existing one, possibly from an earlier
			// import, disables the built-in list and raises the refresh flag.
			if (!f.exists()) {
				CheckBoxPreference ownBackground = (CheckBoxPreference) findPreference("useownbg");
				if (ownBackground != null)
					ownBackground.setChecked(false);
			} else {
				// Disable dropdown
				ListPreference li = (ListPreference) findPreference("imgbg");
				li.setEnabled(false);
				// let the wallpaper know that we changed it
				WaterWallpaperService.refreshNeeded = true;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The store name is set before the XML is loaded, so the screen reads and writes the same
		// "ffwater" store that WaterLauncher and loadSettings use.
		getPreferenceManager().setSharedPreferencesName("ffwater");
		addPreferencesFromResource(R.xml.preferencescreen);
		// Registering makes every stored change call onSharedPreferenceChanged, which reloads that
		// key's static field.
		getPreferenceManager().getSharedPreferences()
		        .registerOnSharedPreferenceChangeListener(this);
		setContentView(R.layout.settings);
		((Button) findViewById(R.id.sharethis))
		        .setOnClickListener(new ShareClickListener(this));

		// remove full version upsell
		Preference preference = findPreference("fullver");
		// The free build keeps the full-version entry and gives it a click listener; other builds
		// remove it from the general category.
		if (WaterRenderer.isFreeVersion(this)) {

			preference
			        .setOnPreferenceClickListener(new FullVersionClickListener(
			                this));

		} else {
			PreferenceCategory pc = (PreferenceCategory) findPreference("general");
			pc.removePreference(preference);
		}
		preference = findPreference("rateapp");
		preference.setOnPreferenceClickListener(new RateAppClickListener(this));
		ListPreference lp = (ListPreference) findPreference("addon");
		if (addonNames != null && addonNames.length > 0) {
			lp.setOnPreferenceChangeListener(new AddonChangeListener(this));

			// Entry 0 is a "None" choice with value "-"; each addon name follows with underscores
			// turned to spaces and the first letter upper-cased, e.g. "blue_fish" shows as "Blue
			// fish".
			CharSequence[] entries = new CharSequence[addonNames.length + 1];
			CharSequence[] entryValues = new CharSequence[addonNames.length + 1];
			entries[0] = "00 None";
			entryValues[0] = "-";
			for (int i = 0; i < addonNames.length; i++) {
				entryValues[i + 1] = addonNames[i];
				String en = addonNames[i].replace("_", " ");
				entries[i + 1] = en.substring(0, 1).toUpperCase()
				        + en.substring(1);
				// With i > 0, only the first addon keeps its real value in the free build; the
				// others get "", which AddonChangeListener rejects.
				if (WaterRenderer.isFreeVersion(this) && i > 0) {
					entryValues[i + 1] = "";
				}
			}
			lp.setEntries(entries);
			lp.setEntryValues(entryValues);
		} else {
			PreferenceCategory pc = (PreferenceCategory) findPreference("background");
			pc.removePreference(lp);
		}

		lp = (ListPreference) findPreference("imgbg");
		// Display names drop the extension and underscores and get a capital first letter, e.g.
		// "sunny_lake.jpg" shows as "Sunny lake"; any exception, such as from a name with no dot,
		// is printed and leaves the list as the XML defines it.
		try {
			CharSequence[] entries = new CharSequence[imageNames.length];
			CharSequence[] entryValues = new CharSequence[imageNames.length];
			String en = null;
			for (int i = 0; i < imageNames.length; i++) {
				entryValues[i] = imageNames[i];
				en = imageNames[i];
				en = en.substring(0, en.lastIndexOf("."));
				en = en.replace("_", " ");
				entries[i] = en.substring(0, 1).toUpperCase()
				        + en.substring(1);
			}
			lp.setEntries(entries);
			lp.setEntryValues(entryValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

		preference = findPreference("imgownbg");
		preference.setOnPreferenceClickListener(new PickImageClickListener(this));
		String[] prefnames;
		// The free build marks full-version options with a star prefix; checkboxes get
		// ProToggleListener and lists get ProFeatureListener, and both reject the change, so these
		// settings keep their stored values.
		if (WaterRenderer.isFreeVersion(this)) {
			preference = findPreference("imgownbg");
			preference.setTitle("\u2605" + preference.getTitle());

			prefnames = new String[] { "useownbg", "rippleinfinite", "shake" };
			for (String anPref : prefnames) {
				preference = findPreference(anPref);
				preference.setTitle("\u2605" + preference.getTitle());
				preference.setOnPreferenceChangeListener(new ProToggleListener(
				        this));
			}

			prefnames = new String[] { "ripplesize", "rippleamplitude",
			"ripplespeed", "rain", "touch", "sound", };
			for (String anPref : prefnames) {
				preference = findPreference(anPref);
				preference.setTitle("\u2605" + preference.getTitle());
				preference
				        .setOnPreferenceChangeListener(new ProFeatureListener(
				                this));
			}
		} else {
			// Only builds other than the free one show the one-time rain instructions.
			findPreference("rain").setOnPreferenceChangeListener(new RainHelpListener(this));
		}
		// When an own background is in use, the built-in list starts disabled, the same state that
		// onSharedPreferenceChanged sets on later toggles.
		if (useOwnBackground) {
			lp = (ListPreference) findPreference("imgbg");
			lp.setEnabled(false);
		}
		// Any exception from loading the ads is ignored, so the screen still opens.
		try {
			loadAds();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adView = AppUtil.setupAdView(this,
		        (LinearLayout) findViewById(R.id.settingsroot), adView, 0);
	}

	/**
	 * Reloads only the changed key, then reacts to background changes: background and addon
	 * changes raise WaterWallpaperService.refreshNeeded, and switching the own background off
	 * enables the built-in list again.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) {
		loadSettings(sharedPreferences, this, key);
		if ("useownbg".equals(key)) {
			if (useOwnBackground) {
				File f = new File(bgImagePath);
				if (!f.exists()) {
					pickImage();
				} else {
					Bitmap bmp = BitmapFactory.decodeFile(bgImagePath);
					// An existing bg.jpg is reused only if it decodes to exactly textureSize by
					// textureSize; a file that fails to decode or is, e.g., 512 by 512 sends the
					// user through pickImage again.
					if (bmp == null || bmp.getWidth() != textureSize
					        || bmp.getHeight() != textureSize) {
						pickImage();
					} else {
						// let the wallpaper know that we changed it
						WaterWallpaperService.refreshNeeded = true;
						ListPreference lp = (ListPreference) findPreference("imgbg");
						lp.setEnabled(false);
					}
				}
			} else {
				ListPreference lp = (ListPreference) findPreference("imgbg");
				lp.setEnabled(true);
				// let the wallpaper know that we changed it
				WaterWallpaperService.refreshNeeded = true;
			}
		} else if ("imgbg".equals(key) || ("addon".equals(key))) {
			// let the wallpaper know that we changed it
			WaterWallpaperService.refreshNeeded = true;
		}
	}
}
