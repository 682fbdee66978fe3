/*
 * Plain FragmentActivity base holding one static counter shared by all instances.
 */
package com.zalrotra.weather.forecast;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	public static int count = 0;
	
}
