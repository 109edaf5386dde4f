package com.third.party;

import android.content.Context;
import android.preference.Preference;

/**
 * Stand-in for the icon preference: a Preference, which shows the icon given to setIcon.
 */
public class IconPreferenceScreen extends Preference {
	public IconPreferenceScreen(Context context) {
		super(context);
	}
}
