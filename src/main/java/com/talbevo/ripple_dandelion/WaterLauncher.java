/*
 * Entry activity that shows the main layout, loads all settings, wires its three buttons to help,
 * settings and more listeners, and sets up the ad banner on each resume.
 */
package com.talbevo.ripple_dandelion;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdView;

public class WaterLauncher extends Activity {
  
  private AdView adView;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watermain);
      
      // Defaults from the preference screen XML are written into the "ffwater" store first (only
      // if not done before), so the full load below finds every key the settings screen uses.
      PreferenceManager.setDefaultValues(this, "ffwater", MODE_PRIVATE, R.xml.preferencescreen, false);
      WaterSettings.loadSettings(getSharedPreferences("ffwater", MODE_PRIVATE), this, null);
      
      ((Button)findViewById(R.id.setwall)).setOnClickListener(new WallpaperHelpClickListener(this));
      ((Button)findViewById(R.id.settings)).setOnClickListener(new SettingsClickListener(this));
      ((Button)findViewById(R.id.more)).setOnClickListener(new MoreClickListener(this));
	}
	
	@Override
	public void onResume() {
	  super.onResume();
	  // The previous ad view is passed back in and the returned one kept for the next resume.
	  adView = AppUtil.setupAdView(this,(LinearLayout) findViewById(R.id.watermain), adView, 1);
	}
}
