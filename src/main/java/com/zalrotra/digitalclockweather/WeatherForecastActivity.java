/*
 * Shows current conditions and a four-day forecast for one saved location at a time, read from
 * LocationStore.instance, with the static currentIndex selecting which location. Swipes move to
 * the previous or next location with wrap-around and a slide animation, then showWeather redraws
 * every field. A menu refresh asks WeatherUtils for new weather for currentIndex, passing
 * weatherUpdateListener, while a static progress dialog is shown. A list dialog offers an
 * add-location entry followed by every stored location name. The screen finishes whenever it is
 * paused, unless keepAlive was set when opening the location manager.
 */
package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.locations.LocationData;
import com.zalrotra.digitalclockweather.locations.LocationStore;
import com.zalrotra.digitalclockweather.utilities.DialogUtils;
import com.zalrotra.digitalclockweather.utilities.NetworkUtils;
import com.zalrotra.digitalclockweather.utilities.SwipeActivity;
import com.zalrotra.digitalclockweather.utilities.TemperatureFormatter;
import com.zalrotra.digitalclockweather.weather.DailyForecast;
import com.zalrotra.digitalclockweather.weather.WeatherIconMapper;
import com.zalrotra.digitalclockweather.weather.WeatherReport;
import com.zalrotra.digitalclockweather.weather.WeatherUpdateListener;
import com.zalrotra.digitalclockweather.weather.WeatherUtils;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class WeatherForecastActivity extends SwipeActivity {

	/**
	 * Static, so it outlives a single instance; refreshWeather dismisses any earlier dialog before
	 * showing a new one, and onPause dismisses it.
	 */
	static ProgressDialog progressDialog = null;
	/**
	 * Index into LocationStore.instance of the location on screen; it is -1 until onCreate sets 0,
	 * and showWeather treats -1 as 0.
	 */
	static int currentIndex = -1;

	/**
	 * Static so that the static updateNavButtons can reach them; they are assigned in onCreate, so
	 * calling updateNavButtons earlier would dereference null.
	 */
	private static ImageView previousButton;
	private static ImageView nextButton;

	private WeatherUpdateListener weatherUpdateListener = new WeatherUpdateCallback(
			this);
	
	private ReloadReceiver reloadReceiver = null;
	
	/**
	 * Set only when the location manager is opened, so that onPause skips finish() and this screen
	 * is still there afterwards.
	 */
	boolean keepAlive = false;

	private View.OnClickListener clickListener = new ForecastClickListener(this);

	Handler handler = new ForecastHandler(this);

	/**
	 * Fills one forecast column. The four views are cleared first, so a day whose name is null
	 * leaves the column blank instead of showing the previous location's values. Any exception,
	 * such as a missing view, is printed and the column is left as it is.
	 */
	private void setForecastDay(LocationData location, DailyForecast wf, int imageView,
            int day, int maxMin, int condition) {
        try {
            ImageView imgWeather = (ImageView) findViewById(imageView);
            TextView txtCondition = (TextView) findViewById(condition);
            TextView txtDay = (TextView) findViewById(day);
            TextView txtMaxMin = (TextView) findViewById(maxMin);

			imgWeather.setImageResource(R.drawable.trans);
			txtCondition.setText("");
			txtDay.setText("");
			txtMaxMin.setText("");

			if (wf.getDay() != null) {
				imgWeather.setImageResource(WeatherIconMapper.getIconResource(wf.getIcon(), location.latitude,
						location.longitude, location.timezone, false));
				txtCondition.setText(wf.getCondition());
				txtDay.setText(wf.getDay().toUpperCase());
				// High and low are joined as high°/low°, without the unit letter used for the
				// current temperature.
				txtMaxMin.setText(TemperatureFormatter.format(wf.getHigh())
						+ "\u00B0" + "/"
						+ TemperatureFormatter.format(wf.getLow()) + "\u00B0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is first reset to a no-data state so that values from the previously shown
     * location never linger. The current-conditions part and the forecast part have separate try
     * blocks, so a failure in the first still lets the forecast columns be drawn.
     */
    final void showWeather(int index) {
        try {
            if (index == -1) {
                index = 0;
            }

            LocationData location = LocationStore.instance.get(index);

            WeatherReport report = LocationStore.instance.get(index).weatherData;

            try {
                // clear controls
                TextView fccLocation = (TextView) findViewById(R.id.fccLocation);
                ImageView fccIcon = (ImageView) findViewById(R.id.fccIcon);
                TextView fccCondition = (TextView) findViewById(R.id.fccCondition);
                TextView fccDate = (TextView) findViewById(R.id.fccDate);
                TextView fccSunrise = (TextView) findViewById(R.id.fccSunrise);
                TextView fccSunset = (TextView) findViewById(R.id.fccSunset);
                TextView fccWind = (TextView) findViewById(R.id.fccWind);
                TextView fccHumidity = (TextView) findViewById(R.id.fccHumidity);
                TextView fccTemperature = (TextView) findViewById(R.id.fccTemperature);
                TextView fccHiLo = (TextView) findViewById(R.id.fccHiLo);
                TextView fccLastUpdate = (TextView) findViewById(R.id.fccLastUpdate);
                TextView fccLocalTime = (TextView) findViewById(R.id.fccLocalTime);
                fccIcon.setImageResource(R.drawable.wi_na_02);
                fccCondition.setText(R.string.msg_no_weather_data_yet);
                fccSunrise.setText("");
                fccSunset.setText("");
                fccWind.setText("");
                fccHumidity.setText("");
                fccTemperature.setText("");
                fccHiLo.setText("");
                fccLastUpdate.setText("");
                fccLocalTime.setText("");

                fccLocation.setText(location.displayName);

                // The condition text falls back to the first forecast day when there are no
                // current conditions or when their text is blank.
                String theCondition = report.getCurrentConditions() == null ? report
                        .getForecast(0).getCondition() : report.getCurrentConditions().getCondition().trim().equals("") ? report.getForecast(0).getCondition()
                        : report.getCurrentConditions().getCondition();

                // Without current conditions, wind and humidity are empty strings, the temperature
                // is 0 and left undisplayed, and the icon comes from the first forecast day.
                boolean hasCurrent = report.getCurrentConditions() != null;
                String theWind = hasCurrent ? report.getCurrentConditions().getWind() : "";
                String theHumidity = hasCurrent ? report.getCurrentConditions().getHumidity() : "";

                String theIconText = hasCurrent ? report.getCurrentConditions().getIcon() : null;
                int theTemperature = hasCurrent ? report.getCurrentConditions().getTemperature() : 0;

                int theHiTemperature = report.getTodayForecast().getHigh();
                int theLoTemperature = report.getTodayForecast().getLow();

                String localTimeStr;
                boolean useMyLocation = Widget.preferences
                        .getBoolean("useMyLocation", true);
                // This tests currentIndex rather than the index argument, so callers must set
                // currentIndex first. Index 0 with useMyLocation on (the default) is formatted in
                // the device's default time zone; any other location uses its stored timezone.
                if (currentIndex == 0 && useMyLocation) {
                    localTimeStr = DialogUtils.formatTime(Calendar
                            .getInstance().getTime(), TimeZone.getDefault());
                } else {
                    localTimeStr = DialogUtils.formatTimeInZone(Calendar
                            .getInstance().getTime(), location.timezone);
                }

                String tzName = "";
                // The zone name is appended in parentheses only when displayLocationTimezone is
                // on, which is the default.
                if (Widget.preferences.getBoolean("displayLocationTimezone", true)) {
                    tzName = " (" + WeatherUtils.getTimezoneName(location.timezone) + ")";
                }
                // An empty formatted time leaves the local time line blank.
                if (!localTimeStr.equals("")) {
                    fccLocalTime
                            .setText(String.format(getResources().getString(
                                    R.string.local_time), localTimeStr) + tzName);
                }

                if (theIconText == null) {
                    theIconText = report.getForecast(0).getIcon();
                }
                // A blank icon code, or one containing "available" in any letter case, also falls
                // back to the first forecast day's icon.
                if (theIconText.trim().equals("")
                        || (theIconText.trim().toLowerCase().contains("available"))) {
                    theIconText = report.getForecast(0).getIcon();
                }

                fccIcon.setImageResource(WeatherIconMapper.getIconResource(theIconText, location.latitude,
                        location.longitude, location.timezone, true));

                fccCondition.setText(theCondition);

                // The date line is always today's date on the device calendar, not in the
                // location's time zone.
                Calendar c = Calendar.getInstance();
                int dy = c.get(Calendar.DATE);
                int mn = c.get(Calendar.MONTH);
                // DAY_OF_WEEK (1 for Sunday) and the zero-based MONTH are the forms that
                // DateUtils.getDayOfWeekString and getMonthString take.
                int wk = c.get(Calendar.DAY_OF_WEEK);
                // Only the unit letter shown after the current temperature depends on useCelsius
                // here.
                boolean cc = Widget.preferences.getBoolean("useCelsius", false);
                String units = "F";
                if (cc) {
                    units = "C";
                }

                String weekday = (String) DateUtils.getDayOfWeekString(wk,
                        DateUtils.LENGTH_LONG);
                String month = (String) DateUtils.getMonthString(mn,
                        DateUtils.LENGTH_LONG);
                fccDate.setText(weekday + ", " + month + " " + dy);

                // The same index-0 rule picks the zone for sunrise and sunset: an empty zone
                // string for index 0 with useMyLocation, the stored timezone otherwise.
                if (currentIndex == 0 && useMyLocation) {
                    fccSunrise.setText(String.format(getResources().getString(
                            R.string.sunrise), WeatherUtils.getSunrise(
                            location.latitude, location.longitude, "")));
                    fccSunset.setText(String.format(getResources().getString(
                            R.string.sunset), WeatherUtils.getSunset(
                            location.latitude, location.longitude, "")));
                } else {
                    fccSunrise.setText(String.format(getResources().getString(
                            R.string.sunrise), WeatherUtils.getSunrise(
                            location.latitude, location.longitude, location.timezone)));
                    fccSunset.setText(String.format(getResources().getString(
                            R.string.sunset), WeatherUtils.getSunset(
                            location.latitude, location.longitude, location.timezone)));
                }

                try {
                    // Parsing checks that humidity is a plain integer; for example "65" gives
                    // "Humidity: 65%". Anything else, including the empty string when there are no
                    // current conditions, lands in the catch and is shown raw.
                    String ht = String.valueOf(Integer.parseInt(theHumidity))
                            + "%";
                    fccHumidity.setText("Humidity: " + ht);
                    fccWind.setText("Wind: " + theWind);
                } catch (Exception e) {
                    // humidity is not numeric, show the raw values
                    fccHumidity.setText(theHumidity);
                    fccWind.setText(theWind);
                }

                // The current temperature is shown only when current conditions exist, since
                // theTemperature is 0 otherwise.
                if (hasCurrent) {
                    fccTemperature.setText(TemperatureFormatter
                            .format(theTemperature) + "\u00B0" + units);
                }
                // High and low come from today's forecast even when current conditions are
                // missing.
                fccHiLo.setText(TemperatureFormatter
                        .format(theHiTemperature) + "\u00B0" + "/"
                        + TemperatureFormatter.format(theLoTemperature)
                        + "\u00B0");
                fccLastUpdate.setText(DialogUtils
                        .formatLastUpdate(WeatherForecastActivity.this, report.getLastUpdate()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Days 0 to 3 fill the four columns; because they share this try block, an exception
            // while fetching one day's forecast stops the later columns.
            try {
                // forecasts
                setForecastDay(LocationStore.instance.get(index), LocationStore
                        .instance.get(index).weatherData.getForecast(0), R.id.fcIcon0,
                        R.id.fcDay0, R.id.fcHiLo0, R.id.fcCondition0);
                setForecastDay(LocationStore.instance.get(index), LocationStore
                        .instance.get(index).weatherData.getForecast(1), R.id.fcIcon1,
                        R.id.fcDay1, R.id.fcHiLo1, R.id.fcCondition1);
                setForecastDay(LocationStore.instance.get(index), LocationStore
                        .instance.get(index).weatherData.getForecast(2), R.id.fcIcon2,
                        R.id.fcDay2, R.id.fcHiLo2, R.id.fcCondition2);
                setForecastDay(LocationStore.instance.get(index), LocationStore
                        .instance.get(index).weatherData.getForecast(3), R.id.fcIcon3,
                        R.id.fcDay3, R.id.fcHiLo3, R.id.fcCondition3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and given the activity explicitly. Row 0 is the add-location text, so row p for p of
     * at least 1 is the store location at index p - 1. The click listener receives the dialog as
     * well as the activity.
     */
    static void showLocationList(WeatherForecastActivity activity) {
        try {
            ListView listView = new ListView(activity);
            ArrayList<String> items = new ArrayList<String>();
            items.add(activity.getResources().getString(R.string.addNewLocation));
            for (int i = 0; i < LocationStore.instance.count(); i++) {
                items.add(LocationStore.instance.get(i).name);
            }
            String[] names = items.toArray(new String[items.size()]);
            listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.location_list_item, names));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.myLocationsListTitle));
            builder.setView(listView);
            AlertDialog dialog = builder.create();
            listView.setOnItemClickListener(new LocationListItemClickListener(activity, dialog));
            params.copyFrom(dialog.getWindow().getAttributes());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves by direction (-1 or 1) with wrap-around: with 3 locations, going left from 0 gives 2,
     * and going right from 2 gives 0. With exactly one location nothing happens, not even the
     * animation.
     */
    final void switchLocation(int direction) {
		if (LocationStore.instance.count() == 1) return;
		
		int i = currentIndex;
		i = i + direction;
		if (i < 0) {
			i = LocationStore.instance.count() - 1;
		}
		if (i > LocationStore.instance.count() - 1){
			i = 0;
		}

		// A negative direction plays slide_left on the main layout and any other plays
		// slide_right; the new weather is drawn right after the animation starts.
		if (direction < 0) {
			// left
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
			layout.startAnimation(anim);		
		} else {
			// right
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.mainLayout);
			layout.startAnimation(anim);
		}
		
		// Clamps i into the range 0 to count - 1 once more before it is stored and drawn.
		if (i < 0) i = 0;
		if (i >= LocationStore.instance.count()) i = LocationStore.instance.count() - 1;
		currentIndex = i;
		showWeather(i);		
	}

	/**
	 * Hides both arrows when there is exactly one location; any other count shows them.
	 */
	static void updateNavButtons() {
		if (LocationStore.instance.count() == 1) {
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Without a network this only shows a message. Otherwise any earlier dialog is dismissed so
	 * that only one is held in the static field, and the update for currentIndex is requested
	 * along with the notifyOnWeatherUpdates preference. Only Resources.NotFoundException is caught
	 * here; other exceptions propagate to the caller.
	 */
	final void refreshWeather() {
		try {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				DialogUtils.showMessage(WeatherForecastActivity.this,
						getResources().getString(R.string.msg_unable_to_update_weather));
			} else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressDialog.show(this,
						getResources().getString(R.string.msg_updating_weather),
						getResources().getString(R.string.msg_please_wait));
				WeatherUtils.requestWeatherUpdate(this, true, Widget.preferences.getBoolean(
						"notifyOnWeatherUpdates", false), weatherUpdateListener,
						currentIndex);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A left swipe goes to the previous location and a right swipe to the next.
	 */
	@Override
	protected final void onSwipeLeft() {
		switchLocation(-1);
	}

	@Override
	protected final void onSwipeRight() {
		switchLocation(1);
	}
	
	/**
	 * The event is always passed to the default dispatch, but false is returned whatever that
	 * dispatch reported.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return false;
    }	
	
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled: currentIndex becomes the last location in the store, which is
		// drawn and then refreshed. Other result codes leave the screen unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			currentIndex = LocationStore.instance.count() - 1;
			showWeather(currentIndex);
			refreshWeather();
			break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forecast);

		// The location header, the current-conditions icon and both arrows share one
		// ForecastClickListener.
		findViewById(R.id.locationLayout).setOnClickListener(clickListener);
		findViewById(R.id.fccIcon).setOnClickListener(clickListener);

		findViewById(R.id.imgPrevious).setOnClickListener(clickListener);
		findViewById(R.id.imgNext).setOnClickListener(clickListener);
		previousButton = (ImageView) findViewById(R.id.imgPrevious);
		nextButton = (ImageView) findViewById(R.id.imgNext);

		// register the reload receiver
		final IntentFilter theFilter = new IntentFilter(
				"com.zalrotra.digitalclockweather.RELOAD_LOCATIONS");
		// The receiver is tied to this instance and listens for the RELOAD_LOCATIONS broadcast.
		reloadReceiver = new ReloadReceiver(this);
		registerReceiver(reloadReceiver, theFilter);
		
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		AdView adView = (AdView) findViewById(R.id.ad);
		// If the ad views are absent or hidden the screen is closed, but finish() does not return,
		// so setup below continues.
		if ((adLayout == null) || (adLayout == null)) {
			DialogUtils.handleAdsRemoved(this);
			finish();
		}

		if (adLayout.getVisibility() != View.VISIBLE) {
			DialogUtils.handleAdsRemoved(this);
			finish();
		}
		if (adView.getVisibility() != View.VISIBLE) {
			DialogUtils.handleAdsRemoved(this);
			finish();
		}
		
		// Each newly created screen starts at the first location; updateNavButtons relies on the
		// arrow fields assigned above.
		currentIndex = 0;
		updateNavButtons();
		showWeather(currentIndex);	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.forecast, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case R.id.refreshWeather:
			refreshWeather();
			break;
		case R.id.manageLocations:
			Intent intent = new Intent(getBaseContext(), MyWeatherLocationsActivity.class);
			// Set before leaving, so that onPause does not finish this screen while the location
			// manager is in front.
			keepAlive = true;
			startActivity(intent);
			break;
		case R.id.myLocation:
			// The other screens open without setting keepAlive, so this screen finishes when they
			// cover it.
			startActivity(new Intent(getBaseContext(), LocationInfoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case R.id.settings:
			startActivity(new Intent(getBaseContext(), PreferencesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	protected void onPause() {

		try {
            // The dialog is dismissed, but the static field keeps the reference, and
            // refreshWeather dismisses it again before replacing it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unless the location manager was opened, any pause closes this screen.
		if (!keepAlive) {
			this.finish();
		}
		
		super.onPause();
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
