package com.zalrotra.weather.forecast;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Static, so one value is shared by every instance and subclass in the process.
	 */
	public static int count = 0;
	
}
