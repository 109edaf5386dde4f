package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad banner: a blank view of banner height. It loads nothing.
 */
public class AdView extends View {
	public AdView(Activity activity) {
		super(activity);
		setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
	}
}
