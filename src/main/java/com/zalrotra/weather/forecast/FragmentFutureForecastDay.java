/*
 * Fills one future day's forecast screen for a location. onCreateView inflates either the compact
 * or the regular layout, depending on a setting, and reads the location index and the day offset
 * from the fragment arguments. onResume then calls refreshContent, which styles the views and
 * fills them from getConditionsAt(forecastDay) and from
 * getCurrentConditions().getDay(forecastDay). useCompactLayout is read again during the refresh,
 * so the setting has to match the layout that was inflated for the compact-only label styling to
 * line up. Exceptions are caught and printed, so a failing step leaves the remaining views as they
 * were.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.astronomy.MoonPhase;
import com.zalrotra.utilities.DateUtils;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ConditionText;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.ForecastFormatter;
import com.zalrotra.weather.ForecastSource;
import com.zalrotra.weather.R;
import com.zalrotra.weather.WeatherResources;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.PressureUnit;
import com.zalrotra.weather.base.TimeUtils;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.data.ForecastDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * A fragment showing a single day of the forecast. The day is chosen by the "forecast_day"
 * argument rather than by the view's own state.
 */
public class FragmentFutureForecastDay
        extends BaseFutureForecastFragment
        implements View.OnClickListener {

    /**
     * Offset in days from today. It is both the index passed to getConditionsAt and getDay and the
     * number of days added to the calendar for the moon phase. It stays 0 when no arguments are
     * given.
     */
    private int forecastDay = 0;

    /**
     * Reads the setting on each call, both when inflating and when refreshing, so the two results
     * agree only if the setting did not change in between.
     */
    private boolean useCompactLayout() {
        return AppSettings.getInstance().isCompactLayoutEnabled(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate the layout for this fragment
        View mView = inflater.inflate(useCompactLayout() ? R.layout.forecast_future_day_conditions_v : R.layout.forecast_future_day_conditions, container, false);

        // Both inherited indexes are reset on every view creation, so values from an earlier view
        // of this fragment do not carry over.
        savedDayIndex = 0;
        savedWeekIndex = 0;
        // Bundle.getInt returns 0 for a missing key, so an absent "forecast_day" shows today.
        // Without arguments, locationIndex keeps whatever value it already had.
        try {
            Bundle b = getArguments();
            if (b != null) {
                locationIndex = b.getInt("location_index");
                forecastDay = b.getInt("forecast_day");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.getInstance().log(getActivity(), "[wfa] fragment.onDestroyView " + locationIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets changes to units, layout or source made elsewhere show
        // up when the user comes back.
        refreshContent();
    }

    @Override
    public final void refreshContent() {
        try {
            // If no conditions are loaded yet, nothing is touched and the views keep the text from
            // the layout.
            if (getCurrentConditions() == null) {
                return;
            }
            try {
                // getView is null before onCreateView or after the view is destroyed; the lookups
                // below would fail without this check.
                if (getView() == null) return;

                // set fonts
                Context c = getActivity().getApplicationContext();
                TextView fcDayDate;
                TextView fccCondition;
                TextView fccSunrise;
                TextView fccSunset;
                TextView fccSizeOfDay;
                TextView fccWind;
                TextView fccHumidity;
                TextView fccHi;
                TextView fccLo;
                TextView fccLastUpdate;
                TextView fccChanceOfRain;
                TextView fccUVIndex;
                TextView fccDewPoint;
                TextView fccPressure;

                fcDayDate = (TextView) getView().findViewById(R.id.fcDayDate);
                fccCondition = (TextView) getView().findViewById(R.id.fccCondition);
                fccSunrise = (TextView) getView().findViewById(R.id.fccSunrise);
                fccSunset = (TextView) getView().findViewById(R.id.fccSunset);
                fccSizeOfDay = (TextView) getView().findViewById(R.id.fccSizeOfDay);
                fccWind = (TextView) getView().findViewById(R.id.fccWind);
                fccHumidity = (TextView) getView().findViewById(R.id.fccHumidity);
                fccHi = (TextView) getView().findViewById(R.id.fccHi);
                fccLo = (TextView) getView().findViewById(R.id.fccLo);
                fccLastUpdate = (TextView) getView().findViewById(R.id.fccLastUpdate);
                fccChanceOfRain = (TextView) getView().findViewById(R.id.fccChanceOfRain);
                fccUVIndex = (TextView) getView().findViewById(R.id.fccUVIndex);
                fccDewPoint = (TextView) getView().findViewById(R.id.fccDewPoint);
                fccPressure = (TextView) getView().findViewById(R.id.fccPressure);

                // the sun/moon layout is only shown for weatherunderground and foreca
                if (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.FORECA ||
                        AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN) {
                } else {
                    // Sources other than FORECA and WUN get the sun and moon container hidden. The
                    // null check lets a layout without that container pass through.
                    LinearLayout sunmoonLayout = (LinearLayout) getView().findViewById(R.id.sunMoonLayout);
                    if (sunmoonLayout != null) sunmoonLayout.setVisibility(View.GONE);
                }

                // fonts
                fcDayDate.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", c));
                fccCondition.setTypeface(FontLoader.loadTypeface("roboto-medium.ttf", c));
                ((TextView) getView().findViewById(R.id.fccHiLabel)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                ((TextView) getView().findViewById(R.id.fccLoLabel)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccHi.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccLo.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccLastUpdate.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));

                // In the compact layout, the labels get their font, colour index 4 and localized
                // text with a trailing colon. The value views get colour index 3.
                if (useCompactLayout()) {
                    ((TextView) getView().findViewById(R.id.lblSunrise)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblSunset)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblWind)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblHumidity)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblPrecipitation)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblUVIndex)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblDewPoint)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                    ((TextView) getView().findViewById(R.id.lblPressure)).setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));

                    // set text colors

                    ((TextView) getView().findViewById(R.id.lblSunrise)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblSunset)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblWind)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblHumidity)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblPrecipitation)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblUVIndex)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblDewPoint)).setTextColor(AppSettings.getInstance().getColor(4));
                    ((TextView) getView().findViewById(R.id.lblPressure)).setTextColor(AppSettings.getInstance().getColor(4));

                    ((TextView) getView().findViewById(R.id.lblSunrise)).setText(getResources().getString(R.string.fc_sunrise) + ":");
                    ((TextView) getView().findViewById(R.id.lblSunset)).setText(getResources().getString(R.string.fc_sunset) + ":");
                    ((TextView) getView().findViewById(R.id.lblWind)).setText(getResources().getString(R.string.fc_wind) + ":");
                    ((TextView) getView().findViewById(R.id.lblHumidity)).setText(getResources().getString(R.string.fc_humidity) + ":");
                    ((TextView) getView().findViewById(R.id.lblPrecipitation)).setText(getResources().getString(R.string.fc_precipitation) + ":");
                    ((TextView) getView().findViewById(R.id.lblUVIndex)).setText(getResources().getString(R.string.fc_uv_index) + ":");
                    ((TextView) getView().findViewById(R.id.lblDewPoint)).setText(getResources().getString(R.string.fc_dew_point) + ":");
                    ((TextView) getView().findViewById(R.id.lblPressure)).setText(getResources().getString(R.string.fc_pressure) + ":");

                    fccSunrise.setTextColor(AppSettings.getInstance().getColor(3));
                    fccSunset.setTextColor(AppSettings.getInstance().getColor(3));
                    fccSizeOfDay.setTextColor(AppSettings.getInstance().getColor(3));
                    fccWind.setTextColor(AppSettings.getInstance().getColor(3));
                    fccHumidity.setTextColor(AppSettings.getInstance().getColor(3));
                    fccChanceOfRain.setTextColor(AppSettings.getInstance().getColor(3));
                    fccUVIndex.setTextColor(AppSettings.getInstance().getColor(3));
                    fccDewPoint.setTextColor(AppSettings.getInstance().getColor(3));
                    fccPressure.setTextColor(AppSettings.getInstance().getColor(3));
                }

                fccSunrise.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccSunset.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccSizeOfDay.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccWind.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccHumidity.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccChanceOfRain.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccUVIndex.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccDewPoint.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));
                fccPressure.setTypeface(FontLoader.loadTypeface("roboto-regular.ttf", c));

                // The moon image is hidden first and only shown when the setting is on. A failure
                // in the phase lookup therefore leaves it hidden.
                ImageView moonImage = (ImageView) getView().findViewById(R.id.imgMoon);
                moonImage.setVisibility(View.GONE);
                if (AppSettings.getInstance().isMoonEnabled(getActivity())) {
                    // The calendar starts from the current time in the location's time zone and is
                    // moved forward by forecastDay days. For example, forecastDay 2 gives the
                    // phase two days after the current local date.
                    Calendar tc = DateUtils.parseCalendar(getLocationData().timeZoneId);
                    tc.add(Calendar.DATE, forecastDay);
                    int moonAgeDaytime = MoonPhase.getPhase(getActivity(), tc);
                    moonImage.setImageResource(MoonPhase.getMoonDrawable(R.drawable.moon_p_00, moonAgeDaytime, getLocationData().moonPhase));
                    moonImage.setVisibility(View.VISIBLE);
                }

                fcDayDate.setText(formatDateTitle(getConditionsAt(forecastDay)));
                // This placeholder stays visible only if a step between here and the condition
                // text throws.
                fccCondition.setText(R.string.msg_no_weather_data_yet);

                // init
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

                // For WUN, when the localized condition names hold exactly "Sunny" at the
                // CLOUDS_SUNNY index, the provider's own description is shown. Otherwise the text
                // is built from the condition code.
                if (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN &&
                        getResources().getStringArray(WeatherResources.weather_conditions)[ConditionType.CLOUDS_SUNNY.type].equals("Sunny")) {
                    fccCondition.setText(getConditionsAt(forecastDay).description);
                } else {
                    String text = ConditionText.getText(getActivity(), getConditionsAt(forecastDay).conditionCode, true);
                    fccCondition.setText(text);
                }

                // sunrise and sunset
                fccSunrise.setText(
                        TimeUtils.formatTime(getCurrentConditions().getDay(forecastDay).sunrise, getTimeFormat()));
                fccSunset.setText(
                        TimeUtils.formatTime(getCurrentConditions().getDay(forecastDay).sunset, getTimeFormat()));
                // The shown length of the day is the span between the same day's sunrise and
                // sunset that fill the two fields above.
                fccSizeOfDay.setText(
                        TimeUtils.formatDuration(getActivity(),
                                getCurrentConditions().getDay(forecastDay).sunrise,
                                getCurrentConditions().getDay(forecastDay).sunset));

                try {
                    // Humidity is parsed as an integer, so "65" becomes "65%". A non-numeric value
                    // throws, is logged, and leaves the field empty from the reset above.
                    fccHumidity.setText(Integer.parseInt(getConditionsAt(forecastDay).humidity) + "%");
                } catch (Exception e) {
                    AppSettings.getInstance().log(getActivity(), e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
                }

                // The raw speed gets " kmph" appended, so the formatter receives the value with
                // its unit and can convert it to the user's chosen wind unit.
                fccWind.setText(
                        ForecastFormatter.formatSpeed(getActivity(),
                                getConditionsAt(forecastDay).windSpeed + " kmph", UnitConverter.toSpeedUnit(AppSettings.getInstance().getWindUnit(getActivity()))));

                boolean isCelsius = AppSettings.getInstance().isCelsius(getActivity());
                fccHi.setText(ForecastFormatter.formatTemperature(getConditionsAt(forecastDay).high, isCelsius, false));
                fccLo.setText(ForecastFormatter.formatTemperature(getConditionsAt(forecastDay).low, isCelsius, false));

                // precipitation
                if ((AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN) ||
                        (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.FORECA)) {
                    // WUN and FORECA show the chance of rain as a percentage. Other sources show
                    // the precipitation amount in the user's unit, in the same view.
                    fccChanceOfRain.setText(getConditionsAt(forecastDay).chanceOfRain + "%");
                } else {
                    fccChanceOfRain.setText(ForecastFormatter.formatPrecipitation(getActivity(),
                            getConditionsAt(forecastDay).precipitation,
                            UnitConverter.toPrecipitationUnit(AppSettings.getInstance().getPrecipitationUnit(getActivity())))
                    );
                }

                // uv index
                LinearLayout uvLayout = (LinearLayout) getView().findViewById(R.id.fccUVIndexLayout);
                // The UV row is hidden for every source, so fccUVIndex keeps the empty text set
                // above.
                if (uvLayout != null) uvLayout.setVisibility(View.GONE);

                // dew point
                if (getConditionsAt(forecastDay).dewPoint == null ||
                        getConditionsAt(forecastDay).dewPoint.isEmpty()) {
                    ((LinearLayout) getView().findViewById(R.id.fccDewPointLayout)).setVisibility(View.GONE);
                } else {
                    try {
                        float t = Float.parseFloat(getConditionsAt(forecastDay).dewPoint);
                        fccDewPoint.setText(ForecastFormatter.formatTemperature(t, isCelsius, true));
                    } catch (Exception e) {
                        fccDewPoint.setText("/");
                    }
                    ((LinearLayout) getView().findViewById(R.id.fccDewPointLayout)).setVisibility(View.VISIBLE);
                }

                // pressure
                if (getConditionsAt(forecastDay).pressure == null ||
                        getConditionsAt(forecastDay).pressure.isEmpty()) {
                    ((LinearLayout) getView().findViewById(R.id.fccPressureLayout)).setVisibility(View.GONE);
                } else {
                    // The stored setting is turned into a PressureUnit that the formatter uses for
                    // the output unit.
                    PressureUnit pu = UnitConverter.toPressureUnit(AppSettings.getInstance().getPressureUnit(getActivity()));
                    String text;
                    if (pu != PressureUnit.mmhg && pu != PressureUnit.inhg) {
                        text = ForecastFormatter.formatPressure(getActivity(),
                                getConditionsAt(forecastDay).pressure,
                                pu);
                    } else {
                        text = ForecastFormatter.formatPressure(getActivity(),
                                getConditionsAt(forecastDay).pressure,
                                pu);
                    }
                    fccPressure.setText(text);
                    ((LinearLayout) getView().findViewById(R.id.fccPressureLayout)).setVisibility(View.VISIBLE);
                }

                // last update
                fccLastUpdate.setText(
                        TimeFormatter.format(getActivity(), getCurrentConditions().date.getTimeInMillis()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the heading as the uppercased weekday name plus ", " and the date, with fm.date read
     * as yyMMdd and written as a short month name and two-digit day. If parsing fails, only the
     * weekday is returned. Both formats use the default locale.
     */
    private String formatDateTitle(ForecastDay fm) {
        String s;

        String weekday = ForecastFormatter.formatDayName(getActivity(), fm.weekday).toUpperCase();
        SimpleDateFormat inDf = new SimpleDateFormat("yyMMdd");
        SimpleDateFormat outDf = new SimpleDateFormat("MMM dd");
        s = weekday;

        try {
            Date date = inDf.parse(fm.date);
            s += ", " + outDf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Picks the time pattern for sunrise and sunset. With the 24-hour setting, 18:05 stays
     * "18:05"; otherwise it becomes "6:05 PM".
     */
    private String getTimeFormat() {
        String dateFormat;
        if (AppSettings.getInstance().is24HourFormat(getActivity())) {
            dateFormat = "HH:mm";
        } else {
            dateFormat = "h:mm a";
        }
        return dateFormat;
    }

    /**
     * The listener is declared but clicks do nothing.
     */
    @Override
    public void onClick(View v) {
    }
}
