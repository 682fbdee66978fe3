/*
 * Runs the settings screen for the clock and weather widget. onCreate loads the preference XML
 * into a named shared-preferences file, looks up each preference and sends its clicks and value
 * changes back to this activity. Android runs a checkbox's click listener after the box has
 * toggled, so the update*State helpers read the new checked value and enable or disable the
 * preferences that depend on it. Settings backup copies the current theme from Globals into
 * Globals.prefs before writing a file, and restore (request code 105) reads those keys back into a
 * new theme. onResume records the location refresh settings and registers a colors receiver;
 * onPause unregisters it, restarts location updates if those settings changed and refreshes the
 * widgets.
 */
package com.zalrotra.digitalclockweather;

import app.core.AppLogger;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import com.zalrotra.colorpicker.ColorPickerDialog;
import com.zalrotra.digitalclockweather.location.LocationBackup;
import com.zalrotra.digitalclockweather.location.LocationTracker;
import com.zalrotra.digitalclockweather.skinning.externalthemes.ExternalThemeSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.themes.ThemeLoadTask;
import com.zalrotra.digitalclockweather.skinning.themes.ThemeStore;
import com.zalrotra.digitalclockweather.skinning.themes.WidgetThemeSelectionActivity;
import com.zalrotra.digitalclockweather.skinning.weathericons.WeatherIconsThemeSelectionActivity;
import com.zalrotra.digitalclockweather.update.WidgetRefresher;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.AppUtils;
import com.zalrotra.utilities.NetworkUtils;
import com.zalrotra.utilities.SettingsSelectionActivity;
import com.zalrotra.utilities.WebViewDialog;

import java.io.File;

/**
 * Handles both click and change callbacks for the preferences wired in onCreate; every handler
 * dispatches on the preference key string, so a key renamed in the XML must also be renamed here.
 */
