/*
 * Preference screen for the clock widget that loads quick_preferences into the shared preferences
 * file named after the package. Clicks on the 24-hour and use-my-location checkboxes re-evaluate
 * which dependent preferences are enabled, and the select-location entry opens
 * SelectLocationActivity. When the screen was launched with the widget configure action, leaving
 * it by back (onBackPressed, or onKeyDown below API 5) applies a layout to the widget, returns
 * RESULT_OK with the widget id and broadcasts to Widget. A DisableCustomColorsReceiver is
 * registered in onCreate and unregistered in onDestroy. The shared-preference listener is attached
 * only between onResume and onPause.
 */
package com.zalrotra.digitalclockweather;

import app.core.AppLogger;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.zalrotra.utilities.AppPreferences;

public class QuickPreferencesActivity extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener,  Preference.OnPreferenceChangeListener,
	Preference.OnPreferenceClickListener {
	
	/**
	 * Compared with the launching intent's action; it is the same string as
	 * AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.
	 */
	private static String configureAction = "android.appwidget.action.APPWIDGET_CONFIGURE";
	/**
	 * Created with this activity in onCreate and listens only for the DISABLE_CUSTOM_COLORS
	 * action; onDestroy unregisters it.
	 */
	public DisableCustomColorsReceiver receiver = null;
	
	private CheckBoxPreference display24HourPref;
	private CheckBoxPreference amPmPref;
	private Preference selectLocationPref;
	private CheckBoxPreference useMyLocationPref;
	private CheckBoxPreference displayDateInfoPref;
	
	/**
	 * Acts only on a configure launch that carries extras. The id falls back to
	 * INVALID_APPWIDGET_ID when absent. The result intent must carry the same id for the host to
	 * accept the configured widget, and setResult has to happen before the activity finishes.
	 */
	private void finishWidgetConfig() {       
        if (configureAction.equals(getIntent().getAction())) {
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	            int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	            
	            RemoteViews views;
	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	            String packageName = QuickPreferencesActivity.this.getPackageName();
	            
	            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
	            
	            int widgetLayout = 0;
	            
                // A null info means the manager does not know this id, so the RemoteViews is built
                // with layout 0 instead of clock_flip_01.
                if (info == null) {
                    AppLogger.log("no layout found...");
                } else {
                	widgetLayout = R.layout.clock_flip_01;
                }
	            
	            views = new RemoteViews(packageName, widgetLayout);
	            appWidgetManager.updateAppWidget(appWidgetId, views);

		    	Intent resultValue = new Intent();
		    	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		    	setResult(RESULT_OK, resultValue);
		    	
		    	// Push widget update
            	Intent updateIntent = new Intent(this, Widget.class);
            	// Explicit intent with no action, so only the Widget receiver gets it.
            	sendBroadcast(updateIntent);
            	
	        }
        }
    }
	
	/**
	 * AM/PM only applies to 12-hour display, so it is disabled while 24-hour time is checked; an
	 * exception such as a missing preference is printed and ignored.
	 */
	private void updateAmPmEnabled() {
		try {
			amPmPref.setEnabled(!display24HourPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The manual location picker is disabled while the device location is in use, so only one
	 * location source is editable.
	 */
	private void updateLocationEnabled() {
		try {
			selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed so the result is set before the superclass finishes the
		// activity.
		finishWidgetConfig();
		super.onBackPressed();
	}
	
	@Override 
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any failure below, such as a key missing from the XML, is printed and leaves the screen
        // partly wired.
        try {
        	
        	// Ensure we have an instance of AppPreferences
    		if (AppGlobals.preferences == null)
    			AppGlobals.preferences = new AppPreferences(
    				this, "com.zalrotra.digitalclockweather");

            // register broadcast receiver         		
            IntentFilter filter2 = new IntentFilter("com.zalrotra.digitalclockweather.DISABLE_CUSTOM_COLORS");
            receiver = new DisableCustomColorsReceiver(this);
            registerReceiver(receiver, filter2);
                
            // Must come before addPreferencesFromResource so the loaded preferences read and write
            // the package-named file, not the default one.
            getPreferenceManager().setSharedPreferencesName("com.zalrotra.digitalclockweather");
            addPreferencesFromResource(R.xml.quick_preferences);
            
            // No listener here; its enabled state is driven from display24HourPref.
            amPmPref = (CheckBoxPreference) findPreference("displayAmPm");
            
            display24HourPref = (CheckBoxPreference) findPreference("display24HourTime");
            display24HourPref.setOnPreferenceClickListener(this);
            
            displayDateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
            displayDateInfoPref.setOnPreferenceClickListener(this);
                
            selectLocationPref = (Preference) findPreference("selectLocation");
            
            selectLocationPref.setOnPreferenceClickListener(this);
            
            useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
            useMyLocationPref.setOnPreferenceClickListener(this);
            
            // Run once after lookup so enabled states match the stored checkbox values when the
            // screen opens.
            updateAmPmEnabled();
        	updateLocationEnabled();
           
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// check for the back button (API level < 5)
		int apiVer = Integer.parseInt(android.os.Build.VERSION.SDK);
		// onBackPressed only exists from API 5, so older devices handle back here; newer ones skip
		// this to avoid running finishWidgetConfig twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && apiVer < 5) {
			finishWidgetConfig();
		}
		return super.onKeyDown(keyCode, msg);
	}
 
	@Override
	protected void onPause()
	{
		try {
			// Removed while paused and re-added in onResume, so changes are only observed while
			// the screen is in front.
			getPreferenceScreen().getSharedPreferences()
					.unregisterOnSharedPreferenceChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// No preference here has this activity set as its change listener.
		return false;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {

		try {
			// A checkbox has already toggled when its click listener runs, so the update methods
			// read the new checked state.
			if (preference.getKey().equals("useMyLocation")) {
				updateLocationEnabled();
			} else if (preference.getKey().equals("selectLocation")) {
				try {
					// Opens the location search screen with request code 100.
					startActivityForResult(
							new Intent(getBaseContext(), 
							SelectLocationActivity.class), 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (preference.getKey().equals("display24HourTime")) {
				updateAmPmEnabled();
			} else if (preference.getKey().equals("displayDateInfo")) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// False lets the preference's default click handling go on.
		return false;
	}	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		try {
			if (key.equals ("weather_server")) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
