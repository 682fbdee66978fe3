/*
 * Runs as a sticky background service that keeps the shared state in AppState current and decides
 * when to fetch weather for the clock widget. onCreate fills AppState (preferences, theme,
 * location manager, refresh listener, battery and screen state) and registers one receiver for
 * screen, time, locale, connectivity, battery, unlock and location-updated broadcasts. Each
 * broadcast updates that state and may call checkWeatherUpdate. That method checks connectivity,
 * the refresh period and any forced refresh, then requestWeather applies an early-morning rule and
 * a back-off after failures. Results return through the static locationCallback and
 * weatherCallback, which redraw the widget and broadcast an update, while start commands carry
 * widget click actions that handleAction turns into activities or refreshes.
 */
package com.zalrotra.digitalclockweather;

import app.core.AppLogger;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.zalrotra.location.LocationCallback;
import com.zalrotra.location.LocationManager;
import com.zalrotra.digitalclockweather.preferences.PreferencesActivity;
import com.zalrotra.digitalclockweather.skinning.themes.ThemeData;
import com.zalrotra.digitalclockweather.skinning.themes.ThemeManager;
import com.zalrotra.digitalclockweather.utilities.AppInitializer;
import com.zalrotra.digitalclockweather.utilities.ConnectivityUtils;
import com.zalrotra.utilities.BatteryUtils;
import com.zalrotra.utilities.NetworkUtils;
import com.zalrotra.utilities.SharedPrefs;
import com.zalrotra.utilities.SoundPlayer;
import com.zalrotra.weather.LocationFormatter;
import com.zalrotra.weather.WeatherCallback;
import com.zalrotra.weather.common.WeatherConfig;
import com.zalrotra.weather.common.WeatherLogger;
import com.zalrotra.weather.util.TimeUtils;
import com.zalrotra.weatherinterface.WeatherForecastActivityLauncher;
import com.zalrotra.weatherinterface.WeatherForecastType;

import java.util.Calendar;
import java.util.Date;

public class ClockService extends Service
{
    /**
     * Application context shared with the static callbacks and wifiStatusChanged, which have no
     * service instance to use; it is set at the start of onCreate.
     */
    public static Context appContext;
	private BroadcastReceiver screenReceiver;
	/**
	 * Static, so it outlives a single service instance; onCreate checks it before registering and
	 * sets it after registerReceiver returns.
	 */
	private static boolean receiverRegistered = false;
	
	/**
	 * Only guards the sound check in weatherCallback, so the read and write of lastSoundUpdate
	 * happen as one step.
	 */
	static Object weatherLock = new Object();
    /**
     * Set just before a tap-triggered request, then read and cleared by the next weather result,
     * so it marks only that one result as user requested.
     */
    static boolean manualUpdateRequested = false;
	/**
	 * Cleared at the start of each broadcast and set by requestWeather, so the check in onReceive
	 * only sees requests started while handling the current broadcast.
	 */
	static boolean updateInProgress = false;
    /**
     * Time of the last unlock-forced refresh in epoch milliseconds; it starts at 0, so the first
     * unlock after creation always passes the 60-second test.
     */
    long lastRequestTime = 0;

    // minimum wait after a failed weather request (in milliseconds)
    private final long failRetryIntervalMillis = 15 * 60 * 1000;

    /**
     * Returning null makes the service start-only, so any bind request is refused.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Empty constructor used by the platform to create the service; all setup happens in onCreate.
     */
    public ClockService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log("ClockService - onCreate");

        AppLogger.log("Context is equal to null - initializing...");
        // AppState and this class's static field both hold the application context rather than the
        // service, so the value stays usable after this service instance is destroyed.
        AppState.appContext = appContext = this.getApplicationContext();
		