public class PreferencesActivity
extends
PreferenceActivity
implements
Preference.OnPreferenceChangeListener,
Preference.OnPreferenceClickListener
{
	private CheckBoxPreference useDefaultTextColorsPref;
	private Preference timeColorPref; 
	private Preference dateColorPref; 
	private Preference amPmColorPref; 
	private Preference locationColorPref; 
	private Preference weatherConditionColorPref; 
	private Preference temperatureColorPref; 
	private Preference hiColorPref; 
	private Preference loColorPref; 
	private Preference myWeatherLocationsPref;
	private CheckBoxPreference updateOnlyOnWifiPref, updateIfRoamingPref, useDefaultAlarmAppPref, displayLocationTimePref,
	useDefaultMinutesActionPref;
	private CheckBoxPreference display24HourTimePref, displayAmPmPref, updateLocationOnConnectionPref;
	private Preference selectLocationPref, hourClickActionPref, minutesClickActionPref, weekdayClickActionPref, monthClickActionPref;
	private Preference backupLocationsPref, restoreLocationsPref;
	private Preference backupSettingsPref, restoreSettingsPref;
	private CheckBoxPreference useGpsLocationPref, displayDateInfoPref, displayShortWeekdayNamePref, shortMonthNamePref;
	private CheckBoxPreference newWeatherForecastLayoutPref;
	private CheckBoxPreference useMyLocationPref;
	private CheckBoxPreference displayMoonPhasePref;
	private CheckBoxPreference displayMoonPhaseIfDayPref;
	private CheckBoxPreference logActivityPref;
	private Preference clearCachePref;
	private Preference sendLogPref;
	private Preference settingsAboutPref, releaseNotesPref;
	private Preference helpPref;
	private Preference widgetThemePref;
	private Preference externalThemePref, weatherIconsThemePref;
	private ListPreference weatherLanguagePref;
	/**
	 * Static, so it outlives a single activity instance; onPause dismisses it only when it is not
	 * null.
	 */
	private static ProgressDialog progressDialog = null;
	private boolean wasGpsEnabled = false;
	/**
	 * Passed to every ColorPickerDialog built by showColorPicker.
	 */
	int lastPickedColor = -1;
	/**
	 * Set in onResume and compared in onPause to detect whether the location refresh time or
	 * distance changed while the screen was open.
	 */
	private int previousMinRefreshTime = 0; 
	private int previousMinRefreshDistance = 0;
	/**
	 * A new receiver is created and registered on each onResume and unregistered in onPause and
	 * onDestroy.
	 */
	public ColorsReceiver colorsReceiver = null;
	
	/*
	 * updates the GPS tracking process
	 */
	private void updateLocationRefresh() {
		// Location updates are requested only while the device-location option is on; otherwise
		// nothing is restarted. The defaults of 30 and 5 match those used in onPause, onResume and
		// onPreferenceChange, so a missing stored value never looks like a change.
		if (useMyLocationPref.isChecked()) { 
			LocationTracker.requestUpdates(useGpsLocationPref.isChecked(), Globals.prefs.getInt("locationMinRefreshTime", 30), Globals.prefs.getInt("locationMinRefreshDistance", 5));
		}
	}
	
	/**
	 * Static entry point that turns off all eight text-color pickers of the given activity through
	 * setColorPrefsEnabled.
	 */
	static void disableCustomColors(PreferencesActivity activity) {
		activity.setColorPrefsEnabled(false);
	}
	
	/*
	 * saves the current settings to a file on the external storage
	 */
	static void saveSettings(PreferencesActivity activity, String name) {
		// The file is built from the external storage root and a fixed folder name;
		// onActivityResult builds the same path to read it back, so the two must stay in step.
		String installPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Digital clock and weather";
		// A null or empty name shows a message and returns before any preference is changed or any
		// file is written.
		if (name == null || name.equals("")) {
			AppLogger.showMessage(activity, activity.getResources().getString(R.string.msg_settings_not_saved));
			return;
		}
		File file = new File(installPath, name + ".set");
		// The four theme fields are copied into the preferences first so that the saved file
		// carries them; onActivityResult case 105 reads these same keys back, with defaults of
		// theme id 1, empty strings and white digits.
		Globals.prefs.setInt("themeId", Globals.theme.themeId);
		Globals.prefs.setString("themePackageName", Globals.theme.packageName);
		Globals.prefs.setString("themeBackgroundImage", Globals.theme.backgroundImage);
		Globals.prefs.setInt("themeDigitsColor", Globals.theme.digitsColor);
		// saveToFile reports success as a boolean, and the user gets a success or error message
		// based on it.
		if (Globals.prefs.saveToFile(file)) {
			AppLogger.showMessage(activity, activity.getResources().getString(R.string.msg_settings_succesfully_saved));
		} else {
			AppLogger.showMessage(activity, activity.getResources().getString(R.string.msg_error_saving_settings));
		}
	}
	
	private void showColorPicker(String colorId) {
		try {
			// Reads the stored color for this key and falls back to white when none is stored; the
			// same value becomes both the initial and the current color of the dialog.
			int color = Globals.prefs.getInt(colorId, Color.WHITE);
			ColorPickerDialog dlg = new ColorPickerDialog(this, lastPickedColor);
			dlg.initialize();
            dlg.setInitialColor(color);
		    dlg.setColor(color);
		    // The Ok listener receives the preference key and the dialog, so the chosen color can
		    // be stored under the key that opened the picker.
		    dlg.setButton("Ok", new ColorPickerOkListener(this, colorId, dlg));
		    dlg.setButton2("Cancel", new ColorPickerCancelListener(this));
		    dlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The two arguments are preference key names, such as "hourClickPackageName", passed as extras
	 * so the selection activity knows where to store the chosen app.
	 */
	private void openAppSelection(String packageName, String className) {
		try {
			Intent i = new Intent(getBaseContext(), ApplicationSelectionActivity.class);
			i.putExtra("al_package", packageName);
			i.putExtra("al_class", className);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the enabled state of all eight text-color preferences together; updateColorsState and
	 * disableCustomColors both go through here.
	 */
	private void setColorPrefsEnabled(boolean enabled) {
		timeColorPref.setEnabled(enabled);
		dateColorPref.setEnabled(enabled); 
		amPmColorPref.setEnabled(enabled); 
		locationColorPref.setEnabled(enabled); 
		weatherConditionColorPref.setEnabled(enabled); 
		temperatureColorPref.setEnabled(enabled);
		hiColorPref.setEnabled(enabled);
		loColorPref.setEnabled(enabled);
	}
	
	/**
	 * Any failure while updating the widgets is printed and swallowed, so callers in onPause,
	 * onDestroy and onActivityResult carry on.
	 */
	private static void refreshThemeState() {
		try { Globals.widgetUpdater.update(); } catch (Exception e) { e.printStackTrace(); }		
	}
	
	private void updateAmPmState() {
		try {
			// AM/PM display only matters for 12-hour time, so it is disabled while the 24-hour
			// option is checked.
			displayAmPmPref.setEnabled(!display24HourTimePref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateDateInfoState() {
		try {
			// Both name-length options stay disabled until date info display is switched on.
			shortMonthNamePref.setEnabled(displayDateInfoPref.isChecked());
			displayShortWeekdayNamePref.setEnabled(displayDateInfoPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateColorsState() {
		// The custom color pickers are enabled only when default text colors are not in use.
		setColorPrefsEnabled(!useDefaultTextColorsPref.isChecked());
	}
	
	private void updateMinutesActionState() {
		try {
			// The minutes action picker is usable only when the default minutes action is turned
			// off.
			minutesClickActionPref.setEnabled(!useDefaultMinutesActionPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateAlarmAppState() {
		try {
			// The hour click app picker is usable only when the default alarm application is
			// turned off.
			hourClickActionPref.setEnabled(!useDefaultAlarmAppPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateWifiRoamingState() {
		try {
			// The roaming option is disabled while updates are limited to Wi-Fi.
			updateIfRoamingPref.setEnabled(!updateOnlyOnWifiPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateLocationState() {
		try {
			// GPS can be chosen only while the device location is used, and a manual location can
			// be selected only while it is not; the two options are always in opposite states.
			useGpsLocationPref.setEnabled(useMyLocationPref.isChecked());
			selectLocationPref.setEnabled(!useMyLocationPref.isChecked());
			useMyLocationPref.isChecked();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateForecastLayoutState() {
		try {
			// Both moon-phase options follow the new forecast layout checkbox.
			displayMoonPhasePref.setEnabled(newWeatherForecastLayoutPref.isChecked());
			displayMoonPhaseIfDayPref.setEnabled(newWeatherForecastLayoutPref.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Called when an activity you launched exits, giving you the requestCode
     *  you started it with, the resultCode it returned, and any additional
     *  data from it.  The <var>resultCode</var> will be
     *  {@link #RESULT_CANCELED} if the activity explicitly returned that,
     *  didn't return any result, or crashed during its operation.
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored for every request code, so a cancelled selection
		// changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		try {
			switch (requestCode) {
			// Request 100 comes from the select-location preference and needs no work here.
			case 100:
				break;
			// Request 105 comes from the restore-settings preference; the selection activity
			// returns a base file name in the "filename" extra, and ".set" is appended as in
			// saveSettings. If data or its extras are null, the outer catch swallows the
			// exception.
			case 105:
				String filename = data.getExtras().getString("filename");
				String installPath = Environment.getExternalStorageDirectory().toString() + File.separator + "Digital clock and weather";
				File file = new File(installPath, filename + ".set");
				if (Globals.prefs.loadFromFile(file) == true) {
					AppLogger.showMessage(this, this.getResources().getString(R.string.msg_settings_succesfully_loaded));
					Globals.prefs = null;
					// After a successful load, a new AppPreferences is built over the same
					// preferences name, so later reads go through a fresh instance rather than the
					// old object.
					Globals.prefs = new AppPreferences(this, "com.zalrotra.digitalclockweather");
					Globals.theme = null;
					// The theme is rebuilt from the keys that saveSettings wrote, with the
					// defaults used when a key is absent.
					Globals.theme = ThemeStore.create("theme_data");
					Globals.theme.themeId = Globals.prefs.getInt("themeId", 1);
					Globals.theme.packageName = Globals.prefs.getString("themePackageName", "");
					Globals.theme.backgroundImage = Globals.prefs.getString("themeBackgroundImage", "");
					Globals.theme.digitsColor = Globals.prefs.getInt("themeDigitsColor", Color.WHITE);
					// Only a theme id above 100 starts a ThemeLoadTask with the stored package
					// name and background image; for example id 101 loads them, while the default
					// id 1 does not.
					if (Globals.theme.themeId > 100) {
						new ThemeLoadTask(this, Globals.theme.packageName, Globals.theme.backgroundImage, null).execute("");
					}
					refreshThemeState();
				} else {
					AppLogger.showMessage(this, this.getResources().getString(R.string.msg_error_loading_settings));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
	        // The preferences name must be set before addPreferencesFromResource, so the XML
	        // preferences read and write the same file that Globals.prefs opens under this name.
	        getPreferenceManager().setSharedPreferencesName("com.zalrotra.digitalclockweather");

	        addPreferencesFromResource(R.xml.preferences);
   
	        settingsAboutPref = (Preference) findPreference("settingsAbout");
	        settingsAboutPref.setOnPreferenceClickListener(this);
	        
	        releaseNotesPref = (Preference) findPreference("settingsReleaseNotes");
	        releaseNotesPref.setOnPreferenceClickListener(this);
	        
	        helpPref = (Preference) findPreference("settingsHelp");
	        helpPref.setOnPreferenceClickListener(this);
	        
	        widgetThemePref = (Preference) findPreference("widgetThemeSelection");
	        widgetThemePref.setOnPreferenceClickListener(this);
	        
	        externalThemePref = (Preference) findPreference("externalThemeSelection");
	        externalThemePref.setOnPreferenceClickListener(this);
	        
	        weatherIconsThemePref = (Preference) findPreference("weatherIconsTheme");
	        // Preferences from here on are checked for null before a listener is attached, so they
	        // may be absent from the XML. Those without the check are required: if one is missing,
	        // the outer catch stops the wiring, and no later preference gets a listener.
	        if (weatherIconsThemePref != null) {
	        	weatherIconsThemePref.setOnPreferenceClickListener(this);
	        }
	        
	        weatherLanguagePref = (ListPreference) findPreference("weatherLanguage");
	        if (weatherLanguagePref != null) {
	        	weatherLanguagePref.setOnPreferenceChangeListener(this);
	        }
	        
	        useMyLocationPref = (CheckBoxPreference) findPreference("useMyLocation");
	        if (useMyLocationPref != null) {
	        	// This preference gets both listeners: the change listener passes the new value to
	        	// the location tracker, then the click listener refreshes the dependent
	        	// preferences.
	        	useMyLocationPref.setOnPreferenceClickListener(this);
	        	useMyLocationPref.setOnPreferenceChangeListener(this);
	        }
	        
	        useGpsLocationPref = (CheckBoxPreference) findPreference("useGpsLocation");
	        if (useGpsLocationPref != null) {
	        	useGpsLocationPref.setOnPreferenceClickListener(this);
	        	useGpsLocationPref.setOnPreferenceChangeListener(this);
	        }
	        
	        newWeatherForecastLayoutPref = (CheckBoxPreference) findPreference("newWeatherForecastLayout");
	        if (newWeatherForecastLayoutPref != null) {
	        	newWeatherForecastLayoutPref.setOnPreferenceClickListener(this);
	        }
	        
	        // The moon-phase checkboxes get no listeners; they are only enabled or disabled by
	        // updateForecastLayoutState.
	        displayMoonPhasePref = (CheckBoxPreference) findPreference("displayMoonPhase");
	        displayMoonPhaseIfDayPref = (CheckBoxPreference) findPreference("displayMoonPhaseIfDay");
	        
	        logActivityPref = (CheckBoxPreference) findPreference("logActivity");
	        if (logActivityPref != null) {
	        	logActivityPref.setOnPreferenceChangeListener(this);
	        }
	        
 	        sendLogPref = (Preference) findPreference("sendLog");
	        if (sendLogPref != null) {
	        	sendLogPref.setOnPreferenceClickListener(this);
	        }
	        
	        clearCachePref = (Preference) findPreference("clearCache");
	        if (clearCachePref != null) {
	        	clearCachePref.setOnPreferenceClickListener(this);
	        }
	        
	        displayLocationTimePref = (CheckBoxPreference) findPreference("displayLocationTime");
	        displayLocationTimePref.setOnPreferenceClickListener(this);
	        
	        selectLocationPref = (Preference) findPreference("selectLocation");
	        selectLocationPref.setOnPreferenceClickListener(this);

	        display24HourTimePref = (CheckBoxPreference) findPreference("display24HourTime");
	        display24HourTimePref.setOnPreferenceClickListener(this);
	        // These three checkboxes are only looked up so other handlers can change their enabled
	        // state; they need no listener of their own.
	        displayAmPmPref = (CheckBoxPreference) findPreference("displayAmPm");
	        updateLocationOnConnectionPref = (CheckBoxPreference) findPreference("updateLocationOnConnection");
	        
	        displayDateInfoPref = (CheckBoxPreference) findPreference("displayDateInfo");
	        displayDateInfoPref.setOnPreferenceClickListener(this);
	        displayShortWeekdayNamePref = (CheckBoxPreference) findPreference("displayShortWeekdayName");
	        shortMonthNamePref = (CheckBoxPreference) findPreference("displayShortMonthName");
	        
	        useDefaultTextColorsPref = (CheckBoxPreference) findPreference("useDefaultTextColors");
	        useDefaultTextColorsPref.setOnPreferenceClickListener(this);
	        
	        backupLocationsPref = (Preference) findPreference("backupLocations");
	        if (backupLocationsPref != null) {
	        	backupLocationsPref.setOnPreferenceClickListener(this);
	        }
	        
	        restoreLocationsPref = (Preference) findPreference("restoreLocations");
	        if (restoreLocationsPref != null) {
	        	restoreLocationsPref.setOnPreferenceClickListener(this);
	        }
	        
	        backupSettingsPref = (Preference) findPreference("backupSettings");
	        if (backupSettingsPref != null) {
	        	backupSettingsPref.setOnPreferenceClickListener(this);
	        }
	        
	        restoreSettingsPref = (Preference) findPreference("restoreSettings");
	        if (restoreSettingsPref != null) {
	        	restoreSettingsPref.setOnPreferenceClickListener(this);
	        }
	        
	        timeColorPref = (Preference) findPreference("timeColor"); 
	        timeColorPref.setOnPreferenceClickListener(this);
	        dateColorPref = (Preference) findPreference("dateColor"); 
	        dateColorPref.setOnPreferenceClickListener(this);
	        amPmColorPref = (Preference) findPreference("amPmColor"); 
	        amPmColorPref.setOnPreferenceClickListener(this);
	        locationColorPref = (Preference) findPreference("locationColor"); 
	        locationColorPref.setOnPreferenceClickListener(this);
	        weatherConditionColorPref = (Preference) findPreference("weatherConditionColor"); 
	        weatherConditionColorPref.setOnPreferenceClickListener(this);
	        temperatureColorPref = (Preference) findPreference("temperatureColor");
	        temperatureColorPref.setOnPreferenceClickListener(this);
	        hiColorPref = (Preference) findPreference("hiColor");
	        hiColorPref.setOnPreferenceClickListener(this);
	        loColorPref = (Preference) findPreference("loColor");
	        loColorPref.setOnPreferenceClickListener(this);
	        
	        updateOnlyOnWifiPref = (CheckBoxPreference) findPreference("update_only_on_wifi_available");
	        updateOnlyOnWifiPref.setOnPreferenceClickListener(this);
	        updateIfRoamingPref = (CheckBoxPreference) findPreference("update_if_roaming");
	        updateIfRoamingPref.setOnPreferenceClickListener(this);
	        useDefaultAlarmAppPref = (CheckBoxPreference) findPreference("useDefaultAlarmApplication");
	        useDefaultAlarmAppPref.setOnPreferenceClickListener(this);
	        hourClickActionPref = (Preference) findPreference("hourClickAction");
	        hourClickActionPref.setOnPreferenceClickListener(this);
	        useDefaultMinutesActionPref = (CheckBoxPreference) findPreference("useDefaultMinutesAction");
	        useDefaultMinutesActionPref.setOnPreferenceClickListener(this);
	        minutesClickActionPref = (Preference) findPreference("minutesClickAction");
	        minutesClickActionPref.setOnPreferenceClickListener(this);
	        weekdayClickActionPref = (Preference) findPreference("weekdayClickAction");
	        weekdayClickActionPref.setOnPreferenceClickListener(this);
	        monthClickActionPref = (Preference) findPreference("monthClickAction");
	        monthClickActionPref.setOnPreferenceClickListener(this);
	        
	        myWeatherLocationsPref = (Preference) findPreference("myWeatherLocations");
	        myWeatherLocationsPref.setOnPreferenceClickListener(this);
	        
	        // Runs each dependency check once, so enabled states match the stored checkbox values
	        // when the screen first appears.
	        updateAmPmState();
	        updateWifiRoamingState();
	        updateLocationState();
	        updateForecastLayoutState();
	        updateColorsState();
	        updateDateInfoState();
	        updateMinutesActionState();
	        updateAlarmAppState();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
	protected void onDestroy() {
        // onPause has usually unregistered this receiver already, and unregistering it a second
        // time throws; the catch absorbs that.
        try { unregisterReceiver(colorsReceiver); } catch (Exception e) { e.printStackTrace(); } 
		try { refreshThemeState(); } catch (Exception e) { e.printStackTrace(); }	
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        // Unregistering is wrapped in its own try, so a failure here still lets the dialog,
        // location and refresh steps below run.
        try { unregisterReceiver(colorsReceiver); } catch (Exception e) { e.printStackTrace(); } 
		try { if (progressDialog != null) progressDialog.dismiss(); } catch (Exception e) { e.printStackTrace(); }	
		// if the location refresh settings have been changed, restart the location updates
		try {
			int newRefreshTime = Globals.prefs.getInt("locationMinRefreshTime", 30);
			int newRefreshDistance = Globals.prefs.getInt("locationMinRefreshDistance", 5);
			// For example, if the refresh time went from 30 to 60 while the screen was open,
			// location updates are requested again with the new values.
			if (previousMinRefreshTime != newRefreshTime || previousMinRefreshDistance != newRefreshDistance) {
				updateLocationRefresh();
			}
		} catch (Exception e) { e.printStackTrace(); }	
		try {
			// Widgets are refreshed only when a network is available; the theme refresh below runs
			// either way.
			if (NetworkUtils.isNetworkAvailable(this)) {
				WidgetRefresher.refresh(this, true, false, null, 0, false);
			}
		} catch (Exception e) { e.printStackTrace(); }		
		refreshThemeState();
		super.onPause();
	}
    
	/*
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Every key registered for change events returns true, so the new value is stored. Any
		// other key would return false, and the preference would keep its old value.
		boolean result = false;
		if (preference.getKey().equals("logActivity")) {
			// Logging is turned on or off at once through the global flag, without waiting for the
			// preference to be read back.
			Globals.logEnabled = (Boolean)newValue;
			result = true;
		}
		else if (preference.getKey().equals("useMyLocation")) {
			// The tracker gets the new value directly because the checkbox is stored only after
			// this method returns.
			Globals.locationTracker.setUseMyLocation((Boolean) newValue);
			result = true;
		} else if (preference.getKey().equals("useGpsLocation")) {
			// The stored GPS flag is only written after this listener returns true, so the new
			// value is passed to the tracker directly.
			if (useMyLocationPref.isChecked()) {
				LocationTracker.requestUpdates((Boolean) newValue, Globals.prefs.getInt("locationMinRefreshTime", 30), Globals.prefs.getInt("locationMinRefreshDistance", 5));
			}
			result = true;
		} else if (preference.getKey().equals("weatherLanguage")) {
			// Changes the locale right away with the chosen language code; the chosen value is
			// stored because this branch returns true.
			AppLogger.log("Setting new locale to " + (String) newValue);
			AppUtils.setLocale(this, (String) newValue);
			result = true;
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	public boolean onPreferenceClick(Preference preference) {
		// Any exception from a handler is printed and swallowed, so a failed click never ends the
		// activity.
		try {	
			// The first three checks are separate ifs, and the else-if chain starts at
			// weatherIconsTheme; a key matched above still passes through the chain but matches
			// nothing in it.
			if (preference.getKey().equals("settingsAbout")) {
				try {
					startActivity(new Intent(getBaseContext(), About.class) );	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (preference.getKey().equals("settingsReleaseNotes")) {
				WebViewDialog.show(this, "file:///android_asset/release_notes.html", 
						this.getResources().getString(R.string.release_notes), 
						this.getResources().getString(R.string.button_close));
			}
			
			if (preference.getKey().equals("widgetThemeSelection")) {
			    try {	
			    	Intent i = new Intent(getBaseContext(), WidgetThemeSelectionActivity.class);
			    	i.putExtra("package_name", "com.zalrotra.digitalclockweather");
			        startActivity(i);
				} catch (Exception e) {
				    	e.printStackTrace();
				}
			}
			
			if (preference.getKey().equals("externalThemeSelection")) {
			    try {	
			        this.startActivity(new Intent(this.getBaseContext(), ExternalThemeSelectionActivity.class));
				} catch (Exception e) {
				    	e.printStackTrace();
				}
			}
			
			if (preference.getKey().equals("weatherIconsTheme")) {
			    try {	
			        this.startActivity(new Intent(this.getBaseContext(), WeatherIconsThemeSelectionActivity.class));
				} catch (Exception e) {
				    	e.printStackTrace();
				}
			} else if (preference.getKey().equals("settingsHelp")) {
			    try {	
				    	Intent i = new Intent(this.getBaseContext(), ViewHtmlActivity.class);
				    	i.putExtra("p_html_file", "file:///android_asset/help.html");
				    	this.startActivity(i);	
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }	
			} else if (preference.getKey().equals("useMyLocation")) {
				// Runs after the change listener has stored the new value, so the dependent
				// preferences follow the new checked state.
				updateLocationState();
			} else if (preference.getKey().equals("sendLog")) {
				File logPath = AppLogger.getLogFile();
		        String supportEmail = this.getResources().getString(R.string.dev_email);
		            
				// The log file is attached only if it exists; otherwise the user gets a message
				// and no intent is sent.
				if (logPath.exists()) {
		        	Intent intent = new Intent(Intent.ACTION_SEND);        
		            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {supportEmail});
		            intent.putExtra(Intent.EXTRA_SUBJECT, "Log report");       
		            intent.setType("plain/text");
		            intent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(logPath));
		            intent.putExtra(Intent.EXTRA_TEXT, "com.zalrotra.digitalclockweather");        
		            startActivity(intent);
		        } else {
		        	AppLogger.showMessage(this, "No log file found.");
		        }
			} else if (preference.getKey().equals("clearCache")) {
				// The first pass deletes cache files whose whole name is four letters and then
				// four digits, such as "abcd1234"; the second deletes those starting with "wc".
				// Each pass shows its own success or error message, so the user sees two messages.
				boolean res = AppUtils.deleteFilesMatching(new File(DebugLog.getCacheFolder()), "^[a-zA-Z]{4}[0-9]{4}$");
				if (res) {
					AppLogger.showMessage(this, this.getResources().getString(R.string.msg_cached_files_deleted));
				} else {
					AppLogger.showMessage(this, this.getResources().getString(R.string.msg_error_deleting_cached_files));
				}
				res = AppUtils.deleteFilesWithPrefix(new File(DebugLog.getCacheFolder()), "wc");
				if (res) {
					AppLogger.showMessage(this, this.getResources().getString(R.string.msg_cached_files_deleted));
				} else {
					AppLogger.showMessage(this, this.getResources().getString(R.string.msg_error_deleting_cached_files));
				}
			} else if (preference.getKey().equals("selectLocation")) {
				try {	
					Intent i = new Intent(this.getBaseContext(), SelectLocationActivity.class);
					i.putExtra("p_add_to_ml", "0");
				    // Request code 100 is handled in onActivityResult, where it has no effect
				    // beyond the result check.
				    startActivityForResult(i, 100);
				} catch (Exception e) {
				    	e.printStackTrace();
				}    
			} else if (preference.getKey().equals("newWeatherForecastLayout")) {
				updateForecastLayoutState();
			} else if (preference.getKey().equals("display24HourTime")) {
				updateAmPmState();
			} else if (preference.getKey().equals("backupLocations")) {
				DialogInterface.OnClickListener dialogClickListener = new BackupLocationsListener(this);
				// If a backup already exists, the user must confirm before it is overwritten; both
				// buttons go to the same listener, which must tell them apart by which button was
				// pressed.
				if (LocationBackup.backupExists(this)) {
					// confirm overwrite
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(this.getResources().getString(R.string.lbr_backup_locations))
				        		.setMessage(this.getResources().getString(R.string.lbr_confirm_overwrite_locations))
				        		.setPositiveButton(this.getResources().getString(R.string.ls_yes), dialogClickListener)
				        		.setNegativeButton(this.getResources().getString(R.string.ls_no), dialogClickListener).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no backup yet, the tracker's current location list is written at once,
					// and the resulting file name is filled into the confirmation message.
					LocationBackup.backup(getBaseContext(), LocationTracker.locations, true);
					AppLogger.showMessage(getBaseContext(), String.format(this.getResources().getString(R.string.lbr_locations_backed_up),
							LocationBackup.getBackupFileName(getBaseContext(), true)));
				}			
			} else if (preference.getKey().equals("restoreLocations")) {
				// Restore needs an existing backup; without one the user gets a message and no
				// dialog opens.
				if (!LocationBackup.backupExists(this)) {
					// no backup file found
					AppLogger.showMessage(this, this.getString(R.string.lbr_no_backup_found));
				} else {
					// confirm restore
					DialogInterface.OnClickListener dialogClickListener = new RestoreLocationsListener(this);
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(this.getResources().getString(R.string.lbr_restore_locations))
				        		.setMessage(this.getResources().getString(R.string.lbr_confirm_restore_locations))
				        		.setPositiveButton(this.getResources().getString(R.string.ls_yes), dialogClickListener)
				        		.setNegativeButton(this.getResources().getString(R.string.ls_no), dialogClickListener).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			} else if (preference.getKey().equals("backupSettings")) {
		    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    	alert.setTitle("Save settings");
		    	alert.setMessage("Enter a name for the settings");
		    	
		    	// The name field starts as "settings"; saveSettings rejects an empty name, so
		    	// clearing it saves nothing.
		    	EditText input = new EditText(this);
		    	alert.setView(input);
		    	input.setText("settings"); 

		    	DialogInterface.OnClickListener listenerOk = new BackupSettingsClickListener(this, input);
		    	alert.setPositiveButton("Ok", listenerOk);

		    	DialogInterface.OnClickListener listenerCancel = new BackupSettingsCancelListener(this);
		    	alert.setNegativeButton("Cancel", listenerCancel);
		    	alert.show();
		    } else if (preference.getKey().equals("restoreSettings")) {
		    	try{
		    		Intent i = new Intent(this.getBaseContext(), SettingsSelectionActivity.class);
		    		// The chosen file comes back as request code 105 in onActivityResult, which
		    		// loads it and rebuilds the theme.
		    		startActivityForResult(i, 105);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			} else if (preference.getKey().equals("displayDateInfo")) {
				updateDateInfoState();
			} else if (preference.getKey().equals("useDefaultTextColors")) {
				updateColorsState();
			} else if (preference.getKey().equals("amPmColor")) {
				// Each color key opens the picker on the preference key of the same name, so the
				// stored value and the clicked preference share one key.
				this.showColorPicker("amPmColor");
			} else if (preference.getKey().equals("timeColor")) {
				this.showColorPicker("timeColor");
			} else if (preference.getKey().equals("dateColor")) {
				this.showColorPicker("dateColor");
			} else if (preference.getKey().equals("locationColor")) {
				this.showColorPicker("locationColor");
			} else if (preference.getKey().equals("weatherConditionColor")) {
				this.showColorPicker("weatherConditionColor");
			} else if (preference.getKey().equals("temperatureColor")) {
				this.showColorPicker("temperatureColor");
			} else if (preference.getKey().equals("hiColor")) {
				this.showColorPicker("hiColor");
			} else if (preference.getKey().equals("loColor")) {
				this.showColorPicker("loColor");
			} else if (preference.getKey().equals("myWeatherLocations")) {
			    try {	
			        this.startActivity(new Intent(this.getBaseContext(), MyWeatherLocationsActivity.class));
				} catch (Exception e) {
				    	e.printStackTrace();
				}
			} else if (preference.getKey().equals("hourClickAction")) {
				// Each click action passes the pair of preference keys under which the chosen
				// app's package and class are stored.
				this.openAppSelection("hourClickPackageName", "hourClickClassName");
			} else if (preference.getKey().equals("minutesClickAction")) {
				this.openAppSelection("minutesClickPackageName", "minutesClickClassName");
			} else if (preference.getKey().equals("monthClickAction")) {
				this.openAppSelection("monthClickPackageName", "monthClickClassName");
			} else if (preference.getKey().equals("weekdayClickAction")) {
				this.openAppSelection("weekdayClickPackageName", "weekdayClickClassName");
			} else if (preference.getKey().equals("useDefaultAlarmApplication")) {
				this.updateAlarmAppState();
			} else if (preference.getKey().equals("useDefaultMinutesAction")) {
				this.updateMinutesActionState();
			} else if (preference.getKey().equals("update_only_on_wifi_available")) {
				this.updateWifiRoamingState();
			}   
		} catch (Exception e) {
		    	e.printStackTrace();
		}
		   
			// Returning false lets Android go on with its default click handling, such as starting
			// an intent attached to the preference in the XML.
			return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Values are captured here, after onCreate and any return from a child screen, so
			// onPause can compare the location settings against the state the user last saw.
			wasGpsEnabled = useGpsLocationPref.isChecked();
	    	// Updating the location on a new connection only applies while the device location is
	    	// used.
	    	updateLocationOnConnectionPref.setEnabled(useMyLocationPref.isChecked());
	    	previousMinRefreshTime = Globals.prefs.getInt("locationMinRefreshTime", 30);
			previousMinRefreshDistance = Globals.prefs.getInt("locationMinRefreshDistance", 5);
			IntentFilter colorFilter = new IntentFilter("com.zalrotra.digitalclockweather.DISABLE_CUSTOM_COLORS");
			colorsReceiver = new ColorsReceiver(this);
			// The receiver listens for the disable-custom-colors broadcast only while this screen
			// is in the foreground; onPause unregisters it.
			registerReceiver(colorsReceiver, colorFilter);
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
}
