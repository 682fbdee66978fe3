/*
 * Shows one future day of the forecast for one location: a header with the day and date, the
 * condition and its icon, high and low temperatures, and rows for sun times, wind, humidity,
 * precipitation, dew point and pressure. The view arrives by one of two paths chosen by the
 * inherited useViewStub flag: either the base class inflates a stub and later calls
 * onViewInflated, or onCreateView inflates the layout itself and onViewCreated takes over. On both
 * paths readArguments sets locationIndex and forecastDay before loadContent runs. loadContent
 * calls bindViews only when weather data exists, and bindViews reads everything from
 * getForecastItem(forecastDay) and getWeather().getDay(forecastDay).
 */
package com.zalrotra.common.weather.forecast;

import app.core.AppLogger;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import o.ForecastDay;
import o.DateFormatter;
import o.PressureUnit;
import o.ThemeColors;
import o.ThemeColorsProvider;
import o.UnitFormatter;
import o.WeatherConditions;
import o.WeatherFormatter;
import o.WeatherProvider;
import o.WeatherSettings;
import o.FontLoader;
import o.TimeFormatter;

/**
 * Displays the forecast for a future day
 */
public class FragmentFutureForecastDay extends BaseFutureForecastFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout, set in onViewInflated or onViewCreated; bindViews returns
	 * without effect while it is null.
	 */
	private View rootView;
	/**
	 * Index of the day shown, used for both getForecastItem and getWeather().getDay; it stays 0
	 * when the argument bundle lacks "forecast_day".
	 */
	private int forecastDay = 0;
	
    @SuppressWarnings("ResourceType")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // On the stub path the base class supplies the view, and the content is bound later in
        // onViewInflated.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The base call still runs on this path, but its returned view is discarded and this
        // layout is inflated directly.
        super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.forecast_future_day_conditions_v, container, false);
		// Reading the arguments here sets forecastDay and locationIndex before onViewCreated calls
		// loadContent.
		readArguments();        
        return v;
    }

    @Override
    protected final void onViewInflated(View inflated) {
        // Only the stub path binds here; on the direct path onViewCreated does it, so the content
        // is never loaded twice.
        if (!useViewStub) {
            return;
        }

        // The order matters: rootView and the arguments must be set before loadContent, because
        // bindViews needs both.
        rootView = inflated;
        readArguments();
        loadContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the stub path the view passed here is not the content, so rootView is left for
        // onViewInflated to set.
        if (!useViewStub) {
            rootView = view;
            loadContent();
        }
    }

    @SuppressWarnings("deprecation")
	private void readArguments() {
		// Both inherited counters go back to zero each time the arguments are read, on either
		// path.
		newCounter = 0;
		tryCounter = 0;
		try {
			Bundle bundle = this.getArguments();
			// With a null bundle the previous indexes are kept; a bundle missing either key yields
			// 0 from getInt.
			if (bundle != null) {
				locationIndex = bundle.getInt("location_index");
				forecastDay = bundle.getInt("forecast_day");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLogger.log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("ResourceType")
	@Override
	public final void loadContent() {
		try {
			// With no weather yet nothing is touched, and any exception from binding is printed
			// rather than passed on.
			if (getWeather() == null) {
				return;
			} 
			bindViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetTextI18n")
	private void bindViews() {
		try {
			if (getActivity() == null) {
				return;
			}

			if (rootView == null) {
				return;
			}
			
			Context context = getActivity().getApplicationContext();

			// The casts and setters below assume the layout holds every one of these ids; a
			// missing one throws, and the outer catch stops binding partway, leaving the remaining
			// fields as they were.
			TextView lastUpdate = (TextView) rootView.findViewById(R.id.fccLastUpdate);
			TextView dayDate = (TextView) rootView.findViewById(R.id.fcDayDate);
			TextView condition = (TextView) rootView.findViewById(R.id.fccCondition);
			TextView sunrise = (TextView) rootView.findViewById(R.id.fccSunrise);
			TextView sunset = (TextView) rootView.findViewById(R.id.fccSunset);
			TextView sizeofday = (TextView) rootView.findViewById(R.id.fccSizeOfDay);
			TextView wind = (TextView) rootView.findViewById(R.id.fccWind);
			TextView humidity = (TextView) rootView.findViewById(R.id.fccHumidity);
			TextView hi = (TextView) rootView.findViewById(R.id.fccHi);
			TextView lo = (TextView) rootView.findViewById(R.id.fccLo);
			TextView chanceOfRain = (TextView) rootView.findViewById(R.id.fccChanceOfRain);
			TextView uvIndex = (TextView) rootView.findViewById(R.id.fccUVIndex);
			TextView dewPoint = (TextView) rootView.findViewById(R.id.fccDewPoint);
			TextView pressure = (TextView) rootView.findViewById(R.id.fccPressure);

			// The sun and moon block stays visible only for the FORECA and WUN sources; it is
			// hidden for every other source.
			if (WeatherSettings.getWeatherServer(getActivity()) != WeatherProvider.Source.FORECA &&
					WeatherSettings.getWeatherServer(getActivity()) != WeatherProvider.Source.WUN) {
				LinearLayout sunMoonLayout = (LinearLayout) rootView.findViewById(R.id.sunMoonLayout);
				if (sunMoonLayout != null) {
					sunMoonLayout.setVisibility(View.GONE);
				}

			}

			// The day title and the condition use the medium weight, while the labels and values
			// use the regular weight.
			dayDate.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context));
			condition.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context));
			((TextView)rootView.findViewById(R.id.fccHiLabel)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.fccLoLabel)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			hi.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			lo.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			lastUpdate.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));

			((TextView)rootView.findViewById(R.id.lblSunrise)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblSunset)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblWind)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblHumidity)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblPrecipitation)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblUVIndex)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblDewPoint)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			((TextView)rootView.findViewById(R.id.lblPressure)).setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));

			// Labels take labelColor and values take valueColor from the same theme lookup, so the
			// two groups can contrast.
			ThemeColors themeColors = ThemeColorsProvider.getColors(getActivity());

			((TextView)rootView.findViewById(R.id.lblSunrise)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblSunset)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblWind)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblHumidity)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblPrecipitation)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblUVIndex)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblDewPoint)).setTextColor(themeColors.labelColor);
			((TextView)rootView.findViewById(R.id.lblPressure)).setTextColor(themeColors.labelColor);

			((TextView)rootView.findViewById(R.id.lblSunrise)).setText(getResources().getString(R.string.fc_sunrise) + ":");
			((TextView)rootView.findViewById(R.id.lblSunset)).setText(getResources().getString(R.string.fc_sunset) + ":");
			((TextView)rootView.findViewById(R.id.lblWind)).setText(getResources().getString(R.string.fc_wind) + ":");
			((TextView)rootView.findViewById(R.id.lblHumidity)).setText(getResources().getString(R.string.fc_humidity) + ":");
			((TextView)rootView.findViewById(R.id.lblPrecipitation)).setText(getResources().getString(R.string.fc_precipitation) + ":");
			((TextView)rootView.findViewById(R.id.lblUVIndex)).setText(getResources().getString(R.string.fc_uv_index) + ":");
			((TextView)rootView.findViewById(R.id.lblDewPoint)).setText(getResources().getString(R.string.fc_dew_point) + ":");
			((TextView)rootView.findViewById(R.id.lblPressure)).setText(getResources().getString(R.string.fc_pressure) + ":");

			sunrise.setTextColor(themeColors.valueColor);
			sunset.setTextColor(themeColors.valueColor);
			sizeofday.setTextColor(themeColors.valueColor);
			wind.setTextColor(themeColors.valueColor);
			humidity.setTextColor(themeColors.valueColor);
			chanceOfRain.setTextColor(themeColors.valueColor);
			uvIndex.setTextColor(themeColors.valueColor);
			dewPoint.setTextColor(themeColors.valueColor);
			pressure.setTextColor(themeColors.valueColor);

			sunrise.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			sunset.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			sizeofday.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			wind.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			humidity.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			chanceOfRain.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			uvIndex.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			dewPoint.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));
			pressure.setTypeface(FontLoader.getTypeface("roboto-regular.ttf", context));

			// set weather info
            ImageView currentImage = (ImageView) rootView.findViewById(R.id.imgMoon);
            // The moon image is hidden for every future day; the same variable is then reused for
            // the condition icon.
            currentImage.setVisibility(View.GONE);

			currentImage = (ImageView) rootView.findViewById(R.id.imgCurrentCondition);
            if (currentImage != null) {
                // The icon comes either as a resource id or as a drawable, depending on the
                // setting, and both are keyed by the day's conditionId and the location's section
                // flag.
                if (!WeatherSettings.useDrawableIcons(getActivity())) {
                    currentImage.setImageResource(WeatherSettings.getConditionIconRes(getActivity(),
                            getForecastItem(forecastDay).conditionId,
                            isSectionEnabled(locationIndex)));
                } else {
                    currentImage.setImageDrawable(WeatherSettings.getConditionIconDrawable(getActivity(),
                            getForecastItem(forecastDay).conditionId,
                            isSectionEnabled(locationIndex)));
                }
            }

			dayDate.setText(formatTitle(getForecastItem(forecastDay)));
			// The placeholder is shown only until the condition text is set a few lines below.
			condition.setText(R.string.msg_no_weather_data_yet);
			
			// All values are cleared first, so a step that fails further down leaves a blank field
			// instead of text from an earlier bind.
			sunrise.setText("");
			sunset.setText("");
			sizeofday.setText("");
			wind.setText("");
			humidity.setText("");
			hi.setText("");
			lo.setText("");
			lastUpdate.setText("");
			chanceOfRain.setText("");
			uvIndex.setText("");
			dewPoint.setText("");
			pressure.setText("");

			// condition text
			if (WeatherSettings.getWeatherServer(getActivity()) == WeatherProvider.Source.WUN &&
					getResources().getStringArray(R.array.weather_conditions)[WeatherConditions.Condition.CLOUDS_SUNNY.index].equals("Sunny")) {
				// The provider's own condition text is used only when the source is WUN and the
				// localized conditions array has "Sunny" at the CLOUDS_SUNNY index; otherwise the
				// name comes from conditionId.
				condition.setText(getForecastItem(forecastDay).conditionText);
			} else {
				condition.setText(WeatherConditions.getConditionName(getActivity(),
						getForecastItem(forecastDay).conditionId,
						false));
			}

			// sunrise, sunset and length of day
			sunrise.setText(TimeFormatter.formatTime(getWeather().getDay(forecastDay).sunrise, timeFormat()));
			// Both times use timeFormat(), so a sunset of 18:05 reads "18:05" with the 24-hour
			// setting and "6:05 PM" without it.
			sunset.setText(TimeFormatter.formatTime(getWeather().getDay(forecastDay).sunset, timeFormat()));
			// The day length is computed from the same sunrise and sunset values shown above it.
			sizeofday.setText(TimeFormatter.getDayLength(
					getActivity(),
					getWeather().getDay(forecastDay).sunrise,
					getWeather().getDay(forecastDay).sunset));

			try {
				// Humidity is stored as a string; for example "72" becomes formatHumidity(72)
				// followed by "%", while a non-numeric value is logged and the field stays blank.
				int hum = Integer.parseInt(getForecastItem(forecastDay).humidity);
				humidity.setText(WeatherFormatter.formatHumidity(hum) + "%");
			} catch (Exception e) {
                AppLogger.log(getActivity(), e.getMessage() +
                        "\n" + Arrays.toString(e.getStackTrace()));
			}

			// wind
			wind.setText(
					WeatherFormatter.formatWindSpeed(getActivity(),
					getForecastItem(forecastDay).windSpeed + " kmph",
					UnitFormatter.toWindSpeedUnit(WeatherSettings.getWindSpeedUnit(getActivity())),
					true)
			);

			// hi/lo
			boolean isMetric = WeatherSettings.isMetric(getActivity());
			// Both temperatures pass false as the third argument, while the dew point below passes
			// true.
			hi.setText(WeatherFormatter.formatTemperature(getForecastItem(forecastDay).tempHigh, isMetric, false));
			lo.setText(WeatherFormatter.formatTemperature(getForecastItem(forecastDay).tempLow, isMetric, false));
			
			// chance of rain
			if (WeatherSettings.getWeatherServer(getActivity()) != WeatherProvider.Source.WUN &&
					WeatherSettings.getWeatherServer(getActivity()) != WeatherProvider.Source.FORECA) {
				// For sources other than WUN and FORECA the precipitation amount is formatted in
				// the chosen unit; those two sources show the probability instead, so 40 reads
				// "40%".
				chanceOfRain.setText(WeatherFormatter.formatPrecipitation(getActivity(),
						getForecastItem(forecastDay).precipitation,
						UnitFormatter.toPrecipitationUnit(WeatherSettings.getPrecipitationUnit(getActivity()))));
			} else {
				chanceOfRain.setText(getForecastItem(forecastDay).precipitationProbability + "%");
			}

			// UV Index
			LinearLayout uvLayout = (LinearLayout) rootView.findViewById(R.id.fccUVIndexLayout);
			// The UV index row is hidden on every future day, so the cleared uvIndex text is never
			// seen.
			if (uvLayout != null) {
				uvLayout.setVisibility(View.GONE);
			}

			// dew point
			if (getForecastItem(forecastDay).dewPoint != null &&
					!getForecastItem(forecastDay).dewPoint.isEmpty()) {
				try {
					// A dew point that is not a number shows "/", but the row stays visible; the
					// row is hidden only when the value is null or empty.
					dewPoint.setText(WeatherFormatter.formatTemperature(Float.parseFloat(getForecastItem(forecastDay).dewPoint), isMetric, true));
				} catch (Exception e) {
					dewPoint.setText("/");
				}
				rootView.findViewById(R.id.fccDewPointLayout).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.fccDewPointLayout).setVisibility(View.GONE);
			}

			// pressure
			if (getForecastItem(forecastDay).pressure != null &&
					!getForecastItem(forecastDay).pressure.isEmpty()) {
				// The stored setting is mapped to a PressureUnit.Type and passed to formatPressure
				// along with the raw pressure string.
				int pu = WeatherSettings.getPressureUnit(getActivity());
				PressureUnit.Type pressureUnit = UnitFormatter.toPressureUnit(pu);
				if (WeatherSettings.isPressureConversionEnabled(getActivity()) &&
						(pressureUnit == PressureUnit.Type.mmhg ||
								pressureUnit == PressureUnit.Type.inhg)) {
					pressure.setText(WeatherFormatter.formatPressure(getActivity(), getForecastItem(forecastDay).pressure, pressureUnit));
				} else {
					pressure.setText(WeatherFormatter.formatPressure(getActivity(), getForecastItem(forecastDay).pressure, pressureUnit));
				}
				rootView.findViewById(R.id.fccPressureLayout).setVisibility(View.VISIBLE);
			} else {
				// With no pressure value the whole row, label included, is removed from the
				// layout.
				rootView.findViewById(R.id.fccPressureLayout).setVisibility(View.GONE);
			}

			
			// The last-update text comes from the whole weather record, not from the selected day.
			lastUpdate.setText(DateFormatter.formatLastUpdate(getActivity(), getWeather().lastUpdate.getTimeInMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the title as the upper-cased day name, then a comma and the date re-formatted from a
	 * six-digit yyMMdd string to an abbreviated month and two-digit day.
	 */
	private String formatTitle(ForecastDay fi) {
		String title = "";
		// Without an activity the title is empty, because the day name lookup needs it.
		if (getActivity() == null) {
			return title;
		}
		title = WeatherFormatter.getDayName(getActivity(), fi.dayOfWeek);
		title = title.toUpperCase();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat i = new SimpleDateFormat("MMM dd");

        try {
            // If the date does not parse, the stack trace is printed and the title is just the day
            // name.
            title += ", " + i.format(sdf.parse(fi.date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return title;
	}
	
	/**
	 * Returns the pattern passed to TimeFormatter.formatTime for sunrise and sunset.
	 */
	private String timeFormat() {
		if (WeatherSettings.use24HourFormat(getActivity())) {
			return "HH:mm";
		} else {
			return "h:mm a";
		}
	}

    /**
     * Gives the same layout that onCreateView inflates directly, so both paths show the same
     * views.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_future_day_conditions_v;
    }
}