		// Tablet mode needs both the resource flag and a screen layout of at least large size; if
		// either is missing, the device is treated as non-tablet.
		AppState.isTablet = (appContext.getResources().getBoolean(R.bool.isTablet) &&
				(appContext.getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		
		try {
            // Preferences are created once per process; a restarted service reuses the existing
            // object.
            if (AppState.prefs == null) {
                AppState.prefs = new SharedPrefs(appContext,
                        "com.zalrotra.digitalclockweather");
            }
            WeatherConfig.setTag(AppState.getTag("ClockService"));

            // store the system locale
            saveSystemLocale();

            ThemeData previousTheme = AppState.themeData;
            // A saved theme is used first; only when none loads is a default built for the package
            // and then saved, so the next start finds it.
            AppState.themeData = ThemeManager.load("theme_data");
            if (AppState.themeData == null)
            {
                AppState.themeData = ThemeManager.create(appContext,
                        "com.zalrotra.digitalclockweather");
                if (AppState.themeData != null)
                {
                    ThemeManager.save(AppState.themeData, "theme_data");
                }
            }

            // A new manager reads its GPS flag and refresh limits from preferences (defaults
            // false, 30 and 500); an existing manager from an earlier service instance is only
            // given locationCallback again.
            if (AppState.locationManager == null) {
                AppLogger.log("ClockService.createWidgetStaticFields, creating MyLocation");
                AppState.locationManager = new LocationManager(appContext, AppState.prefs.getBoolean("useGpsLocation", false),
                        AppState.prefs.getInt("locationMinRefreshTime", 30),
                        AppState.prefs.getInt("locationMinRefreshDistance", 500));
            } else {
                AppState.locationManager.setCallback(locationCallback);
            }

            if (AppState.refreshListener == null) {
                AppState.refreshListener = new RefreshListener(appContext);
            }
        } catch (Exception ex) {
            // A failure in any step above is printed and start-up continues, so later code may run
            // with some AppState fields still null.
            ex.printStackTrace();
        }

        AppInitializer.init(appContext);

        // Read outside the try block, so it depends on AppState.prefs having been created above.
        AppState.logActivity = AppState.prefs.getBoolean("logActivity", false);

        // Initial screen state; after this, only the SCREEN_ON and SCREEN_OFF branches of the
        // receiver change it.
        AppState.screenOff = !((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        // Passing null makes the helpers read the current sticky battery broadcast instead of
        // waiting for the first change.
        AppState.batteryLevel = getBatteryLevel(null);
        AppState.batteryTemperature = getBatteryTemperature(null);

        // A single receiver handles every registered action; it sets doUpdateWeather for actions
        // that may leave the weather stale and leaves the decision to request to
        // checkWeatherUpdate.
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                AppLogger.log("-------------------------------------\nClockService.onReceive, " + intent.getAction() + ", " + "[T]=" + AppState.refreshState);

                updateInProgress = false;

                try {
                    boolean doUpdateWeather = false;

                    // Location tracking stops while the screen is off and restarts when it turns
                    // back on.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        AppState.locationManager.stop();
                        AppState.screenOff = true;
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        AppState.locationManager.start();
                        AppState.screenOff = false;
                    } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                        // ignored
                    } else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                        // ignored
                    } else {
                        AppState.getTag("ClockService");
                        if (intent.getAction().equals("com.zalrotra.DIG.location.updated")) {
                            // location updated
                            AppLogger.log("locationUpdated, settings locationNeedsUpdate to false");
                            // A location broadcast clears the pending-location flag and goes
                            // straight to requestWeather, skipping the refresh-period checks in
                            // checkWeatherUpdate.
                            AppState.locationNeedsUpdate = false;

                            // The notification sound plays only when the setting is on and the
                            // screen is on.
                            if (AppState.prefs.getBoolean("notifyOnLocationUpdates", false) && !AppState.screenOff) {
                                SoundPlayer.play(appContext, R.raw.location_updated);
                            }

                            requestWeather("locationUpdated");
                        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                            // BATTERY_CHANGED already carries the values, so the intent itself is
                            // passed instead of querying the sticky broadcast.
                            AppState.batteryLevel = getBatteryLevel(intent);
                            AppState.batteryTemperature = getBatteryTemperature(intent);
                        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                            // connectivity changed
                            if (wifiStatusChanged()) {
                                // Reached only when wifiStatusChanged reports a new status other
                                // than -1; repeated connectivity broadcasts with the same status
                                // neither request a location nor check the weather.
                                doUpdateWeather = true;
                                requestLocation();
                            }
                        } else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                            // timezone changed: check weather update
                            if (LocationManager.autoUpdate) {
                                // A time zone change refreshes the location only when auto update
                                // is on, but it always asks for a weather check.
                                LocationManager.refresh();
                            }

                            doUpdateWeather = true;
                        } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
                                || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
                            // Each minute tick and each clock change lets checkWeatherUpdate test
                            // whether the refresh period has passed.
                            doUpdateWeather = true;
                        } else if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                            // system language changed: store the new locale
                            saveSystemLocale();
                        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) || intent.getAction().toLowerCase().contains("unlock")) {

                            // update if unlock refresh is enabled in settings
                            if (AppState.prefs.getBoolean("refreshWeatherOnUnlock", false))
                            {
                                // Any action whose name contains unlock lands here, including the
                                // lock-screen actions registered below. When weather data exists
                                // and more than 60 seconds have passed since the last forced
                                // refresh, refreshRequested makes checkWeatherUpdate skip the
                                // period test. For example, a forced refresh at 10:00:00 and an
                                // unlock at 10:00:45 give 45 seconds, so only the normal period
                                // check runs.
                                if ((AppState.getWeatherData() != null))
                                {
                                    AppLogger.log("lastWeatherRequestTime = " + (int) ((new Date().getTime() - lastRequestTime) / 1000));
                                    if ((int) ((new Date().getTime() - lastRequestTime) / 1000) > 60)
                                    {
                                        lastRequestTime = new Date().getTime();
                                        AppState.refreshRequested = true; //by setting this the weather will really get updated
                                    }
                                }

                                // Set even without weather data; checkWeatherUpdate then requests
                                // weather because the first location has none.
                                doUpdateWeather = true;
                            }
                        }
                    }

                    // The update check runs only when nothing in this broadcast has already
                    // started a request.
                    if (doUpdateWeather && !updateInProgress) {
                        checkWeatherUpdate();
                    }

                    // The widget is redrawn after every broadcast while the screen is on; with the
                    // screen off, redrawing waits for SCREEN_ON, which also passes through here.
                    if (!AppState.screenOff) {
                        AppState.refreshListener.refresh();
                    }
                } catch (Exception ex) {
                    AppLogger.log(ex);
                }
            }
        };
        AppLogger.log("registerBroadcastReceiver");
        try {
            // receiverRegistered is static, so it can still be true from an earlier instance; any
            // exception here is caught, and the registration below still runs.
            if ((screenReceiver != null) && receiverRegistered) {
                AppLogger.log("Unregistering receiver");
                this.unregisterReceiver(screenReceiver);
                screenReceiver = null;
                receiverRegistered = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        AppLogger.log("Adding additional filters");
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        AppState.getTag("ClockService");
        filter.addAction("com.zalrotra.DIG.location.updated");
        // Extra unlock actions sent by other lock-screen apps; onReceive matches them through its
        // unlock substring test.
        filter.addAction("com.jiubang.goscreenlock.unlock");
        filter.addAction("com.teslacoilsw.widgetlocker.intent.UNLOCKED");
        // The locale-changed action is only added on API levels that define it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        }
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        AppLogger.log("Registering receiver");
        // A receiver registered here only gets these broadcasts while this service is alive;
        // onDestroy unregisters it.
        this.registerReceiver(screenReceiver, filter);
        receiverRegistered = true;
        
        AppLogger.log("Updating widget");
        try {
            // Draws the widget once at start-up so it shows the current state before the first
            // broadcast arrives.
            AppState.refreshListener.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.log("ClockService - onDestroy");
        try {
            AppLogger.log(">>> Unregistering broadcastReceiver");
            // Undoes the receiver registration and location tracking started in onCreate.
            this.unregisterReceiver(screenReceiver);
            AppState.locationManager.stop();
        } catch (Exception ex) {
            AppLogger.log(ex);
        }
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // Both start entry points share handleAction; onStart is the older start callback, kept
        // alongside onStartCommand.
        this.handleAction(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.handleAction(intent);
        // START_STICKY asks the system to recreate the service after it is killed; such restarts
        // can deliver a null intent, which handleAction ignores.
        return START_STICKY;
    }

    /**
     * Returns the charge as a percentage of the reported scale, or 0 if the intent cannot be read.
     * Missing extras fall back to 50 out of 100. For example, level 37 with scale 50 gives 3700 /
     * 50 = 74 before BatteryUtils.toPercent; a scale of 0 throws inside the try and gives 0.
     */
    private int getBatteryLevel(Intent batteryChangedIntent) {

        int level = 0;

        try {

            Intent intent;
            if (batteryChangedIntent == null) {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver returns the current sticky battery broadcast without
                // subscribing to later ones.
                intent = appContext.getApplicationContext().registerReceiver(null, ifilter);
            } else {
                intent = batteryChangedIntent;
            }

            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 50);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            level = BatteryUtils.toPercent((rawlevel * 100) / scale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return level;
    }

    /**
     * Returns the raw EXTRA_TEMPERATURE value unscaled, or 0 when the extra is missing or the
     * intent cannot be read; it looks up the sticky broadcast the same way getBatteryLevel does.
     */
    final int getBatteryTemperature(Intent batteryChangedIntent) {
        int level = 0;

        try {

            Intent intent;
            if (batteryChangedIntent == null) {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                intent = appContext.getApplicationContext().registerReceiver(null, ifilter);
            } else {
                intent = batteryChangedIntent;
            }

            // battery temperature
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            level = rawlevel;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return level;
    }

    /**
     * Static, so onCreate can give it to a location manager left from an earlier instance. A new
     * fix clears locationNeedsUpdate. With a connection and the screen on, it requests weather;
     * with the screen off, it only sets refreshRequested so the next checkWeatherUpdate forces a
     * request. The widget is refreshed in either case.
     */
    public static LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocation(Location result) {
            AppLogger.log("ClockService.gotLocation, settting locationNeedsUpdate to false");
            AppState.locationNeedsUpdate = false;

            try {
                if (ConnectivityUtils.isConnected(appContext)) {
                    AppLogger.log("requesting weather data");
                    if (!AppState.screenOff) {
                        LocationFormatter.requestWeather(weatherCallback, 0, "ClockService.gotLocation", false);
                    } else {
                        AppState.refreshRequested = true;
                        AppLogger.log("Screen is off, not updating...");
                    }
                }

                // Reads the first location from the shared manager instance; if that lookup
                // throws, the exception is logged and the refresh below is skipped.
                AppLogger.log("CLockService.locationResult, updating widget, auto location = "+ LocationManager.instance.getLocation(0).autoLocation);

                AppState.refreshListener.refresh();
            }
            catch (Exception ex) {
                AppLogger.log(ex);
            }
        }
    };

    /**
     * Handles every weather result. Success redraws the widget, clears the failure time and the
     * forced-refresh flag, and broadcasts the weather-updated action. A failure for the first
     * location records the time that requestWeather uses for its retry back-off.
     */
    static WeatherCallback weatherCallback = new WeatherCallback() {
        @Override
        public void onWeatherResult(final Context context, final boolean success, final int locationIndex) {
            // Read and cleared first so the flag applies to this result only, even when no sound
            // is played.
            final boolean userRequested = manualUpdateRequested;
            manualUpdateRequested = false;

            if (success) {
                AppLogger.log("gotWeather, locationIndex = " + locationIndex);

                AppState.refreshListener.refresh();

                AppState.lastWeatherFail = 0;

                AppState.refreshRequested = false;

                AppLogger.log("Broadcasting weather update message...");

                AppState.getTag("ClockService.weatherResult");
                Intent intent = new Intent("com.zalrotra.DIG.weather.updated");
                context.sendBroadcast(intent);

                // Sounds are only considered for the first location, so results for other indices
                // never play one.
                if (locationIndex == 0) {
                    synchronized (weatherLock) {
                        if (AppState.prefs.getBoolean("notifyOnWeatherUpdates", false) ||
                                userRequested && AppState.prefs.getBoolean("notifyOnManualUpdates", false)) {
                            Calendar now = Calendar.getInstance();
                            long nowTime = now.getTimeInMillis();
                            long oldTime = AppState.prefs.getLong("lastSoundUpdate");
                            AppLogger.log("--------------> play sound, seconds elapsed = " + nowTime + "/" + oldTime + " - " + ((nowTime - oldTime) / 1000));

                            // At most one sound plays per 60 seconds. For example, nowTime
                            // 1,000,000 and oldTime 955,000 give 45 seconds, so nothing plays. The
                            // stored time is updated even when the screen is off, so a skipped
                            // sound still restarts the 60-second window.
                            if ((nowTime - oldTime) / 1000 > 60) {
                                AppState.prefs.putLong("lastSoundUpdate", nowTime);
                                // play a sound
                                if (!AppState.screenOff) {
                                    SoundPlayer.play(appContext, R.raw.weather_updated);
                                }
                            }
                        }
                    }
                }
            } else {
                AppLogger.log("**** No weather data received, setting lastWeatherDataFail");

                if (locationIndex == 0) {
                    // Only failures for the first location start the 15-minute back-off; other
                    // indices leave it unchanged.
                    AppState.lastWeatherFail = Calendar.getInstance().getTimeInMillis();
                }
            }
        }
    };

    /**
     * Asks for a location only when a network is available and the own-location setting is on; the
     * result arrives in locationCallback.
     */
    void requestLocation() {
        if (NetworkUtils.isNetworkAvailable(appContext) && AppState.prefs.getBoolean("useMyLocation", false)) {
            AppLogger.log("Requesting location... myLocation is " + ((AppState.locationManager == null) ? "null" : "not null"));
            AppState.locationManager.requestLocation(locationCallback, "ClockService.checkConnectivity");
        }
    }

    void saveSystemLocale() {
        // Stores only the language code of the current configuration locale, replacing the
        // previous value.
        AppState.prefs.putString("systemLocale", getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Maps widget click and update actions from start commands to redraws, preferences, activity
     * launches or weather requests. A null intent or null action returns early, and any exception
     * is printed and ignored.
     */
    private void handleAction(Intent intent) {
        try {
            if ((intent == null) || (intent.getAction() == null))
            {
                return;
            }
            if (intent.getAction().equals("com.zalrotra.digitalclockweather.UPDATE")) {
                AppState.refreshListener.refresh();
            }
            else if (intent.getAction().equals("com.zalrotra.digitalclockweather.CONFIGURE")) {
                openPreferences();
            }
            else if (intent.getAction().equals("com.zalrotra.digitalclockweather.HOURS_CLICKED")) {
                // With the default alarm setting on, each known clock activity is probed and the
                // last installed one in table order is launched; with it off, the package and
                // class chosen by the user are launched.
                if (AppState.prefs.getBoolean("useDefaultAlarmApplication", true))
                {
                    final PackageManager packageManager = appContext.getPackageManager();
                    Intent alarmIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    boolean alarm_exists = false;

                    final String[][] possibleAlarms = {
                            {"HTC Alarm Clock", "com.htc.android.worldclock",
                                    "com.htc.android.worldclock.WorldClockTabControl"},
                            {"Standard Alarm Clock", "com.android.deskclock",
                                    "com.android.deskclock.AlarmClock"},
                            {"Froyo Nexus Alarm ClockDT", "com.google.android.deskclock",
                                    "com.android.deskclock.DeskClock"},
                            {"Moto Blur Alarm ClockDT", "com.motorola.blur.alarmclock",
                                    "com.motorola.blur.alarmclock.AlarmClock"},
                            {"Samsung Galaxy S", "com.sec.android.app.clockpackage",
                                    "com.sec.android.app.clockpackage.ClockPackage"},
                            {"LG", "com.lge.alarm", "com.lge.alarm.Super_Clock"},
                            {"Android default Clock", "com.android.alarmclock",
                                    "com.android.alarmclock.AlarmClock"},
                            {"ASUS Alarm Clock", "com.asus.alarmclock",
                                    "com.asus.alarmclock.AlarmClock"},
                            {"ASUS Desk Clock", "com.asus.deskclock",
                                    "com.asus.deskclock.DeskClock"},
                            {"Sony Ericsson XPERIA X10", "com.sonyericsson.alarm",
                                    "com.sonyericsson.alarm.Alarm"},
                            {"Sony Ericsson Xperia Z", "com.sonyericsson.organizer",
                                    "com.sonyericsson.organizer.Organizer_WorldClock"}};

                    // Every row is checked with no break, so a later match replaces an earlier one
                    // in alarmIntent.
                    for (int i = 0; i < 11; i++) {
                        String packageName = possibleAlarms[i][1];
                        String className = possibleAlarms[i][2];
                        try {
                            ComponentName cn = new ComponentName(packageName, className);
                            // getActivityInfo throws NameNotFoundException for a component that is
                            // not installed; it is caught per entry, so the loop goes on to the
                            // next row.
                            packageManager.getActivityInfo(cn,
                                    PackageManager.GET_META_DATA);
                            alarmIntent.setComponent(cn);
                            alarm_exists = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // If none of the listed clocks is installed, nothing is launched.
                    if (alarm_exists) {
                        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(alarmIntent);
                    }
                }
                else {
                    // The empty preference defaults make launchActivity fail quietly when no app
                    // has been chosen.
                    launchActivity(
                            AppState.prefs.getString("hourClickPackageName", ""),
                            AppState.prefs.getString("hourClickClassName", ""));
                }
            }
            else {
                if (intent.getAction().equals("com.zalrotra.digitalclockweather._MAIN_LAYOUT_CLICKED")) {
                    openPreferences();
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.WEEKDAY_CLICKED")) {
                    launchActivity(
                            AppState.prefs.getString("weekdayClickPackageName", ""),
                            AppState.prefs.getString("weekdayClickClassName", ""));
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.MONTH_CLICKED")) {
                    launchActivity(
                            AppState.prefs.getString("monthClickPackageName", ""),
                            AppState.prefs.getString("monthClickClassName", ""));
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.MINUTES_CLICKED")) {
                    // A minutes tap opens preferences by default; the configured app is launched
                    // only when that option is off.
                    if (AppState.prefs.getBoolean("useDefaultMinutesAction", true)) {
                        openPreferences();
                    }
                    else {
                        launchActivity(
                                AppState.prefs.getString("minutesClickPackageName", ""),
                                AppState.prefs.getString("minutesClickClassName", ""));
                    }
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.BACKGROUND_CLICKED")) {
                    // nothing to do
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.LOCATION_CLICKED")) {
                    requestLocation();
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.TEMPERATURE_CLICKED")) {
                    try {
                        if (!NetworkUtils.isNetworkAvailable(appContext)) {
                            // Without a network, only a message is logged and no request is made.
                            AppLogger.log(this, getResources().getString(R.string.msg_unable_to_update_weather));
                        } else {
                            // A manual refresh is sent only when refreshState is 0, and
                            // manualUpdateRequested is set before the call so weatherCallback
                            // treats the result as user requested. Unlike requestWeather, this
                            // path skips the early-morning check and the failure back-off.
                            if (AppState.refreshState == 0) {
                                manualUpdateRequested = true;
                                LocationFormatter.requestWeather(weatherCallback, -1, "ClockService.refreshWeatherNow", true);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.LOCATION_CLICKED")) {
                    // already handled above
                }
                else if (intent.getAction().equals("com.zalrotra.digitalclockweather.WEATHER_FORECAST")) {
                    WeatherForecastType displayMode = WeatherForecastType.CurrentForecast;
                    try {
                        // The forecast is opened for the first location by name, and
                        // AppState.forecastType is set to the current-forecast type before
                        // startActivity runs.
                        Intent i = new Intent(getBaseContext(), WeatherForecastActivityLauncher.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        i.putExtra("forecast_location", LocationManager.instance.getLocation(0).name);
                        AppState.forecastType = displayMode;
                        startActivity(i);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the given component as a launcher activity in a new task, which a service context
     * needs. A failure is logged only when a class name was set, so an empty default choice fails
     * silently.
     */
    private void launchActivity(String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, className);
        try {
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            if (!className.equals("")) {
                AppLogger.log(this, String.format(getResources().getString(
                                R.string.msg_error_launching_application),
                        className));

                AppLogger.log(e);
            }
        }
    }

    private void openPreferences() {
        try {
            // Clear-top and single-top reuse an existing preferences activity in the task instead
            // of stacking another copy.
            Intent i = new Intent(getBaseContext(), PreferencesActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when it called requestWeather. Without a connection, it does nothing. With no
     * weather data for the first location, it always requests. Otherwise, it requests when a
     * positive refresh period has passed or refreshRequested is set. For example, with period 180,
     * a last update 200 minutes ago requests but one 120 minutes ago does not; with period 0, only
     * a forced refresh requests.
     */
    private boolean checkWeatherUpdate() {

        boolean updateStarted = false;
        AppLogger.log("Checking for weather update");

        // a data connection is needed for the update
        if (!ConnectivityUtils.isConnected(appContext)) {

            AppLogger.log("No internet access...");

        } else {
            try {

                if (LocationManager.instance.getLocation(0).weatherData == null) {

                    AppLogger.log("weatherData is null, updating weather");
                    requestWeather("ClockService.checkForWeatherUpdate");
                    updateStarted = true;
                } else {

                    // The period comes from a string preference; a value that is not a number
                    // throws inside the try and is logged, so no update is checked.
                    int refreshPeriod = getRefreshPeriod();

                    if (refreshPeriod > 0 || AppState.refreshRequested) {
                        // periodic refresh or refresh requested
                        AppLogger.log("checking needWeatherUpdate or force");

                        LocationManager.instance.getLocation(0);
                        // Minutes elapsed since the stored update time of the first location's
                        // weather data.
                        int minsSinceLastUpdate = TimeUtils.minutesSince(LocationManager.instance.getLocation(0).weatherData.getUpdateTime().getTimeInMillis());
                        WeatherLogger.log("minsSinceLastUpdate (refreshperiod) = " + minsSinceLastUpdate + "(" + refreshPeriod + ")");

                        if ((refreshPeriod > 0 && minsSinceLastUpdate >= refreshPeriod)
                                || AppState.refreshRequested) {

                            AppLogger.log("checking if ok to update");
                            requestWeather("ClockService.checkForWeatherUpdate");
                            updateStarted = true;
                        }
                    }
                }
            } catch (Exception ex) {
                AppLogger.log(ex);
            }
        }

        return updateStarted;
    }

    /**
     * Refresh period in minutes, parsed from a string preference with default 180; parseInt throws
     * on text that is not a number.
     */
    private static int getRefreshPeriod() {
        return Integer.parseInt(AppState.prefs.getString("refreshPeriod", "180"));
    }

    /**
     * The string names the caller and is passed on to LocationFormatter.requestWeather. Two checks
     * apply: between 00:00 and 05:59 a request runs only with the screen on, and a request is sent
     * only more than 15 minutes (900,000 ms) after the last recorded failure.
     */
    private void requestWeather(String location) {

        boolean shouldUpdate = true;

        // don't update weather during early morning while the screen is off
        Calendar c = Calendar.getInstance();

        int hour = c.get(Calendar.HOUR_OF_DAY);
        // For example, at 04:30 with the screen off, nothing happens; at 04:30 with the screen on,
        // or at 07:00 either way, the check continues.
        if (hour < 6)
        {
            shouldUpdate = false;
        }

        if ((shouldUpdate) || (!AppState.screenOff))
        {
            AppLogger.log("Checking to update weather...");

            // Set even when the failure back-off below blocks the request.
            updateInProgress = true;

            AppLogger.log("-----> Checking last fail, seconds elapsed = " +
                    (int) ((Calendar.getInstance().getTimeInMillis() - AppState.lastWeatherFail) / 1000 / 60));

            // For example, a failure at 10:00 blocks requests until just after 10:15, since
            // 600,000 ms at 10:10 is below 900,000. A success resets lastWeatherFail to 0, which
            // always passes this test.
            if ((Calendar.getInstance().getTimeInMillis() - AppState.lastWeatherFail) > failRetryIntervalMillis) {

                AppLogger.log("Requesting weather.");
                LocationFormatter.requestWeather(weatherCallback, -1, location, false);

            }
            else {
                AppLogger.log("Not requesting weather.");
            }
        }
        else
        {
            AppLogger.log("canUpodate is false, not updating...");
        }
    }

    /**
     * Stores the current wifi status and returns true only when it differs from the stored one and
     * is not -1. For example, stored 1 followed by -1 stores -1 and returns false; a following 1
     * then returns true.
     */
    private static boolean wifiStatusChanged()
    {
        int ws = NetworkUtils.getWifiStatus(appContext);
        AppLogger.log("wifiStatus -> " + ws);
        boolean stateChanged = (ws != AppState.wifiStatus);
        if (stateChanged) {
            AppState.wifiStatus = ws;
            return (ws != -1);
        }
        else {
            return false;
        }
    }
}
