/*
 * Shows one forecast day's details for a saved location. Arguments give the location index and the
 * day index, and populateViews fills fonts, theme colours, labels and each reading from
 * getCurrentWeather().getHour(dayIndex). Two setup paths depend on the inherited useViewStub flag.
 * When it is set, the superclass builds the view, and onViewInflated stores rootView, reads the
 * arguments and populates. Otherwise onCreateView inflates the layout and reads the arguments, and
 * then onViewCreated stores rootView and populates. Both paths populate only when
 * getCurrentWeather() is non-null. onDestroyView detaches the view and clears rootView, after
 * which populateViews returns early.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FutureDayConditionsFragment extends ForecastFragment
	implements View.OnClickListener {

	/**
	 * Root of the inflated layout. It is set by onViewInflated or onViewCreated, depending on
	 * useViewStub, and cleared in onDestroyView. Every view lookup in populateViews goes through
	 * it.
	 */
	private View rootView;
	/**
	 * Position of the shown day, read from the forecast_day argument and passed to getHour. It
	 * stays 0 when the fragment has no arguments.
	 */
	private int dayIndex = 0;

	/**
	 * Everything runs inside one try block. Any exception, such as a missing view or a null
	 * forecast entry, only prints a stack trace and leaves the remaining views as they were at
	 * that point.
	 */
	@SuppressLint("SetTextI18n")
	private void populateViews() {
		try {
			// An attached activity is needed for preferences, resources and the application
			// context; without one, nothing is touched.
			if (getActivity() == null) {
				return;
			}

			if (rootView == null) {
				return;
			}

			// The server code is reused below for the sun/moon block and for both precipitation
			// flags.
			int weatherServer = ApplicationUtilities.getWeatherServer(getActivity());

			Context mContext = getActivity().getApplicationContext();

			TextView fcDayDate = rootView.findViewById(R.id.fcDayDate);
			TextView fccCondition = rootView.findViewById(R.id.fccCondition);
			TextView fccSunrise = rootView.findViewById(R.id.fccSunrise);
			TextView fccSunset = rootView.findViewById(R.id.fccSunset);
			TextView fccSizeOfDay = rootView.findViewById(R.id.fccSizeOfDay);
			TextView fccWind = rootView.findViewById(R.id.fccWind);
			TextView fccHumidity = rootView.findViewById(R.id.fccHumidity);
			TextView fccHi = rootView.findViewById(R.id.fccHi);
			TextView fccLo = rootView.findViewById(R.id.fccLo);
			TextView fccLastUpdate = rootView.findViewById(R.id.fccLastUpdate);
			TextView fccChanceOfRain = rootView.findViewById(R.id.fccChanceOfRain);
			TextView fccUVIndex = rootView.findViewById(R.id.fccUVIndex);
			TextView fccDewPoint = rootView.findViewById(R.id.fccDewPoint);
			TextView fccPressure = rootView.findViewById(R.id.fccPressure);

			// The sun/moon block is kept only for server 7. For any other server it is hidden, if
			// the layout contains it.
			if (weatherServer != 7) {
				LinearLayout sunMoonLayout = rootView.findViewById(R.id.sunMoonLayout);
				if (sunMoonLayout != null) {
					sunMoonLayout.setVisibility(View.GONE);
				}
   		}


			fcDayDate.setTypeface(WeatherRepository.getRobotoMediumFont(mContext));
			fccCondition.setTypeface(WeatherRepository.getRobotoMediumFont(mContext));

			((TextView) rootView.findViewById(R.id.fccHiLabel)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.fccLoLabel)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccHi.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccLo.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccLastUpdate.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));

			((TextView) rootView.findViewById(R.id.lblSunrise)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblSunset)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblWind)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblHumidity)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblPrecipitation)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblUVIndex)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblDewPoint)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			((TextView) rootView.findViewById(R.id.lblPressure)).setTypeface(WeatherRepository.getRobotoRegularFont(mContext));

			// The theme supplies labelColor for the lbl* captions and valueColor for the readings
			// below. The date, condition, hi, lo and last-update views keep their layout colours.
			ThemeColors colors = WeatherBackgrounds.getWeatherBackground(getActivity());

			// set labels colors
			((TextView) rootView.findViewById(R.id.lblSunrise)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblSunset)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblWind)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblHumidity)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblPrecipitation)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblUVIndex)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblDewPoint)).setTextColor(colors.labelColor);
			((TextView) rootView.findViewById(R.id.lblPressure)).setTextColor(colors.labelColor);

			((TextView) rootView.findViewById(R.id.lblSunrise)).setText(getResources().getString(R.string.fc_sunrise) + ":");
			((TextView) rootView.findViewById(R.id.lblSunset)).setText(getResources().getString(R.string.fc_sunset) + ":");
			((TextView) rootView.findViewById(R.id.lblWind)).setText(getResources().getString(R.string.fc_wind) + ":");
			((TextView) rootView.findViewById(R.id.lblHumidity)).setText(getResources().getString(R.string.fc_humidity) + ":");
			((TextView) rootView.findViewById(R.id.lblPrecipitation)).setText(getResources().getString(R.string.fc_precipitation) + ":");
			((TextView) rootView.findViewById(R.id.lblUVIndex)).setText(getResources().getString(R.string.fc_uv_index) + ":");
			((TextView) rootView.findViewById(R.id.lblDewPoint)).setText(getResources().getString(R.string.fc_dew_point) + ":");
			((TextView) rootView.findViewById(R.id.lblPressure)).setText(getResources().getString(R.string.fc_pressure) + ":");

			// set values colors
			fccSunrise.setTextColor(colors.valueColor);
			fccSunset.setTextColor(colors.valueColor);
			fccSizeOfDay.setTextColor(colors.valueColor);
			fccWind.setTextColor(colors.valueColor);
			fccHumidity.setTextColor(colors.valueColor);
			fccChanceOfRain.setTextColor(colors.valueColor);
			fccUVIndex.setTextColor(colors.valueColor);
			fccDewPoint.setTextColor(colors.valueColor);
			fccPressure.setTextColor(colors.valueColor);

			fccSunrise.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccSunset.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccSizeOfDay.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccWind.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccHumidity.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccChanceOfRain.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccUVIndex.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccDewPoint.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));
			fccPressure.setTypeface(WeatherRepository.getRobotoRegularFont(mContext));

			// hide moon phase view
			((ImageView) rootView.findViewById(R.id.imgMoon)).setVisibility(View.GONE);

			// set condition image for the selected day
			WeatherForecast day = getCurrentWeather().getHour(dayIndex);
			// Premium users get a drawable from getWeatherIcon and other users a resource id from
			// getWeatherIconResId. Both calls take the day's conditionId and a night flag that
			// isNight computes from the location index.
			ImageView currentCondImage = rootView.findViewById(R.id.imgCurrentCondition);
			if (currentCondImage != null) {
				if (!ApplicationUtilities.hasPremium(getActivity())) {
					currentCondImage.setImageResource(WeatherBackgrounds.getWeatherIconResId(getActivity(), day.conditionId, DeviceLocationManager.isNight(getCurrentIndex(), getActivity())));
				} else {
					currentCondImage.setImageDrawable(WeatherBackgrounds.getWeatherIcon(getActivity(), day.conditionId, DeviceLocationManager.isNight(getCurrentIndex(), getActivity())));
				}
			}

			// set date
			fcDayDate.setText(formatDayTitle(getCurrentWeather().getHour(dayIndex)));

			// reset other readings
			fccCondition.setText(R.string.msg_no_weather_data_yet);
			// Each reading is blanked first, so a reading that is skipped or throws further down
			// shows empty text rather than a value from an earlier call. The placeholder condition
			// text is replaced right afterwards.
			fccSunrise.setText("");
			fccSunset.setText("");
			fccSizeOfDay.setText("");
			fccWind.setText("");
			fccHumidity.setText("");
			fccHi.setText("");
			fccLo.setText("");
			fccLastUpdate.setText("");
			fccChanceOfRain.setText("");
			fccUVIndex.setText("");
			fccDewPoint.setText("");
			fccPressure.setText("");

			// condition
			fccCondition.setText(WeatherUtils.getWeatherCondition(getActivity(), day.conditionId, false));

			// sunrise/sunset
			String sunrise = (ApplicationUtilities.use24HourTime(getActivity()) ? "HH:mm" : "h:mm a");
			// Sunrise and sunset share one pattern: HH:mm when 24-hour time is set, otherwise h:mm
			// a. A 17:05 sunset therefore shows as 17:05 or 5:05 PM.
			String sunset = (ApplicationUtilities.use24HourTime(getActivity()) ? "HH:mm" : "h:mm a");
			fccSunrise.setText(WeatherRepository.formatCalendar(getCurrentWeather().getHour(dayIndex).sunrise, sunrise));
			fccSunset.setText(WeatherRepository.formatCalendar(getCurrentWeather().getHour(dayIndex).sunset, sunset));
			// Day length comes from formatDuration applied to the same day's sunrise and sunset.
			fccSizeOfDay.setText(WeatherRepository.formatDuration(getActivity(), getCurrentWeather().getHour(dayIndex).sunrise, getCurrentWeather().getHour(dayIndex).sunset));

			// set humidity
			try {
				// Humidity arrives as text. A value like "65" is parsed, passed to
				// formatIntegerValue and shown with a percent sign. Non-numeric text is logged
				// through AppLogger and leaves the field blank.
				int humidity = Integer.parseInt(day.humidity);
				fccHumidity.setText(WeatherFormatter.formatIntegerValue(humidity) + "%");
			} catch (Exception e) {
				AppLogger.log(getActivity(), e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
			}

			// set wind speed
			fccWind.setText(WeatherFormatter.formatWindSpeedDefault(getActivity(), day.windSpeed + " " + "kmph",
				WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(getActivity()))));

			// high/low
			boolean isCelsius = ApplicationUtilities.isCelsius(getActivity());
			// Both bounds follow the Celsius setting. The third argument is false here and true
			// for the dew point.
			fccHi.setText(WeatherFormatter.formatTemperature(day.maxTemp, isCelsius, false));
			fccLo.setText(WeatherFormatter.formatTemperature(day.minTemp, isCelsius, false));

			// precipitation
			boolean isPrecipitation = WeatherFormatter.isPrecipitationCodeA(weatherServer);
			boolean isSnow = WeatherFormatter.isSnowCodeA(weatherServer);
			Context mycontext = getActivity();
			// The midpoint of the day's range goes to formatPrecipitationAmount along with
			// conditionId; for example, max 30 and min 20 give 25.0.
			float avgTemp = (day.maxTemp + day.minTemp) / 2.0F;
			String precipitationAmount = WeatherFormatter.formatPrecipitationAmount(getActivity(),
				weatherServer,
				day.precipitation,
				day.conditionId,
				avgTemp,
				WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(getActivity()))
			);
			// Both flags depend only on the server code, which gives four outcomes. Snow with
			// precipitation shows the trimmed chance plus the amount, so " 40 " becomes "40%
			// (amount)". Snow alone shows only the chance, precipitation alone shows only the
			// amount, and neither hides the row.
			if (isSnow) {
				if (isPrecipitation) {
					fccChanceOfRain.setText(mycontext.getResources().getString(R.string.fc_precipitation) + ": " + day.precipChance.trim() + "% (" + precipitationAmount + ")");
				} else {
					fccChanceOfRain.setText(mycontext.getResources().getString(R.string.fc_precipitation) + ": " + day.precipChance.trim() + "%");
				}
			} else {
				if (isPrecipitation) {
					fccChanceOfRain.setText(mycontext.getResources().getString(R.string.fc_precipitation) + ": " + precipitationAmount);
				} else {
					// hide view
					fccChanceOfRain.setVisibility(View.GONE);
				}
			}

			// uv index
			View fccUVIndexLayout = rootView.findViewById(R.id.fccUVIndexLayout);
			// The UV row is always hidden when present, so fccUVIndex gets a colour and font but
			// never any text.
			if (fccUVIndexLayout != null) {
				fccUVIndexLayout.setVisibility(View.GONE);
			}

			// dew point
			if (day.dewPoint != null && !day.dewPoint.isEmpty()) {
				// Reached only for non-empty dew point text. Text that does not parse as a float
				// shows "/", but the row stays visible.
				try {
					fccDewPoint.setText(WeatherFormatter.formatTemperature(
						Float.parseFloat(day.dewPoint),
						isCelsius,
						true));
				} catch (Exception e) {
					fccDewPoint.setText("/");
				}
				rootView.findViewById(R.id.fccDewPointLayout).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.fccDewPointLayout).setVisibility(View.GONE);
			}

			// pressure
			if (day.pressure != null && !day.pressure.isEmpty()) {
				// The pressure string is formatted with the unit id from settings. A null or empty
				// value hides the pressure row instead.
				int pressureUnit = WeatherRepository.getPressureUnitId(ApplicationUtilities.getPressureUnit(getActivity()));
				if (ApplicationUtilities.isRussianLanguage(getActivity()) &&
					(pressureUnit == 4 || pressureUnit == 5)) {
					fccPressure.setText(WeatherFormatter.formatPressure(
						getActivity(),
						day.pressure,
						pressureUnit)
					);
				} else {
					fccPressure.setText(WeatherFormatter.formatPressure(
						getActivity(),
						day.pressure,
						pressureUnit)
					);
				}

				rootView.findViewById(R.id.fccPressureLayout).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.fccPressureLayout).setVisibility(View.GONE);
			}

			// last update
			fccLastUpdate.setText(WeatherRepository.formatElapsedTime(getActivity(), getCurrentWeather().getTime().getTimeInMillis()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the header from the uppercased short weekday for day.weekday, then appends ", " and
	 * the month and day parsed from day.date as yyMMdd. Month digits 03 and day digits 15 give ",
	 * Mar 15" under an English default locale. The weekday comes from day.weekday, not from the
	 * parsed date.
	 */
	private String formatDayTitle(WeatherForecast day) {
		String title = "";
		// Without an activity the weekday lookup cannot run, so an empty title is returned.
		if (getActivity() == null) {
			return title;
		}

		title = WeatherFormatter.getWeekdayShort(day.weekday, getActivity()).toUpperCase();

		DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		Date date = null;
		DateFormat shortDateFormat = new SimpleDateFormat("MMM dd");
		// A ParseException only prints a stack trace, so the title falls back to the weekday
		// alone.
		try {
			date = dateFormat.parse(day.date);
			String shortMonthName = shortDateFormat.format(date);
			title = title + ", " + shortMonthName;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return title;
	}

	/**
	 * Passes location_index to setLocationIndex and copies forecast_day into dayIndex.
	 * Bundle.getInt yields 0 for an absent key, so a missing day selects entry 0. Both setup paths
	 * call this before populateViews reads dayIndex.
	 */
	private void readArguments() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null) {
				int index = bundle.getInt("location_index");
				setLocationIndex(index);

				dayIndex = bundle.getInt("forecast_day");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// region Override methods
	@Override
	protected final int getLayoutResId() {
		// The same layout that onCreateView inflates itself when useViewStub is off.
		return R.layout.forecast_future_day_conditions_v;
	}

	@Override
	protected final void onViewInflated(View view) {
		// Only the stub path uses this hook; without a stub, onCreateView and onViewCreated do the
		// same work.
		if (!useViewStub) {
			return;
		}

		rootView = view;
		// Arguments must be read before populating; otherwise dayIndex would still be 0.
		readArguments();

		try {
			if (getCurrentWeather() != null) {
				populateViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onClick(View view) {

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a stub, the superclass builds the view and onViewInflated takes over. The rest of
		// this method is the direct-inflation path.
		if (useViewStub) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		// The superclass result is discarded; the view returned here is this method's own
		// inflation.
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container.
		View root = inflater.inflate(R.layout.forecast_future_day_conditions_v, container, false);

		readArguments();

		return root;
	}

	@Override
	public final void onDestroyView() {
		AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + getCurrentIndex());
		if (rootView != null) {
			// removeAllViews clears every child of rootView's parent, not only rootView. Nulling
			// the field afterwards makes populateViews return early until a new view is stored.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			rootView = null;
		}
		
		super.onDestroyView();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// In stub mode, onViewInflated has already stored rootView and populated, so this path
		// stops here.
		if (useViewStub) {
			return;
		}

		// Arguments were already read in onCreateView, so dayIndex is set before populateViews
		// runs.
		rootView = view;

		try {
			if (getCurrentWeather() != null) {
				populateViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//endregion
}
