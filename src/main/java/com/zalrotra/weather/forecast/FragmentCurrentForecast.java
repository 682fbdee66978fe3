/*
 * Shows the current weather for the saved location at locationIndex and refreshes it on each
 * resume. onCreateView picks a layout and reads the forecast source into provider. onResume reads
 * layout dimensions, registers the time-tick receiver and then calls refreshContent, which fills
 * the views from getCurrentConditions(). refreshContent takes one of two branches: a compact one
 * that fills single labels, or a detailed one that builds hourly, precipitation, daily, wind, sun,
 * moon and radar panels through the populate and update helpers. Those helpers share the width
 * fields and metricUnits, which must be set first. Clicks open the source's web page or a forecast
 * day's detail activity.
 */
package com.zalrotra.weather.forecast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrotra.ads.AdClickListener;
import com.zalrotra.astronomy.DayNight;
import com.zalrotra.astronomy.MoonPhase;
import com.zalrotra.locations.ForecastRepository;
import com.zalrotra.locations.LocationData;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.utilities.DateUtils;
import com.zalrotra.utilities.DeviceUtils;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ConditionText;
import com.zalrotra.weather.ConditionType;
import com.zalrotra.weather.ForecastFormatter;
import com.zalrotra.weather.ForecastSource;
import com.zalrotra.weather.LabelKey;
import com.zalrotra.weather.R;
import com.zalrotra.weather.WeatherResources;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.CalendarFormatter;
import com.zalrotra.weather.base.DateFormats;
import com.zalrotra.weather.base.DistanceUnit;
import com.zalrotra.weather.base.PrecipUnit;
import com.zalrotra.weather.base.PressureUnit;
import com.zalrotra.weather.base.ScrollViewExtended;
import com.zalrotra.weather.base.ScrollViewListener;
import com.zalrotra.weather.base.SpeedUnit;
import com.zalrotra.weather.base.TimeLabels;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.controls.SunMoonOrbit;
import com.zalrotra.weather.data.CurrentConditions;
import com.zalrotra.weather.data.CurrentDetails;
import com.zalrotra.weather.data.ForecastDay;
import com.zalrotra.weather.data.HourlyForecasts;
import com.zalrotra.weather.data.HourlyRecord;
import com.zalrotra.weather.graphs.hourly.HourlyGraph;
import com.google.android.gms.maps.SupportMapFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Members used here but not declared in this class, such as locationIndex, savedDayIndex,
 * getCurrentConditions, getLocationData, isDaytime, getDateForDay, getIconResource and
 * getIconDrawable, are inherited through BaseForecastFragment. The fragment registers itself as
 * the click listener for the attribution link and for each future-day row.
 */
public class FragmentCurrentForecast extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Set from the Celsius setting in the detailed branch of refreshContent before any populate or
     * update helper runs. Those helpers read this field rather than asking AppSettings again, so
     * it must be assigned first.
     */
    boolean metricUnits;
    /**
     * Created lazily by populateHourlyForecast on first use and then kept across refreshes. Later
     * refreshes only call draw on it with new sizes and a new start index.
     */
    HourlyGraph hourlyGraph;

    private final int forecastDays = 6;
    /**
     * Read once in onCreateView. Every provider-specific choice in this class compares against it:
     * the attribution text and link, the UV and visibility rows, and the precipitation text.
     * populatePrecipitation is the exception and reads the source from AppSettings again.
     */
    private ForecastSource provider;
    /**
     * Kept only while the view exists; onDestroyView clears it. refreshContent looks the container
     * up again through a local variable of the same name rather than using this field.
     */
    private LinearLayout futureForecastLayout = null;

    /**
     * When true and this is location 0, updateTimeViews formats the clock in the device's default
     * time zone instead of the location's zone. It is read in onCreateView and read again on each
     * refreshContent.
     */
    private boolean useLocationTimeZone = false;
    /**
     * Clock pattern used by updateTimeViews for the local-time label. refreshContent overwrites it
     * from the settings on every refresh, so the initial value only applies until the first
     * refresh.
     */
    private String timeFormat = "HH:mm";
    /**
     * When true, updateTimeViews appends the location's time zone name in parentheses to the
     * local-time label.
     */
    private boolean showTimeZone = false;
    /**
     * Chooses between the compact branch and the detailed branch in onCreateView, onResume and
     * refreshContent. onCreateView assigns it before any of them reads it.
     */
    boolean isDetailedLayout = false;
    ScrollViewExtended scrollView = null;
    boolean refreshPending = false;
    int scrollOffset = 0;

    /**
     * Each of these three helpers receives this fragment at construction. The receiver is
     * registered in onResume and unregistered in onPause. The ad listener is passed to both ad
     * slots in the detailed branch.
     */
    ScrollViewListener scrollListener = new ScrollListener(this);
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
    AdClickListener adClickListener = new AdClickHandler(this);
    /**
     * Pattern for the six-digit year-month-day keys on hourly records, which getDayOfWeek parses.
     * A single instance is shared by every call.
     */
    SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyMMdd");

    public FragmentCurrentForecast() {
    }

    /**
     * Queried on demand and not cached, so a change to the setting is picked up by the next
     * onCreateView or refreshContent.
     */
    private boolean isVerticalLayout() {
        return AppSettings.getInstance().useVerticalLayout(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v;
        AppSettings.getInstance().log(getActivity(), "[wfcc] onCreateView");

        // Both indexes go back to 0 on each view creation, so a recreated view starts again from
        // the first day and week.
        savedDayIndex = 0;
        savedWeekIndex = 0;

        provider = AppSettings.getInstance().getForecastSource(getActivity());
        AppSettings.getInstance();
        isDetailedLayout = false;
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Older systems with a screen density below DENSITY_HIGH get the small layouts, in either
        // the vertical or the horizontal form. All other devices get the regular or detailed
        // layouts in the else branch.
        if ((DeviceUtils.getOsVersion(getActivity()) < 4.2) && dm.densityDpi < DisplayMetrics.DENSITY_HIGH) {
            v = inflater.inflate(isVerticalLayout() ? R.layout.forecast_current_conditions_v_small : R.layout.forecast_current_conditions_small, container, false);
        } else {
            if (isDetailedLayout) {
                // A map fragment left over from an earlier view is removed synchronously with
                // commitNow before the new layout is inflated. onResume then adds a fresh one
                // under R.id.map_fragment.
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
                if (mapFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(mapFragment).commitNow();
                }
                v = inflater.inflate(isVerticalLayout() ? R.layout.forecast_current_conditions_v_new : R.layout.forecast_current_conditions, container, false);
            } else {
                v = inflater.inflate(isVerticalLayout() ? R.layout.forecast_current_conditions_v : R.layout.forecast_current_conditions, container, false);
            }
        }

        // Only the vertical compact layout shows the future-forecast row. Only the detailed layout
        // has the extended scroll view that takes scrollListener. A missing view in either case is
        // printed and creation continues.
        try {
            if (!isDetailedLayout) {
                if (isVerticalLayout()) {
                    futureForecastLayout = (LinearLayout) v.findViewById(R.id.futureForecastLayout);
                    futureForecastLayout.setVisibility(View.VISIBLE);
                }
            }
            if (isDetailedLayout) {
                scrollView = (ScrollViewExtended) v.findViewById(R.id.scrollview);
                scrollView.setScrollViewListener(scrollListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getActivity() can be null when the fragment is not attached. In that case the field
        // keeps its previous value until refreshContent reads the setting again.
        if (getActivity() != null) {
            useLocationTimeZone = AppSettings.getInstance().isLocationTimeZone(getActivity());
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (AppSettings.getInstance() != null) {
            AppSettings.getInstance().log(getActivity(), "[wfcc] fragment.onDestroyView " + locationIndex);
        }
        this.futureForecastLayout = null;
    }

    /**
     * Writes the location's current time and date into the local-time label and the time of the
     * last data update into the last-update label. It then sends a broadcast with the app's
     * time-tick action. It is called from both branches of refreshContent. Any failure, such as a
     * missing view or missing location data, is printed and the labels keep their old text.
     */
    final void updateTimeViews() {
        try {
            TextView labelLocalTime = (TextView) getView().findViewById(R.id.fccLocalTime);
            TextView labelLastUpdate = (TextView) getView().findViewById(R.id.fccLastUpdate);
            LocationData loc = ForecastRepository.getInstance(getActivity()).getLocation(locationIndex);

            String time;
            // The device zone is used only for location 0 with the location-time-zone setting on.
            // Every other case formats with the location's own timeZoneId. In both cases the
            // result is the clock in timeFormat, a comma, then the date in the user's date format,
            // for example "14:05, " followed by the date.
            if (locationIndex == 0 && useLocationTimeZone) {
                // use TimeZone.getDefault() as the time zone
                time = CalendarFormatter.formatDateInZone(Calendar.getInstance().getTime(),
                        TimeZone.getDefault(),
                        timeFormat) + ", "
                        + CalendarFormatter.formatDateInZone(Calendar.getInstance().getTime(),
                        TimeZone.getDefault(),
                        AppSettings.getInstance().getDateFormat(getActivity()));
            } else {
                // time = current time + location tz + current time format
                time = CalendarFormatter.formatDate(Calendar.getInstance().getTime(), loc.timeZoneId, timeFormat) + ", "
                        + CalendarFormatter.formatDate(Calendar.getInstance().getTime(), loc.timeZoneId, AppSettings.getInstance().getDateFormat(getActivity()));
            }

            // The last-update text comes from the lastUpdate calendar in milliseconds, not from
            // the clock computed above.
            labelLastUpdate.setText(TimeFormatter.formatTime(getActivity(),
                    getCurrentConditions().lastUpdate.getTimeInMillis()));
            // With the option on, the label reads, for example, "14:05, <date> (<zone name>)". The
            // zone name comes from DateFormats for the location's zone id, even when the time
            // itself was computed in the device's default zone.
            if (showTimeZone) {
                labelLocalTime.setText(time + " (" + DateFormats.getTimeZoneName(loc.timeZoneId) + ")");
            } else {
                labelLocalTime.setText(time);
            }

            // The broadcast is sent only while attached. It uses the action string that
            // AppSettings supplies, so receivers of that action are told each time the labels are
            // refreshed.
            if (getActivity() != null) {
                Intent timeTickIntent = new Intent(AppSettings.getInstance().getTimeTickAction());
                getActivity().sendBroadcast(timeTickIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // initialize the map
        if (isDetailedLayout) {
            // commitNow attaches the map fragment synchronously. That way refreshContent, which
            // runs at the end of this method, can already find it by id and request the map.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.map_fragment, mapFragment).commitNow();
            }
        }

        // Column widths are read again from resources on every resume. This matters because
        // populateHourlyForecast, populatePrecipitation and populateDailyForecast may widen them
        // to fill the screen, and without the reset a widened value would carry over.
        screenWidth = BitmapUtils.getScreenWidth(getActivity());
        dailyColumnWidth = (int) getActivity().getResources().getDimension(R.dimen.wcv_df_record_width);
        hourlyColumnWidth = (int) getActivity().getResources().getDimension(R.dimen.wcv_hf_record_width);
        layoutPadding = (int) getActivity().getResources().getDimension(R.dimen.wcv_main_layout_padding);
        graphHeight = (int) getActivity().getResources().getDimension(R.dimen.wcv_hf_graph_height);

        AppSettings.getInstance().log(getActivity(), "[wfcc] fragment.onResume");

        try {
            // Registered for ACTION_TIME_TICK, which the system sends each minute. The matching
            // unregister is in onPause. A failure is printed and the refresh still runs.
            getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The content refresh comes last, after the map fragment, the widths and the receiver are
        // set up.
        refreshContent();
    }

    @Override
    public void onPause() {
        try {
            getActivity().unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public final void refreshContent() {

        try {
            AppSettings.getInstance().log(getActivity(), "[wfcc] update, location = " + locationIndex);

            // With no data loaded nothing is touched, so the views keep whatever the layout or an
            // earlier refresh put there.
            if (getCurrentConditions() == null) {
                AppSettings.getInstance().log(getActivity(), "[wfcc] weather data is null, exiting.");
                return;
            }
            // These three settings are read again on every refresh. A change made in the settings
            // screen therefore shows up at the next resume or refresh without recreating the view.
            useLocationTimeZone = AppSettings.getInstance().isLocationTimeZone(getActivity());
            timeFormat = AppSettings.getInstance().getTimeFormat(getActivity());
            showTimeZone = AppSettings.getInstance().isShowTimeZone(getActivity());

            // check for the view
            FragmentActivity activity = getActivity();
            // With no view, only the log line is written. The code after this if-else still runs,
            // and any failure there lands in the outer catch.
            if (getView() == null) {
                AppSettings.getInstance().log(getActivity(), "[wfcc] view is null...");
            } else {

                // build the current conditions from the first hourly record
                if (provider == ForecastSource.YR) {

                    // The first hourly record is written into the shared details object, so later
                    // reads of getCurrentConditions().details(), here and in the helpers, see
                    // these values rather than the source's own current block.
                    CurrentDetails details = getCurrentConditions().details();
                    HourlyForecasts hourly = getCurrentConditions().hourly();

                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                    HourlyRecord hr = null;
                    // A missing first hour leaves hr null, and the details are then left exactly
                    // as the source delivered them.
                    try {
                        hr = hourly.hourAt(0);
                    } catch (Exception e) {
                        // no hourly data
                    }
                    if (hr != null) {
                        // The date key uses today's date in the device's default zone, in the same
                        // six-digit pattern as dayDateFormat.
                        details.date = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
                        // The hourly temperature is a string. It is parsed as a double and rounded
                        // to the nearest whole number, for example "7.6" becomes 8. Text that is
                        // not numeric throws to the outer catch.
                        details.temperature = Math.round(Double.parseDouble(hr.temperature));
                        details.summary = "";
                        details.humidity = hr.humidity;
                        details.pressure = hr.pressure;
                        // Both pressure fields get the same hourly value, so the pressure row
                        // shows the same reading whichever unit is chosen.
                        details.pressureAlt = hr.pressure;
                        details.feelsLike = hr.feelsLike;
                        details.dewPoint = hr.dewPoint;
                        details.windSpeed = hr.windSpeed;
                        // The wind text is built as "<speed> kmph <direction>", for example "12
                        // kmph NW". That is the same shape refreshContent later passes to
                        // ForecastFormatter.formatWind.
                        details.windDescription = hr.windSpeed + " kmph " + hr.windDirection;
                        details.windBearing = hr.windDegrees;
                        details.windDirection = hr.windDirection;
                        details.windDirectionText = hr.windDirection;
                        details.precipLabel = "";
                        details.precipAmount = hr.precipAmount;
                        details.precipPercent = hr.precipProbability;
                        details.conditionText = hr.conditionText;
                        details.iconCode = hr.iconCode;
                        details.conditionDescription = hr.conditionText;
                    }
                }

                // The attribution link is found before the branch split, so both layouts get the
                // provider text, the click handler and the underline.
                TextView tvAttributionLink = (TextView) getView().findViewById(R.id.attributionLink);
                if (!isDetailedLayout) {
                    try {
                        // Only the compact layout makes the link visible here. The detailed layout
                        // keeps the visibility it has in its XML.
                        tvAttributionLink.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // attribution link
                try {
                    // One label string per known source. For any other source the text stays as it
                    // is in the layout, but it is still underlined and clickable.
                    if (provider == ForecastSource.FORECA) {
                        tvAttributionLink.setText(getActivity().getResources().getString(R.string.foreca_link));
                    } else if (provider == ForecastSource.OWM) {
                        tvAttributionLink.setText(getActivity().getResources().getString(R.string.owm_link));
                    } else if (provider == ForecastSource.WUN) {
                        tvAttributionLink.setText(getActivity().getResources().getString(R.string.wun_link));
                    } else if (provider == ForecastSource.YR) {
                        tvAttributionLink.setText(getActivity().getResources().getString(R.string.yrno_link));
                    }
                    // Clicks reach onClick, which matches R.id.attributionLink and opens the same
                    // provider's URL string.
                    tvAttributionLink.setOnClickListener(this);
                    // The underline covers the whole current text, from index 0 to its length. It
                    // is applied after the text is set, because setting the text again would
                    // replace the span.
                    SpannableString content = new SpannableString(tvAttributionLink.getText());
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    tvAttributionLink.setText(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Compact branch. It looks up all the fixed views, applies fonts and colors,
                // clears every value, then fills each row from the current details. One try covers
                // the whole branch, so the first failure stops the remaining rows.
                if (!isDetailedLayout) {
                    try {
                        Context appContext = activity.getApplicationContext();
                        TextView tvCondition = (TextView) getView().findViewById(R.id.fccCondition);
                        TextView tvSunrise = (TextView) getView().findViewById(R.id.fccSunrise);
                        TextView tvSunset = (TextView) getView().findViewById(R.id.fccSunset);
                        TextView tvSizeOfDay = (TextView) getView().findViewById(R.id.fccSizeOfDay);
                        TextView tvWind = (TextView) getView().findViewById(R.id.fccWind);
                        TextView tvHumidity = (TextView) getView().findViewById(R.id.fccHumidity);
                        TextView tvVisibility = (TextView) getView().findViewById(R.id.fccVisibility);
                        TextView tvTemperature = (TextView) getView().findViewById(R.id.fccTemperature);
                        TextView tvDegreeUnit = (TextView) getView().findViewById(R.id.fccDegreeText);
                        TextView tvFeelsLike = (TextView) getView().findViewById(R.id.fcFeelsLike);
                        TextView tvHi = (TextView) getView().findViewById(R.id.fccHi);
                        TextView tvLo = (TextView) getView().findViewById(R.id.fccLo);
                        TextView labelLocalTime = (TextView) getView().findViewById(R.id.fccLocalTime);
                        TextView labelLastUpdate = (TextView) getView().findViewById(R.id.fccLastUpdate);
                        TextView tvChanceOfRain = (TextView) getView().findViewById(R.id.fccChanceOfRain);
                        TextView tvUVIndex = (TextView) getView().findViewById(R.id.fccUVIndex);
                        TextView tvDewPoint = (TextView) getView().findViewById(R.id.fccDewPoint);
                        TextView tvPressure = (TextView) getView().findViewById(R.id.fccPressure);

                        // Fonts are loaded by file name through FontLoader with the application
                        // context. They are applied on every refresh, not only when the view is
                        // created.
                        labelLocalTime.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvDegreeUnit.setTypeface(FontLoader.load("roboto-thin.ttf", appContext));
                        tvTemperature.setTypeface(FontLoader.load("roboto-thin.ttf", appContext));
                        tvCondition.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvHi.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvLo.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvFeelsLike.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        labelLastUpdate.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

                        // Only the vertical layout has the lbl views. Its labels and values also
                        // get the color indices from AppSettings, while the other layouts keep the
                        // colors from their XML.
                        if (isVerticalLayout()) {
                            TextView tvLblSunrise = (TextView) getView().findViewById(R.id.lblSunrise);
                            tvLblSunrise.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblSunset = (TextView) getView().findViewById(R.id.lblSunset);
                            tvLblSunset.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblWind = (TextView) getView().findViewById(R.id.lblWind);
                            tvLblWind.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblHumidity = (TextView) getView().findViewById(R.id.lblHumidity);
                            tvLblHumidity.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblVisibility = (TextView) getView().findViewById(R.id.lblVisibility);
                            tvLblVisibility.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblPrecipitation = (TextView) getView().findViewById(R.id.lblPrecipitation);
                            tvLblPrecipitation.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblUVIndex = (TextView) getView().findViewById(R.id.lblUVIndex);
                            tvLblUVIndex.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblDewPoint = (TextView) getView().findViewById(R.id.lblDewPoint);
                            tvLblDewPoint.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                            TextView tvLblPressure = (TextView) getView().findViewById(R.id.lblPressure);
                            tvLblPressure.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

                            ((TextView) getView().findViewById(R.id.lblSunrise)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblSunset)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblWind)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblHumidity)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblVisibility)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblPrecipitation)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblUVIndex)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblDewPoint)).setTextColor(AppSettings.getInstance().getColor(4));
                            ((TextView) getView().findViewById(R.id.lblPressure)).setTextColor(AppSettings.getInstance().getColor(4));

                            tvCondition.setTextColor(AppSettings.getInstance().getColor(2));
                            tvSunrise.setTextColor(AppSettings.getInstance().getColor(3));
                            tvSunset.setTextColor(AppSettings.getInstance().getColor(3));
                            tvSizeOfDay.setTextColor(AppSettings.getInstance().getColor(3));
                            tvWind.setTextColor(AppSettings.getInstance().getColor(3));
                            tvHumidity.setTextColor(AppSettings.getInstance().getColor(3));
                            tvVisibility.setTextColor(AppSettings.getInstance().getColor(3));
                            tvTemperature.setTextColor(AppSettings.getInstance().getColor(0));
                            tvDegreeUnit.setTextColor(AppSettings.getInstance().getColor(0));
                            tvFeelsLike.setTextColor(AppSettings.getInstance().getColor(3));
                            tvHi.setTextColor(AppSettings.getInstance().getColor(3));
                            tvLo.setTextColor(AppSettings.getInstance().getColor(3));
                            labelLastUpdate.setTextColor(AppSettings.getInstance().getColor(3));
                            labelLocalTime.setTextColor(AppSettings.getInstance().getColor(3));
                            tvChanceOfRain.setTextColor(AppSettings.getInstance().getColor(3));
                            tvUVIndex.setTextColor(AppSettings.getInstance().getColor(3));
                            tvDewPoint.setTextColor(AppSettings.getInstance().getColor(3));
                            tvPressure.setTextColor(AppSettings.getInstance().getColor(3));
                        }

                        tvSunrise.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvSunset.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvSizeOfDay.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvWind.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvHumidity.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvVisibility.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvChanceOfRain.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvUVIndex.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvDewPoint.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        tvPressure.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

                        // Every value is cleared before filling, and the condition line shows the
                        // no-data message. A row that fails later in this branch is left blank
                        // instead of showing a stale value.
                        tvCondition.setText(R.string.msg_no_weather_data_yet);
                        tvSunrise.setText("");
                        tvSunset.setText("");
                        tvSizeOfDay.setText("");
                        tvWind.setText("");
                        tvHumidity.setText("");
                        tvVisibility.setText("");
                        tvTemperature.setText("");
                        tvHi.setText("");
                        tvLo.setText("");
                        labelLastUpdate.setText("");
                        labelLocalTime.setText("");
                        tvFeelsLike.setText("");
                        tvChanceOfRain.setText("");
                        tvUVIndex.setText("");
                        tvDewPoint.setText("");
                        tvPressure.setText("");
                        tvDegreeUnit.setText("");


                        // day or night
                        ImageView imgMoon = (ImageView) getView().findViewById(R.id.imgMoon);
                        // The day or night flag for this location drives both the moon choice
                        // below and the condition text.
                        boolean isDay = isDaytime(locationIndex);


                        // Moon image
                        imgMoon.setVisibility(View.GONE);
                        // The moon starts hidden. It is shown when the setting is on and either it
                        // is daytime or the night-moon setting is also on. A night refresh with
                        // night moons turned off leaves it hidden.
                        if (AppSettings.getInstance().isShowMoon(activity)) {
                            if (!isDay && !(AppSettings.getInstance().isShowNightMoon(activity))) {
                                // suppress night moon
                            } else {
                                // The phase index is computed for the current time in the
                                // location's time zone. The drawable is chosen from that index,
                                // the moon_p_00 base resource and the location's latitude.
                                int index = MoonPhase.getMoonIndex(activity, DateUtils.toCalendar(getLocationData().timeZoneId));
                                Glide.with(activity).load(Integer.valueOf(MoonPhase.getMoonResource(R.drawable.moon_p_00, index,
                                        getLocationData().latitude))).into(imgMoon);
                                imgMoon.setVisibility(View.VISIBLE);
                            }
                        }

                        // wind
                        SpeedUnit speedUnit = UnitConverter.toSpeedUnit(AppSettings.getInstance().getSpeedUnit(activity));
                        // The current wind speed is passed as text, with " kmph " and the
                        // direction appended, and is formatted into the user's speed unit.
                        String wind = ForecastFormatter.formatWind(activity,
                                getCurrentConditions().details().windSpeed + " kmph " + getCurrentConditions().details().windDirection,
                                speedUnit);


                        // In the vertical layout the value is placed into the label's format
                        // string, for example the fc_wind_param text. In other layouts it goes
                        // into the separate value view. The same split is repeated for every row
                        // below.
                        if (AppSettings.getInstance().useVerticalLayout(activity)) {
                            TextView lblWind = (TextView) getView().findViewById(R.id.lblWind);
                            lblWind.setText(String.format(getResources().getString(R.string.fc_wind_param), wind));
                        } else {
                            tvWind.setText(wind);
                        }

                        // uv index
                        boolean isUvIndexVisible = (provider == ForecastSource.WUN || provider == ForecastSource.FORECA);
                        // The UV row is kept only for the WUN and FORECA sources. For every other
                        // source both the label and the value are hidden.
                        if (!isUvIndexVisible) {
                            getView().findViewById(R.id.lblUVIndex).setVisibility(View.GONE);
                            getView().findViewById(R.id.fccUVIndex).setVisibility(View.GONE);
                        } else {
                            String uvIndex = getCurrentConditions().details().uvIndex;


                            if (AppSettings.getInstance().useVerticalLayout(activity)) {
                                TextView lblUvIndex = (TextView) getView().findViewById(R.id.lblUVIndex);
                                lblUvIndex.setText(String.format(getResources().getString(R.string.fc_uv_index_param), uvIndex));
                            } else {
                                tvUVIndex.setText(uvIndex);
                            }
                        }

                        // visibility
                        boolean isVisibilityVisible = !(provider == ForecastSource.OWM || provider == ForecastSource.YR);
                        // Visibility is hidden for OWM and YR and shown for every other source,
                        // formatted in the user's distance unit.
                        if (!isVisibilityVisible) {
                            getView().findViewById(R.id.lblVisibility).setVisibility(View.GONE);
                            getView().findViewById(R.id.fccVisibility).setVisibility(View.GONE);
                        } else {
                            DistanceUnit distanceUnit = UnitConverter.toDistanceUnit(AppSettings.getInstance().getDistanceUnit(activity));
                            String visibilityText = ForecastFormatter.formatDistance(activity, getCurrentConditions().details().visibility, distanceUnit) + "";

                            if (AppSettings.getInstance().useVerticalLayout(activity)) {
                                TextView lblVisibility = (TextView) getView().findViewById(R.id.lblVisibility);
                                lblVisibility.setText(String.format(getResources().getString(R.string.fc_visibility_param), visibilityText));
                            } else {
                                tvVisibility.setText(visibilityText);
                            }
                        }

                        // last update, time and location
                        updateTimeViews();

                        // wunderground sunny...
                        if (provider == ForecastSource.WUN && getResources().getStringArray
                                (WeatherResources.weather_conditions)[ConditionType.CLOUDS_SUNNY.index]
                                .equals("Sunny")) {
                            // When the resource for the sunny condition reads exactly "Sunny", the
                            // WUN source's own condition text is shown as delivered. In every
                            // other case the text comes from ForecastFormatter using the day or
                            // night flag.
                            tvCondition.setText(getCurrentConditions().details().conditionText);
                        } else {
                            tvCondition.setText(ForecastFormatter.getConditionText(activity, getCurrentConditions(), isDay));
                        }

                        // build the rest of the data labels
                        String degreeUnit = "F";
                        // The unit letter follows the Celsius setting, "C" or "F", and is shown
                        // after a degree sign.
                        if (AppSettings.getInstance().isCelsius(activity)) {
                            degreeUnit = "C";
                        }
                        // This local pattern shadows the timeFormat field. The sunrise and sunset
                        // rows use the 24-hour setting, while updateTimeViews uses the pattern
                        // read from settings into the field.
                        String timeFormat = "h:mm a";
                        if (AppSettings.getInstance().isUse24Hour(activity)) {
                            timeFormat = "HH:mm";
                        }


                        Calendar sunrise = getCurrentConditions().details().sunrise;
                        String sunriseTime = CalendarFormatter.formatClock(sunrise, timeFormat);
                        // Clock texts longer than seven characters are cut to seven and end with a
                        // dot. For example "10:45 AM" becomes "10:45 A.", while "6:05 AM" and
                        // "06:05" pass unchanged.
                        if (sunriseTime.length() > 7) {
                            sunriseTime = sunriseTime.substring(0, 7) + ".";
                        }

                        if (AppSettings.getInstance().useVerticalLayout(activity)) {
                            TextView lblSunrise = (TextView) getView().findViewById(R.id.lblSunrise);
                            lblSunrise.setText(String.format(getResources().getString(R.string.fc_sunrise_param), sunriseTime));
                        } else {
                            tvSunrise.setText(sunriseTime);
                        }

                        Calendar sunset = getCurrentConditions().details().sunset;
                        String sunsetTime = CalendarFormatter.formatClock(sunset, timeFormat);
                        if (sunsetTime.length() > 7) {
                            sunsetTime = sunsetTime.substring(0, 7) + ".";
                        }


                        if (AppSettings.getInstance().useVerticalLayout(activity)) {
                            TextView lblSunset = (TextView) getView().findViewById(R.id.lblSunset);
                            lblSunset.setText(String.format(getResources().getString(R.string.fc_sunset_param), sunsetTime));
                        } else {
                            tvSunset.setText(sunsetTime);
                        }

                        // The day length is computed from the same sunrise and sunset calendars
                        // and goes straight into its own view in every layout.
                        String sizeOfDay = CalendarFormatter.formatDayLength(activity, getCurrentConditions().details().sunrise,
                                getCurrentConditions().details().sunset);

                        tvSizeOfDay.setText(sizeOfDay);

                        // humidity
                        String humidity = getCurrentConditions().details().humidity;
                        try {
                            // Humidity must parse as an integer. Text such as "65.0" or an empty
                            // value throws, and the row then stays blank from the earlier
                            // clearing.
                            int hi = Integer.parseInt(humidity);


                            if (AppSettings.getInstance().useVerticalLayout(activity)) {
                                TextView lblHumidity = (TextView) getView().findViewById(R.id.lblHumidity);
                                lblHumidity.setText(String.format(getResources().getString(R.string.fc_humidity_param), hi + "%"));
                            } else {
                                tvHumidity.setText(hi + "%");
                            }
                        } catch (Exception e) {
                            // do nothing...
                        }

                        // temperature
                        boolean isMetric = AppSettings.getInstance().isCelsius(activity);
                        // High, low and current are converted to the display unit. The high and
                        // low are then stretched to include the current value, for example high
                        // 20, low 12 and current 22 shows a high of 22.
                        int tH = ForecastFormatter.convertTemp(getCurrentConditions().today().high, isMetric);
                        int tL = ForecastFormatter.convertTemp(getCurrentConditions().today().low, isMetric);
                        int tC = ForecastFormatter.convertTemp(getCurrentConditions().details().temperature, isMetric);
                        if (tC > tH) {
                            tH = tC;
                        }
                        if (tC < tL) {
                            tL = tC;
                        }
                        tvTemperature.setText(String.valueOf(tC));
                        tvDegreeUnit.setText("\u00B0" + degreeUnit);
                        tvHi.setText(ForecastFormatter.formatTemp(tH, isMetric));
                        tvLo.setText(ForecastFormatter.formatTemp(tL, isMetric));

                        // feels like
                        if (tvFeelsLike != null) {
                            // A null feels-like value is replaced by "" in the shared details, so
                            // that the empty check below hides the view.
                            if (getCurrentConditions().details().feelsLike == null) {
                                getCurrentConditions().details().feelsLike = "";
                            }
                            if (!"".equals(getCurrentConditions().details().feelsLike)) {
                                tvFeelsLike.setText(String.format(ConditionText.getText(getActivity(),
                                                LabelKey.FEELS_LIKE),
                                        ForecastFormatter.formatTemp(Float.parseFloat(getCurrentConditions().details().feelsLike),
                                                isMetric,
                                                true)));
                            } else {
                                tvFeelsLike.setVisibility(View.GONE);
                            }
                        }

                        String dewPoint;

                        // The dew point is parsed outside the inner try. A value that is not
                        // numeric therefore throws to the catch at the end of this branch, and
                        // pressure and precipitation are then not filled.
                        dewPoint = ForecastFormatter.formatTemp(Float.parseFloat(getCurrentConditions().details().dewPoint), isMetric, true);

                        try {
                            if (AppSettings.getInstance().useVerticalLayout(activity)) {
                                TextView lblDewPoint = (TextView) getView().findViewById(R.id.lblDewPoint);
                                lblDewPoint.setText(String.format(getResources().getString(R.string.fc_dew_point_param), dewPoint));
                            } else {
                                tvDewPoint.setText(dewPoint);
                            }
                        } catch (Exception e) {
                            tvDewPoint.setText("/");
                        }


                        PressureUnit pUnit = UnitConverter.toPressureUnit(AppSettings.getInstance().getPressureUnit(activity));
                        String pressure;
                        // For mmhg and inhg the alternate pressure field is formatted, and for
                        // every other unit the main pressure field.
                        if (pUnit == PressureUnit.mmhg || pUnit == PressureUnit.inhg) {
                            pressure = ForecastFormatter.formatPressure(activity, getCurrentConditions().details().pressureAlt, pUnit);
                        } else {
                            pressure = ForecastFormatter.formatPressure(activity, getCurrentConditions().details().pressure, pUnit);
                        }

                        if (AppSettings.getInstance().useVerticalLayout(activity)) {
                            TextView lblPressure = (TextView) getView().findViewById(R.id.lblPressure);
                            lblPressure.setText(String.format(getResources().getString(R.string.fc_pressure_param), pressure));
                        } else {
                            tvPressure.setText(pressure);
                        }

                        // pressure tendency detection
                        ImageView imgPressureTendency = (ImageView) getView().findViewById(R.id.imgPressureTendency);
                        int pTendency = 0;


                        int defaultIconId;
                        // The location's own calendar supplies the hour passed to the pressure
                        // trend, so the trend matches the local time there.
                        Calendar cal = getLocationCalendar();
                        int hour = cal.get(Calendar.HOUR_OF_DAY);

                        pTendency = ForecastFormatter.getPressureTrend(getCurrentConditions(), hour);
                        // The trend returns 1 for rising and -1 for falling. 0 and any other value
                        // fall to the steady icon.
                        switch (pTendency) {
                            case 0:
                            default:
                                defaultIconId = R.drawable.ic_pressure_steady_0;
                                break;
                            case 1:
                                defaultIconId = R.drawable.ic_pressure_rising_0;
                                break;
                            case -1:
                                defaultIconId = R.drawable.ic_pressure_falling_0;
                                break;
                        }
                        Glide.with(activity).load(Integer.valueOf(defaultIconId)).into(imgPressureTendency);

                        // precipitation
                        String precipitation;
                        // WUN shows its own percentage followed by "%". FORECA shows the
                        // probability of the selected hourly record, for example "40%". Every
                        // other source shows the precipitation amount in the user's unit.
                        if (provider == ForecastSource.WUN) {
                            precipitation = getCurrentConditions().details().precipPercent.trim() + "%";
                        } else if (provider == ForecastSource.FORECA) {
                            precipitation = getPrecipitationProbability() + "%";
                        } else {
                            precipitation = "" + ForecastFormatter.formatPrecip(activity, getCurrentConditions().details().precipAmount,
                                    UnitConverter.toPrecipUnit(AppSettings.getInstance().getPrecipUnit(activity)));
                        }

                        if (AppSettings.getInstance().useVerticalLayout(activity)) {
                            TextView lblPrecipitation = (TextView) getView().findViewById(R.id.lblPrecipitation);
                            lblPrecipitation.setText(String.format(getResources().getString(R.string.fc_precipitation_param), precipitation));
                        } else {
                            tvChanceOfRain.setText(precipitation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // detailed layout
                    if (getView() != null) {
                        // Detailed branch. It sets metricUnits, picks the first of twelve hourly
                        // records, sizes the main layout and loads both ads. It then fills the
                        // current block and calls the detail, hourly, precipitation, daily and
                        // wind helpers, and finally the sun, moon and radar panels.
                        Context appContext = activity.getApplicationContext();

                        // Must be set before updateDetailsLayout and the populate helpers are
                        // called below, since they read this field for temperature formatting.
                        metricUnits = AppSettings.getInstance().isCelsius(activity);

                        TextView labelLocalTime = (TextView) getView().findViewById(R.id.fccLocalTime);
                        labelLocalTime.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
                        labelLocalTime.setTextColor(AppSettings.getInstance().getColor(3));

                        ArrayList<HourlyRecord> hr = getCurrentConditions().hourly().hours;
                        // The twelve-hour window starts at the index ForecastFormatter selects and
                        // is moved back so that it does not pass the end of the list. For example,
                        // 48 records with index 40 gives 28, and fewer than 12 records gives 0.
                        // The loops that follow still read twelve records starting at selHr.
                        int selHr = ForecastFormatter.getSelectedIndex(activity, getCurrentConditions(), locationIndex);
                        if (selHr + 12 > hr.size()) {
                            selHr = hr.size() - 12;
                            if (selHr < 0) selHr = 0;
                        }

                        // limit the height of the main layout to the available screen height
                        LinearLayout mainLayout = (LinearLayout) getView().findViewById(R.id.mainLayout);
                        // Available height is the screen height minus the ad height and twice the
                        // detail height, each converted from dip to pixels. The layout is set to
                        // that height only when it is larger than the minimum content height,
                        // otherwise it keeps its XML height.
                        if (mainLayout != null) {
                            int adHeight = (int) activity.getResources().getDimension(R.dimen.ad_layout_height);
                            int detailHeight = (int) activity.getResources().getDimension(R.dimen.wcv_hf_details_height);

                            int contentHeight = BitmapUtils.getScreenHeight(activity) - getConditionsAt(adHeight) - getConditionsAt(detailHeight) - getConditionsAt(detailHeight);
                            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight);
                            if (contentHeight > (int) activity.getResources().getDimension(R.dimen.wcv_min_content_height)) {
                                mainLayout.setLayoutParams(mainLayoutParams);
                            }
                        }

                        // display ads
                        RelativeLayout layoutAd1 = (RelativeLayout) getView().findViewById(R.id.layoutNad01);
                        // Both ad containers are loaded through AppSettings with their own
                        // numbers, 11 and 12, and share adClickListener.
                        AppSettings.getInstance().loadAd(activity, layoutAd1, 11, adClickListener);
                        RelativeLayout layoutAd2 = (RelativeLayout) getView().findViewById(R.id.layoutNad02);
                        AppSettings.getInstance().loadAd(activity, layoutAd2, 12, adClickListener);

                        // current conditions
                        Context ctx = activity.getApplicationContext();
                        TextView tvTemperature = (TextView) getView().findViewById(R.id.fccTemperature);
                        TextView tvDegreeUnit = (TextView) getView().findViewById(R.id.fccDegreeText);
                        TextView tvCondition = (TextView) getView().findViewById(R.id.fccCondition);
                        TextView tvFeelsLike = (TextView) getView().findViewById(R.id.fcFeelsLike);
                        TextView tvHigh = (TextView) getView().findViewById(R.id.fccHi);
                        TextView tvLow = (TextView) getView().findViewById(R.id.fccLo);

                        tvTemperature.setTypeface(FontLoader.load("roboto-thin.ttf", ctx));
                        tvDegreeUnit.setTypeface(FontLoader.load("roboto-thin.ttf", ctx));
                        tvCondition.setTypeface(FontLoader.load("roboto-regular.ttf", ctx));
                        tvFeelsLike.setTypeface(FontLoader.load("roboto-regular.ttf", ctx));
                        tvHigh.setTypeface(FontLoader.load("roboto-regular.ttf", ctx));
                        tvLow.setTypeface(FontLoader.load("roboto-regular.ttf", ctx));

                        tvTemperature.setTextColor(AppSettings.getInstance().getColor(0));
                        tvDegreeUnit.setTextColor(AppSettings.getInstance().getColor(0));
                        tvCondition.setTextColor(AppSettings.getInstance().getColor(2));
                        tvFeelsLike.setTextColor(AppSettings.getInstance().getColor(3));
                        tvHigh.setTextColor(AppSettings.getInstance().getColor(8));
                        tvLow.setTextColor(AppSettings.getInstance().getColor(9));

                        // icon
                        ImageView iconView = (ImageView) getView().findViewById(R.id.imgIcon);
                        // The icon and the high and low come from the first daily forecast, while
                        // the current temperature comes from the details.
                        ForecastDay day = getCurrentConditions().today();

                        // last update, time and location
                        updateTimeViews();

                        // icon
                        if (!AppSettings.getInstance().isWebIcons(activity)) {
                            // Bundled icons are loaded by resource id and web icons as drawables.
                            // Both use the daytime variant, since false is passed for night.
                            Glide.with(activity).load(Integer.valueOf(getIconResource(activity, day.iconCode, false))).into(iconView);
                        } else {
                            Glide.with(activity).load(getIconDrawable(activity, day.iconCode, false)).into(iconView);
                        }

                        // display the forecast description
                        if (provider == ForecastSource.WUN && getResources().getStringArray
                                (WeatherResources.weather_conditions)[ConditionType.CLOUDS_SUNNY.index]
                                .equals("Sunny")) {

                            tvCondition.setText(getCurrentConditions().details().conditionText);
                        } else {
                            // The day or night flag is only needed for the translated condition
                            // text, so it is computed only in that branch.
                            boolean isDay = isDaytime(locationIndex);
                            tvCondition.setText(ForecastFormatter.getConditionText(activity, getCurrentConditions(), isDay));
                        }

                        // display the temperature
                        boolean isMetric = AppSettings.getInstance().isCelsius(activity);
                        int tH = ForecastFormatter.convertTemp(day.high, isMetric);
                        int tL = ForecastFormatter.convertTemp(day.low, isMetric);
                        int tC = ForecastFormatter.convertTemp(getCurrentConditions().details().temperature, isMetric);
                        if (tC > tH) {
                            tH = tC;
                        }
                        if (tC < tL) {
                            tL = tC;
                        }

                        tvTemperature.setText(String.valueOf(tC));
                        String degreeUnit = "F";
                        if (AppSettings.getInstance().isCelsius(activity)) {
                            degreeUnit = "C";
                        }
                        tvDegreeUnit.setText("\u00B0" + degreeUnit);
                        tvHigh.setText(ForecastFormatter.formatTemp(tH, isMetric));
                        tvLow.setText(ForecastFormatter.formatTemp(tL, isMetric));

                        //feels like
                        if (tvFeelsLike != null) {
                            if (getCurrentConditions().details().feelsLike == null) {
                                getCurrentConditions().details().feelsLike = "";
                            }
                            if (!"".equals(getCurrentConditions().details().feelsLike)) {
                                tvFeelsLike.setText(String.format(ConditionText.getText(getActivity(),
                                                LabelKey.FEELS_LIKE),
                                        ForecastFormatter.formatTemp(Float.parseFloat(getCurrentConditions().details().feelsLike),
                                                isMetric,
                                                true)));
                            } else {
                                tvFeelsLike.setVisibility(View.GONE);
                            }
                        }

                        // details
                        updateDetailsLayout();

                        // hourly forecast
                        populateHourlyForecast(hr, selHr);

                        // precipitation
                        populatePrecipitation(hr, selHr);

                        // daily forecast
                        populateDailyForecast();

                        // wind forecast
                        populateWindForecast(hr, selHr);

                        // sunf
                        LinearLayout sunfLayout = (LinearLayout) getView().findViewById(R.id.sunfLayout);
                        // Sun panel. It shows the rise, set and day length and, for WUN and
                        // FORECA, the UV index. It then places the sun on its orbit control
                        // according to the local time.
                        sunfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));
                        TextView sun_f_title = (TextView) getView().findViewById(R.id.sunf_title);
                        sun_f_title.setText(activity.getResources().getString(R.string.fc_sun));
                        TextView sunf_sunrise = (TextView) getView().findViewById(R.id.sunf_sunrise);
                        TextView sunf_sunset = (TextView) getView().findViewById(R.id.sunf_sunset);
                        TextView sunf_daylength = (TextView) getView().findViewById(R.id.sunf_day_length);
                        TextView sunf_uv_value = (TextView) getView().findViewById(R.id.sunf_uv_value);
                        TextView sunf_uv_title = (TextView) getView().findViewById(R.id.sunf_uv_title);
                        sunf_sunrise.setTextColor(AppSettings.getInstance().getColor(3));
                        sunf_sunset.setTextColor(AppSettings.getInstance().getColor(3));
                        sunf_daylength.setTextColor(AppSettings.getInstance().getColor(3));
                        sunf_uv_value.setTextColor(AppSettings.getInstance().getColor(18));
                        sunf_uv_title.setTextColor(AppSettings.getInstance().getColor(18));
                        CurrentConditions c = getCurrentConditions();
                        String tformat = "h:mm a";
                        if (AppSettings.getInstance().isUse24Hour(activity)) {
                            tformat = "HH:mm";
                        }


                        // Here the cut is at eight characters, so "10:45 AM" fits. Longer texts
                        // end in a dot after eight characters.
                        String sfs = CalendarFormatter.formatClock(c.details().sunrise, tformat);
                        if (sfs.length() > 8) {
                            sfs = sfs.substring(0, 8) + ".";
                        }
                        sunf_sunrise.setText(sfs);

                        sfs = CalendarFormatter.formatClock(c.details().sunset, tformat);
                        if (sfs.length() > 8) {
                            sfs = sfs.substring(0, 8) + ".";
                        }
                        sunf_sunset.setText(sfs);

                        sfs = CalendarFormatter.formatDayLength(activity, c.details().sunrise, c.details().sunset);
                        sunf_daylength.setText(sfs);


                        // The same provider rule as the compact branch. Sources other than WUN and
                        // FORECA hide both the UV title and the UV value.
                        boolean isUvIndexVisible = (provider == ForecastSource.WUN || provider == ForecastSource.FORECA);
                        if (!isUvIndexVisible) {
                            sunf_uv_value.setVisibility(View.GONE);
                            getView().findViewById(R.id.sunf_uv_title).setVisibility(View.GONE);
                        } else {
                            sunf_uv_value.setText(c.details().uvIndex);
                        }

                        // calculate sun orbit
                        CurrentConditions sc = getCurrentConditions();
                        // truncateSeconds sets the seconds and milliseconds to zero on the
                        // details' own calendars, not on copies, so the stored sunrise and sunset
                        // lose their seconds.
                        long sunrise = truncateSeconds(sc.details().sunrise);
                        long sunset = truncateSeconds(sc.details().sunset);
                        // Both operands are long, so the division to minutes truncates before the
                        // result becomes a float. For example 06:00 to 18:00 gives 720.
                        float ss = (sunset - sunrise) / 60000;
                        int sunAngle;
                        Calendar now = getDateForDay(locationIndex);
                        // The minutes elapsed since sunrise at the location's current time. It
                        // uses the untruncated millis and long division, so part minutes are
                        // dropped.
                        float currentTime = (now.getTimeInMillis() - sunrise) / 60000;       // minutes
                        long nowChecker = truncateSeconds(now);
                        // Before sunrise the angle is -10 and after sunset it is 200. Exactly at
                        // sunrise it is 0 and exactly at sunset 180. In between it grows linearly
                        // with the share of daylight that has passed.
                        if (nowChecker < sunrise) {
                            // night
                            sunAngle = -10;
                        } else if (nowChecker == sunrise) {
                            sunAngle = 0;
                        } else if (nowChecker < sunset) {
                            // For example, with sunrise 06:00 and sunset 18:00, so ss is 720, at
                            // 12:00 the current time is 360 and the angle is 180 * 360 / 720 = 90.
                            sunAngle = (int) (180 * currentTime / ss);
                        } else if (nowChecker == sunset) {
                            sunAngle = 180;
                        } else {
                            // night time
                            sunAngle = 200;
                        }

                        // initialize the orbit and planet icon
                        SunMoonOrbit sunf_orbit = (SunMoonOrbit) getView().findViewById(R.id.sunf_orbit);
                        // Each refresh sets the icon, the fill color and the angle computed above
                        // on the sun's orbit control.
                        sunf_orbit.setPlanetIcon(getActivity().getResources().getDrawable(R.drawable.sun));
                        sunf_orbit.setOrbitFillColor(getActivity().getResources().getColor(R.color.smo_sun_orbit_fill));
                        sunf_orbit.setPlanetAngle(sunAngle);

                        // moonf
                        LinearLayout moonfLayout = (LinearLayout) getView().findViewById(R.id.moonfLayout);
                        moonfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));
                        TextView moon_f_title = (TextView) getView().findViewById(R.id.moonf_title);
                        moon_f_title.setText(activity.getResources().getString(R.string.fc_moon));
                        TextView moonf_moonrise = (TextView) getView().findViewById(R.id.moonf_moonrise);
                        TextView moonf_moonset = (TextView) getView().findViewById(R.id.moonf_moonset);
                        moonf_moonrise.setTextColor(AppSettings.getInstance().getColor(3));
                        moonf_moonset.setTextColor(AppSettings.getInstance().getColor(3));


                        CurrentConditions mc = getCurrentConditions();
                        String mformat = "h:mm a";
                        if (AppSettings.getInstance().isUse24Hour(activity)) {
                            mformat = "HH:mm";
                        }


                        // Moonrise and moonset are cut after eight characters like the sun times,
                        // and are formatted from the details' calendars.
                        String mfs = CalendarFormatter.formatClock(mc.details().moonrise, mformat);
                        if (mfs.length() > 8) {
                            mfs = mfs.substring(0, 8) + ".";
                        }
                        moonf_moonrise.setText(mfs);

                        mfs = CalendarFormatter.formatClock(mc.details().moonset, mformat);
                        if (mfs.length() > 8) {
                            mfs = mfs.substring(0, 8) + ".";
                        }
                        moonf_moonset.setText(mfs);

                        // calculate precise rise & set times
                        CurrentConditions m = getCurrentConditions();
                        // A missing moonrise or moonset stays 0. With both missing, the current
                        // time is later than both, so the angle below comes out as 200.
                        long moonrise = 0;
                        long moonset = 0;
                        try {
                            if (m.details().moonrise != null) {
                                moonrise = truncateSeconds(m.details().moonrise);
                            }
                            if (m.details().moonset != null) {
                                moonset = truncateSeconds(m.details().moonset);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // moonset before moonrise: use the next day's moonset
                        if (moonset < moonrise) {
                            // When the set comes before the rise, the next forecast day's moonset
                            // is used if it exists, so the arc runs from today's rise to that
                            // later set.
                            if (m.dailyForecasts().size() > 0 && m.dayAt(1).moonset != null) {
                                moonset = truncateSeconds(m.dayAt(1).moonset);
                            }
                        }


                        // The moon's span in minutes, truncated the same way as the sun's. For
                        // example a rise at 20:00 and a set at 08:00 the next day gives 720.
                        float ms = (moonset - moonrise) / 60000;
                        int moonAngle;
                        Calendar todayMoonCal = getDateForDay(locationIndex);
                        long moonTimeInMillis = todayMoonCal.getTimeInMillis();
                        float moonCurrentTime = (moonTimeInMillis - moonrise) / 60000;       // minutes
                        long moonTimeInMillisChecker = truncateSeconds(todayMoonCal);
                        // The same five cases as the sun: -10 before the rise, 0 at it, a linear
                        // angle until the set, 180 at it, and 200 afterwards.
                        if (moonTimeInMillisChecker < moonrise) {
                            moonAngle = -10;
                        } else if (moonTimeInMillisChecker == moonrise) {
                            moonAngle = 0;
                        } else if (moonTimeInMillisChecker < moonset) {
                            moonAngle = (int) (180 * moonCurrentTime / ms);
                        } else if (moonTimeInMillisChecker == moonset) {
                            moonAngle = 180;
                        } else {
                            moonAngle = 200;
                        }

                        SunMoonOrbit moonf_orbit = (SunMoonOrbit) getView().findViewById(R.id.moonf_orbit);
                        moonf_orbit.setPlanetIcon(getActivity().getResources().getDrawable(R.drawable.moon));
                        moonf_orbit.setOrbitFillColor(getActivity().getResources().getColor(R.color.smo_moon_orbit_fill));
                        moonf_orbit.setPlanetAngle(moonAngle);

                        // radar display

                        LinearLayout radarLayout = (LinearLayout) getView().findViewById(R.id.radarLayout);
                        radarLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));
                        TextView radarTitle = (TextView) getView().findViewById(R.id.radar_title);
                        radarTitle.setText(activity.getResources().getString(R.string.weather_radar));

                        // The map is requested only if onResume has attached the map fragment.
                        // MapReadyCallback receives this fragment when the map is ready.
                        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
                        if (mapFragment != null) {
                            mapFragment.getMapAsync(new MapReadyCallback(this));
                        }
                    }
                }
            }

            // populate future forecasts
            if (!isDetailedLayout) {
                // Only the compact vertical layout gets the five future-day rows. The container is
                // emptied first so that repeated refreshes do not stack rows.
                if (isVerticalLayout()) {
                    LinearLayout futureForecastLayout = (LinearLayout) getView().findViewById(R.id.futureForecastLayout);
                    futureForecastLayout.removeAllViews();
                    try {
                        // Days 0 to 4 are added in order, each with its index as the row id. The
                        // first day that throws, for example when there are fewer than five days,
                        // stops the rest.
                        addFutureDayView(getActivity(), futureForecastLayout, 0, getCurrentConditions().dayAt(0));
                        addFutureDayView(getActivity(), futureForecastLayout, 1, getCurrentConditions().dayAt(1));
                        addFutureDayView(getActivity(), futureForecastLayout, 2, getCurrentConditions().dayAt(2));
                        addFutureDayView(getActivity(), futureForecastLayout, 3, getCurrentConditions().dayAt(3));
                        addFutureDayView(getActivity(), futureForecastLayout, 4, getCurrentConditions().dayAt(4));
                    } catch (Exception e) {
                        // out of bounds
                        e.printStackTrace();
                    }
                }
            }

            if (!isDetailedLayout) {
                // The compact layout loads its banner through AppSettings on each refresh. The
                // detailed layout loads its two ads inside its own branch instead.
                AppSettings.getInstance().loadBanner(activity);
                if (!isDetailedLayout && getView() != null) {
                    try {
                        // hide the detail fields on small and normal screens in landscape
                        int screenSize = 0;
                        // Only landscape is checked. Small, normal and undefined screen sizes map
                        // to 0 and large or xlarge to 1. Any other size value keeps the starting
                        // 0.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            switch (activity.getResources().getConfiguration().screenLayout &
                                    Configuration.SCREENLAYOUT_SIZE_MASK) {
                                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                                case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                                case Configuration.SCREENLAYOUT_SIZE_NORMAL: {
                                    screenSize = 0;
                                    break;
                                }
                                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                                case Configuration.SCREENLAYOUT_SIZE_LARGE: {
                                    screenSize = 1;
                                    break;
                                }
                            }


                            // On screens that map to 0, the moon, day length, pressure icon and
                            // every detail label and value are hidden. hideView skips views the
                            // layout lacks.
                            if (screenSize == 0) {

                                hideView(R.id.imgMoon);
                                hideView(R.id.fccSizeOfDay);
                                hideView(R.id.lblPressure);
                                hideView(R.id.lblWind);
                                hideView(R.id.lblPrecipitation);
                                hideView(R.id.lblHumidity);
                                hideView(R.id.lblVisibility);
                                hideView(R.id.fccPressure);
                                hideView(R.id.imgPressureTendency);
                                hideView(R.id.lblDewPoint);
                                hideView(R.id.lblUVIndex);

                                hideView(R.id.fccWind);
                                hideView(R.id.fccChanceOfRain);
                                hideView(R.id.fccHumidity);
                                hideView(R.id.fccVisibility);
                                hideView(R.id.fccDewPoint);
                                hideView(R.id.fccUVIndex);

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Calendar getLocationCalendar() {
        // Starts from the device's default calendar. It switches to the location's time zone when
        // the location can be loaded, and any failure keeps the default.
        Calendar cal = Calendar.getInstance();
        try {
            LocationData loc = ForecastRepository.getInstance(getActivity()).getLocation(locationIndex);
            cal = DateUtils.toCalendar(loc.timeZoneId);
        } catch (Exception e) {
            // do nothing
        }
        return cal;
    }

    /**
     * Sizes in pixels. onResume reads them from resources, and the populate helpers may widen the
     * column widths to fill the screen. hourlyTotalWidth is always twelve times the hourly column
     * width at the time it is computed.
     */
    int screenWidth = 0;
    int dailyColumnWidth = 0;
    int hourlyColumnWidth = 0;
    int hourlyTotalWidth = 0;
    int graphHeight = 0;
    int layoutPadding = 0;

    // converts a dip value to pixels
    private int getConditionsAt(int dipConst) {
        // The result is rounded to whole pixels. For example, 50 dip on a display whose density
        // factor is 2.0 gives 100 pixels.
        return (int) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipConst,
                getResources().getDisplayMetrics()));
    }

    /**
     * Fills the detailed layout's current-details card with humidity, dew point, pressure, UV
     * index and visibility, in fonts and colors from AppSettings. It must run after metricUnits is
     * set, and it throws if any value text is missing or not numeric.
     */
    private void updateDetailsLayout() {

        // set colors
        LinearLayout cfLayout = (LinearLayout) getView().findViewById(R.id.cfLayout);
        cfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));

        // fonts
        Context appContext = getActivity().getApplicationContext();

        TextView labelHumidity = (TextView) getView().findViewById(R.id.fcctHumidity);
        TextView labelDewPoint = (TextView) getView().findViewById(R.id.fcctDewPoint);
        TextView labelPressure = (TextView) getView().findViewById(R.id.fcctPressure);
        TextView labelUVIndex = (TextView) getView().findViewById(R.id.fcctUVIndex);
        TextView labelVisibility = (TextView) getView().findViewById(R.id.fcctVisibility);

        TextView textHumidity = (TextView) getView().findViewById(R.id.fccHumidity);
        TextView textDewPoint = (TextView) getView().findViewById(R.id.fccDewPoint);
        TextView textPressure = (TextView) getView().findViewById(R.id.fccPressure);
        TextView textUVIndex = (TextView) getView().findViewById(R.id.fccUVIndex);
        TextView textVisibility = (TextView) getView().findViewById(R.id.fccVisibility);

        labelHumidity.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        labelDewPoint.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        labelPressure.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        labelUVIndex.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        labelVisibility.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

        textHumidity.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        textDewPoint.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        textPressure.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        textUVIndex.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
        textVisibility.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

        labelHumidity.setTextColor(AppSettings.getInstance().getColor(4));
        labelDewPoint.setTextColor(AppSettings.getInstance().getColor(4));
        labelPressure.setTextColor(AppSettings.getInstance().getColor(4));
        labelUVIndex.setTextColor(AppSettings.getInstance().getColor(4));
        labelVisibility.setTextColor(AppSettings.getInstance().getColor(4));

        textHumidity.setTextColor(AppSettings.getInstance().getColor(3));
        textDewPoint.setTextColor(AppSettings.getInstance().getColor(3));
        textPressure.setTextColor(AppSettings.getInstance().getColor(3));
        textUVIndex.setTextColor(AppSettings.getInstance().getColor(3));
        textVisibility.setTextColor(AppSettings.getInstance().getColor(3));

        // humidity
        textHumidity.setText(getCurrentConditions().details().humidity.trim() + "%");
        // dew point
        textDewPoint.setText(ForecastFormatter.formatTemp(Float.parseFloat(getCurrentConditions().details().dewPoint), metricUnits, true));
        // The same unit rule as the compact branch: the alternate pressure for mmhg and inhg, the
        // main pressure otherwise.
        PressureUnit pUnit = UnitConverter.toPressureUnit(AppSettings.getInstance().getPressureUnit(getActivity()));
        if (pUnit == PressureUnit.mmhg || pUnit == PressureUnit.inhg) {
            textPressure.setText(ForecastFormatter.formatPressure(getActivity(), getCurrentConditions().details().pressureAlt, pUnit));
        } else {
            textPressure.setText(ForecastFormatter.formatPressure(getActivity(), getCurrentConditions().details().pressure, pUnit));
        }

        // For sources other than WUN and FORECA the whole UV detail row is hidden, not just its
        // value.
        boolean isUvIndexVisible = (provider == ForecastSource.WUN || provider == ForecastSource.FORECA);
        if (!isUvIndexVisible) {
            try {
                getView().findViewById(R.id.detailLayoutUVIndex).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textUVIndex.setText(getCurrentConditions().details().uvIndex);
        }

        // The visibility value is filled only for WUN and FORECA. For other sources this block
        // hides the UV detail row once more and leaves the visibility text as it is in the layout.
        isUvIndexVisible = (provider == ForecastSource.WUN || provider == ForecastSource.FORECA);
        if (!isUvIndexVisible) {
            try {
                getView().findViewById(R.id.detailLayoutUVIndex).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String visibilityText = "";
            DistanceUnit distanceUnit = UnitConverter.toDistanceUnit(AppSettings.getInstance().getDistanceUnit(getActivity()));
            visibilityText = "" + ForecastFormatter.formatDistance(getActivity(),
                    getCurrentConditions().details().visibility,
                    distanceUnit);
            textVisibility.setText(visibilityText);
        }
    }

    @SuppressWarnings("deprecation")
    private void populateHourlyForecast(ArrayList<HourlyRecord> hr, int selHr) {
        LinearLayout hfLayout = (LinearLayout) getView().findViewById(R.id.hfLayout);
        hfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));

        TextView labelHfTitle = (TextView) getView().findViewById(R.id.hf_title);
        labelHfTitle.setText(getActivity().getResources().getString(R.string.forecast_hourlyForecast));

        // check the available space to display daily and hourly data records
        if (hourlyColumnWidth * 12 + layoutPadding * 2 < screenWidth) {
            // Columns are widened only when twelve of them plus padding on both sides fit within
            // the screen. For example, a 1080 px screen with 60 px columns and 16 px padding gives
            // (1080 - 16) / 12 = 88.
            hourlyColumnWidth = (screenWidth - layoutPadding) / 12;
        }
        hourlyTotalWidth = hourlyColumnWidth * 12;

        // draw hourly graph
        ImageView graphView = (ImageView) getView().findViewById(R.id.hf_graphView);
        int temperature = ForecastFormatter.convertTemp(getCurrentConditions().details().temperature, metricUnits);
        // The graph is 10 pixels narrower than the twelve columns, for example 88 * 12 - 10 =
        // 1046. The data container briefly gets the same size and is then given the full total
        // width further down.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(hourlyColumnWidth * 12 - 10, graphHeight);
        graphView.setLayoutParams(layoutParams);
        try {
            LinearLayout layoutBottom = (LinearLayout) getView().findViewById(R.id.hf_data_container);
            layoutBottom.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built only once, with the current temperature, twelve points and colors from
        // AppSettings. Later refreshes reuse the same graph object.
        if (hourlyGraph == null) {
            AppSettings.getInstance().getColor(7);
            hourlyGraph = new HourlyGraph(getActivity(), getCurrentConditions(), true,
                    temperature, 12, AppSettings.getInstance().getColor(16),
                    getResources().getInteger(R.integer.wcv_hf_graph_line_width),
                    AppSettings.getInstance().getColor(16));
        }
        // Each refresh redraws into the image view with the current total width, the graph height
        // and the window's start index.
        hourlyGraph.draw(graphView, hourlyTotalWidth, graphHeight, selHr);

        LinearLayout dataContainer = (LinearLayout) getView().findViewById(R.id.hf_data_container);
        // Emptied first, so each refresh replaces the twelve records instead of appending to them.
        dataContainer.removeAllViews();


        // find day and night time
        int sunriseHour;
        int sunsetHour;
        Calendar sunrise = getCurrentConditions().details().sunrise;
        // Sunrise and sunset are rounded to whole hours, with more than 30 minutes rounding up and
        // the result capped at 23. For example 06:45 gives 7, 06:30 gives 6 and 23:50 gives 23.
        sunriseHour = sunrise.get(Calendar.HOUR_OF_DAY);
        int min = sunrise.get(Calendar.MINUTE);
        if (min > 30) {
            sunriseHour++;
        }
        if (sunriseHour >= 24) {
            sunriseHour--;
        }
        Calendar sunset = getCurrentConditions().details().sunset;
        sunsetHour = sunset.get(Calendar.HOUR_OF_DAY);
        min = sunset.get(Calendar.MINUTE);
        if (min > 30) {
            sunsetHour++;
        }
        if (sunsetHour >= 24) {
            sunsetHour--;
        }

        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        hourlyTotalWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The container is exactly twelve columns wide, so each record's params below make it one
        // column.
        dataContainer.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(
                hourlyColumnWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Context appContext = getActivity().getApplicationContext();
        boolean is24Hour = AppSettings.getInstance().isUse24Hour(getActivity());
        String previousDateKey = null;
        // One record per hour from selHr to selHr + 11, inflated into the container without
        // attaching, then added at the end of each pass.
        for (int hrc = selHr; hrc < selHr + 12; hrc++) {

            View inflatedView = inflater.inflate(R.layout.wcvi_hourly_record, dataContainer, false);
            inflatedView.setLayoutParams(params);

            ImageView labelHfIcon = (ImageView) inflatedView.findViewById(R.id.icon);
            TextView labelHfTime = (TextView) inflatedView.findViewById(R.id.time);
            labelHfTime.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

            String dateKey = getDayOfWeek(hr.get(hrc).dateKey).toUpperCase();
            // The first record and any record on the same day as the previous one show the hour.
            // The first record of a new day shows the day name in color 14 instead.
            if (previousDateKey == null || previousDateKey.equalsIgnoreCase(dateKey)) {
                labelHfTime.setTextColor(AppSettings.getInstance().getColor(15));
                labelHfTime.setText(TimeLabels.formatLabel(hr.get(hrc).timeText, is24Hour));
            } else {
                labelHfTime.setTextColor(AppSettings.getInstance().getColor(14));
                labelHfTime.setText(dateKey);
            }

            // The night flag for each hour comes from its time text and the rounded sunrise and
            // sunset hours, and selects the night icon variant.
            boolean isNight = DayNight.isNight(hr.get(hrc).timeText, sunriseHour, sunsetHour);

            if (!AppSettings.getInstance().isWebIcons(getActivity())) {
                Glide.with(getActivity()).load(Integer.valueOf(getIconResource(getActivity(), hr.get(hrc).iconCode, isNight))).into(labelHfIcon);
            } else {
                Glide.with(getActivity()).load(getIconDrawable(getActivity(), hr.get(hrc).iconCode, isNight)).into(labelHfIcon);
            }
            dataContainer.addView(inflatedView);
            previousDateKey = dateKey;
        }
    }

    /**
     * Parses a six-digit year-month-day key with the shared dayDateFormat and returns the
     * localized day name for it. When the key fails to parse, the calendar keeps the current time,
     * so today's name is returned.
     */
    private String getDayOfWeek(String sdate) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTimeInMillis(dayDateFormat.parse(sdate).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ForecastFormatter.getDayName(getActivity(), c.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Fills the daily panel with up to seven day columns, each with an icon, an upper-case day
     * name and the high and low in the unit given by metricUnits.
     */
    private void populateDailyForecast() {
        LinearLayout dfLayout = (LinearLayout) getView().findViewById(R.id.dfLayout);
        dfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));

        TextView labelDfTitle = (TextView) getView().findViewById(R.id.df_title);
        labelDfTitle.setText(getActivity().getResources().getString(R.string.forecast_dailyForecast));

        // daily forecast container
        LinearLayout dataContainer = (LinearLayout) getView().findViewById(R.id.df_data_container);
        dataContainer.removeAllViews();


        ArrayList<ForecastDay> dList = getCurrentConditions().dailyForecasts();
        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        View inflatedView;
        int days = dList.size();
        // At most seven days are shown even when the source delivers more.
        if (days > 7) {
            days = 7;
        }

        // check the available space to display daily and hourly data records
        if (dailyColumnWidth * 7 + layoutPadding < screenWidth) {
            // The daily columns are widened when seven of them plus one padding fit within the
            // screen. For example, 1080 px, 120 px columns and 16 px padding gives (1080 - 16) / 7
            // = 152.
            dailyColumnWidth = (screenWidth - layoutPadding) / 7;
        }

        Context appContext = getActivity().getApplicationContext();
        // Each day view is inflated without a parent and gets an explicit column width, because no
        // parent layout params are applied.
        for (int i = 0; i < days; i++) {
            inflatedView = inflater.inflate(R.layout.wcvi_daily_record, null, false);
            inflatedView.setLayoutParams(new LinearLayout.LayoutParams(
                    dailyColumnWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // find image and text views
            ImageView labelDayIcon = (ImageView) inflatedView.findViewById(R.id.icon);
            TextView labelDayDayName = (TextView) inflatedView.findViewById(R.id.day);
            TextView labelDayTempHi = (TextView) inflatedView.findViewById(R.id.tempHi);
            TextView labelDayTempLo = (TextView) inflatedView.findViewById(R.id.tempLo);

            // set icon
            if (!AppSettings.getInstance().isWebIcons(getActivity())) {
                Glide.with(getActivity()).load(Integer.valueOf(getIconResource(getActivity(), dList.get(i).iconCode, false))).into(labelDayIcon);
            } else {
                Glide.with(getActivity()).load(getIconDrawable(getActivity(), dList.get(i).iconCode, false)).into(labelDayIcon);
            }

            labelDayDayName.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
            labelDayDayName.setTextColor(AppSettings.getInstance().getColor(14));
            labelDayDayName.setText(ForecastFormatter.getDayName(getActivity(), dList.get(i).dayOfWeek).toUpperCase());

            labelDayTempHi.setTextColor(AppSettings.getInstance().getColor(17));
            labelDayTempLo.setTextColor(AppSettings.getInstance().getColor(18));
            labelDayTempHi.setText(ForecastFormatter.formatTemp(dList.get(i).high, metricUnits, false));
            labelDayTempLo.setText(ForecastFormatter.formatTemp(dList.get(i).low, metricUnits, false));

            // add to the linear layout
            dataContainer.addView(inflatedView);
        }
    }

    /**
     * Shows the current wind speed, unit and direction, and animates the wind image with a
     * speed-dependent duration. It then draws twelve hourly bars scaled against the window's
     * highest speed, colored by speed band and labelled with the speed, direction and time.
     */
    private void populateWindForecast(ArrayList<HourlyRecord> hr, int selHr) {
        LinearLayout wfLayout = (LinearLayout) getView().findViewById(R.id.wfLayout);
        wfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));

        TextView labelWfTitle = (TextView) getView().findViewById(R.id.wf_title);
        labelWfTitle.setText(getActivity().getResources().getString(R.string.fc_wind));

        ImageView curWind = (ImageView) getView().findViewById(R.id.imgCurWind);
        ImageView wd = (ImageView) getView().findViewById(R.id.imgWindDir);

        TextView labelCws = (TextView) getView().findViewById(R.id.wf_cur_speed);
        TextView labelCwsUnits = (TextView) getView().findViewById(R.id.wf_cur_speed_units);

        SpeedUnit speedUnit = UnitConverter.toSpeedUnit(AppSettings.getInstance().getSpeedUnit(getActivity()));
        // Stays 0 when the current speed does not parse, which skips the animation below.
        float wf = 0;
        try {
            wf = Float.parseFloat(getCurrentConditions().details().windSpeed);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The two false flags are passed to formatWind with the same speed-and-direction text. The
        // unit label is shown in its own view.
        labelCws.setText(ForecastFormatter.formatWind(getActivity(),
                getCurrentConditions().details().windSpeed + " kmph " + getCurrentConditions().details().windDirection,
                speedUnit,
                false,
                false));
        labelCwsUnits.setText(ForecastFormatter.getSpeedLabel(getActivity(), speedUnit));

        // wind direction
        Glide.with(getActivity()).load(Integer.valueOf(ForecastFormatter.getWindDirectionIcon(
                getCurrentConditions().details().windBearing))).into(wd);
        // The speed is truncated to an integer and clamped to 0 to 150 before it controls the
        // animation.
        int speed = (int) wf;
        Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        int v1 = 700;
        double z = 1.2;
        if (speed < 0) {
            speed = 0;
        } else if (speed > 150) {
            speed = 150;
        }
        // No animation starts at speed 0. Up to 55 the layout's image is kept with factor 1.2.
        // From 56 to 75 and above 75 two other images are used, both with factor 1.1 and a 550 ms
        // base.
        if (speed > 0) {
            if (speed <= 55) {
                z = 1.2;
            } else if (speed <= 75) {
                // lightly turbulent
                z = 1.1;
                v1 = 550;
                curWind.setImageResource(R.drawable.wind_turb_2);
            } else {
                // very turbulent
                z = 1.1;
                v1 = 550;
                curWind.setImageResource(R.drawable.wind_turb_3);
            }

            long v2 = v1;
            int iv = 150 - speed;
            if (iv > 0) {
                // The duration is the base plus 15000 times z to the power of minus the speed. For
                // example, speed 10 with z 1.2 gives 700 + 2422 = 3122 ms, speed 60 with z 1.1
                // gives 550 + 49 = 599 ms, and speed 150 gives just 550 ms.
                v2 = v1 + (int) (Math.pow(z, iv) / Math.pow(z, 150) * 15000);
            }
            an.setDuration(v2);
            curWind.startAnimation(an);
        }

        // hourly forecast container
        LinearLayout dataContainer = (LinearLayout) getView().findViewById(R.id.wf_data_container);
        dataContainer.removeAllViews();


        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        View inflatedView;

        // Wind columns use their own dimension and are never widened, unlike the hourly and
        // precipitation columns.
        int columnWidth = (int) getActivity().getResources().getDimension(R.dimen.wcv_wf_record_width);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        columnWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // The highest speed over the twelve hours sets the bar scale. A record that fails to parse
        // keeps the previous value of wf.
        float maxSpeed = -1000;
        for (int hrc = selHr; hrc < selHr + 12; hrc++) {
            try {
                wf = Float.parseFloat(hr.get(hrc).windSpeed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (wf > maxSpeed) {
                maxSpeed = wf;
            }
        }
        // The scale never drops below 30, so calm hours give short bars instead of full-height
        // ones.
        if (maxSpeed < 30) {
            // minimum value for displaying a bar along the axis
            maxSpeed = 30;
        }

        // resize
        int windBarHeight = (int) getActivity().getResources().getDimension(R.dimen.wcv_wf_bar_max_height);
        // bar height is wind speed * windBarHeight / maxSpeed
        DecimalFormat nf = new DecimalFormat("#.#");
        int windBarWidth = (int) getActivity().getResources().getDimension(R.dimen.wcv_wf_bar_width);
        Context appContext = getActivity().getApplicationContext();
        boolean is24Hour = AppSettings.getInstance().isUse24Hour(getActivity());
        for (int hrc = selHr; hrc < selHr + 12; hrc++) {
            inflatedView = inflater.inflate(R.layout.wcvi_wind_record, dataContainer, false);
            inflatedView.setLayoutParams(params);
            View bar = inflatedView.findViewById(R.id.bar);
            ImageView windDir = (ImageView) inflatedView.findViewById(R.id.windDirIcon);
            TextView labelWs = (TextView) inflatedView.findViewById(R.id.windSpeed);
            TextView labelTime = (TextView) inflatedView.findViewById(R.id.time);

            try {
                wf = Float.parseFloat(hr.get(hrc).windSpeed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Bar height is the maximum height times the speed divided by the scale. For example,
            // a 60 px maximum, a scale of 30 and a speed of 15 gives 30 px.
            LinearLayout.LayoutParams params1 =
                    new LinearLayout.LayoutParams(windBarWidth,
                            (int) (windBarHeight * wf / maxSpeed));
            bar.setLayoutParams(params1);

            // Four color bands by speed: below 10, below 25, below 60, and 60 or more.
            if (wf < 10) {
                bar.setBackgroundColor(getActivity().getResources().getColor(R.color.wcvc_wf_speed_01));
            } else if (wf < 25) {
                bar.setBackgroundColor(getActivity().getResources().getColor(R.color.wcvc_wf_speed_02));
            } else if (wf < 60) {
                bar.setBackgroundColor(getActivity().getResources().getColor(R.color.wcvc_wf_speed_03));
            } else {
                bar.setBackgroundColor(getActivity().getResources().getColor(R.color.wcvc_wf_speed_04));
            }

            // The "#.#" pattern keeps at most one decimal, so 12.34 shows as "12.3" and 12.0 as
            // "12".
            labelWs.setText(nf.format(wf));
            Glide.with(getActivity()).load(Integer.valueOf(ForecastFormatter.getWindDirectionIcon(hr.get(hrc).windDegrees))).into(windDir);
            labelTime.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
            labelTime.setTextColor(AppSettings.getInstance().getColor(15));
            labelTime.setText(TimeLabels.formatLabel(hr.get(hrc).timeText, is24Hour));

            dataContainer.addView(inflatedView);
        }
    }

    /**
     * Truncate a calendar object for seconds
     */
    private long truncateSeconds(Calendar c) {
        // The passed calendar is changed in place and its millis are returned. Callers that pass
        // stored calendars see them lose their seconds.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Fills the precipitation panel for the twelve hours from selHr. Each column shows the time or
     * day label, an icon and the amount in the user's unit. For WUN and FORECA the column also
     * shows the probability, and the icon is scaled from it.
     */
    private void populatePrecipitation(ArrayList<HourlyRecord> hr, int selHr) {
        if (getView() == null) {
            return;
        }

        LinearLayout pfLayout = (LinearLayout) getView().findViewById(R.id.pfLayout);
        pfLayout.setBackgroundColor(AppSettings.getInstance().getColor(13));

        TextView labelPfTitle = (TextView) getView().findViewById(R.id.pf_title);
        labelPfTitle.setText(getActivity().getResources().getString(R.string.fc_precipitation));

        // check the available space to display daily and hourly data records
        if (hourlyColumnWidth * 12 + layoutPadding * 2 < screenWidth) {
            // The same widening rule as the hourly panel, and it may change hourlyColumnWidth
            // again, so the two panels end up with matching columns.
            hourlyColumnWidth = (screenWidth - layoutPadding) / 12;
        }
        hourlyTotalWidth = hourlyColumnWidth * 12;

        // display precipitation information
        LinearLayout dataContainer = (LinearLayout) getView().findViewById(R.id.pf_data_container);
        dataContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        View inflatedView;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        hourlyTotalWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        dataContainer.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(
                hourlyColumnWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // One extra record view is added ahead of the twelve hourly ones. No data is set on it,
        // and its probability text is hidden when probabilities are not shown.
        inflatedView = inflater.inflate(R.layout.wcvi_precip_record, dataContainer, false);
        inflatedView.setLayoutParams(params);
        // True only for the WUN and FORECA sources, read from AppSettings here rather than from
        // the provider field.
        boolean showPrecipProb = !(AppSettings.getInstance().getForecastSource(getActivity()) != ForecastSource.WUN &&
                AppSettings.getInstance().getForecastSource(getActivity()) != ForecastSource.FORECA);
        if (!showPrecipProb) {
            // hide the precipitation probability text
            inflatedView.findViewById(R.id.precipProb).setVisibility(View.GONE);
        }
        dataContainer.addView(inflatedView);

        PrecipUnit precipUnit = UnitConverter.toPrecipUnit(AppSettings.getInstance().getPrecipUnit(getActivity()));
        Context appContext = getActivity().getApplicationContext();
        boolean is24Hour = AppSettings.getInstance().isUse24Hour(getActivity());

        String previousDateKey = null;
        // Twelve records follow the extra one, so the container holds thirteen views.
        for (int hrc = selHr; hrc < selHr + 12; hrc++) {
            inflatedView = inflater.inflate(R.layout.wcvi_precip_record, dataContainer, false);
            inflatedView.setLayoutParams(params);

            ImageView pi = (ImageView) inflatedView.findViewById(R.id.imgRainProb);
            TextView labelTime = (TextView) inflatedView.findViewById(R.id.time);
            TextView label1 = (TextView) inflatedView.findViewById(R.id.precipProb);
            TextView label2 = (TextView) inflatedView.findViewById(R.id.precipQty);

            labelTime.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
            label1.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));
            label2.setTypeface(FontLoader.load("roboto-regular.ttf", appContext));

            String dateKey = getDayOfWeek(hr.get(hrc).dateKey).toUpperCase();
            // The label condition is the same as in the hourly panel written the other way round:
            // the hour for the first record and same-day records, and the day name at a day
            // change.
            if (previousDateKey != null && !previousDateKey.equalsIgnoreCase(dateKey)) {
                labelTime.setTextColor(AppSettings.getInstance().getColor(14));
                labelTime.setText(dateKey);
            } else {
                labelTime.setTextColor(AppSettings.getInstance().getColor(15));
                labelTime.setText(TimeLabels.formatLabel(hr.get(hrc).timeText, is24Hour));
            }

            label1.setTextColor(AppSettings.getInstance().getColor(17));
            label2.setTextColor(AppSettings.getInstance().getColor(17));

            // With probabilities, the icon follows the percentage. Without them, the probability
            // text is hidden and the icon follows the amount.
            if (showPrecipProb) {
                label1.setText(hr.get(hrc).precipProbability.trim());
                Glide.with(getActivity()).load(Integer.valueOf(getRainIconFromPercent(hr.get(hrc).precipProbability))).into(pi);
            } else {
                label1.setVisibility(View.GONE);
                Glide.with(getActivity()).load(Integer.valueOf(getRainIconFromAmount(hr.get(hrc).precipAmount))).into(pi);
            }

            // The amount is formatted in the user's precipitation unit in every case, with false
            // passed as the last argument.
            label2.setText(ForecastFormatter.formatPrecipAmount(getActivity(), hr.get(hrc).precipAmount, precipUnit, false));

            dataContainer.addView(inflatedView);
            previousDateKey = dateKey;
        }
    }

    /**
     * Maps a percentage string to one of eleven icons in steps of ten, each step starting at a
     * value ending in 6. For example "42.7" truncates to 42, which is below 46, so it gets the 040
     * icon. Text that fails to parse counts as 0.
     */
    private int getRainIconFromPercent(String p) {
        int provider = 0;
        try {
            provider = (int) Float.parseFloat(p);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Bands: up to 6 is 000, 7 to 15 is 010, and so on up to 86 to 95 for 090. Anything from
        // 96 upward, including values above 100, gets 100.
        if (provider <= 6) {
            return R.drawable.ic_rainp_000;
        } else if (provider < 16) {
            return R.drawable.ic_rainp_010;
        } else if (provider < 26) {
            return R.drawable.ic_rainp_020;
        } else if (provider < 36) {
            return R.drawable.ic_rainp_030;
        } else if (provider < 46) {
            return R.drawable.ic_rainp_040;
        } else if (provider < 56) {
            return R.drawable.ic_rainp_050;
        } else if (provider < 66) {
            return R.drawable.ic_rainp_060;
        } else if (provider < 76) {
            return R.drawable.ic_rainp_070;
        } else if (provider < 86) {
            return R.drawable.ic_rainp_080;
        } else if (provider < 96) {
            return R.drawable.ic_rainp_090;
        } else {
            return R.drawable.ic_rainp_100;
        }
    }

    /**
     * Maps an amount string to the same eleven icons by whole units. For example "2.5" is below 3
     * and gives 020, and 10 or more gives 100. Text that fails to parse counts as 0 and gives 000.
     */
    private int getRainIconFromAmount(String p) {
        float provider = 0;
        try {
            provider = Float.parseFloat(p);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only exactly zero gives the empty icon. Any other value below 2, including negative
        // ones, gives 010.
        if (provider == 0) {
            return R.drawable.ic_rainp_000;
        } else if (provider < 2) {
            return R.drawable.ic_rainp_010;
        } else if (provider < 3) {
            return R.drawable.ic_rainp_020;
        } else if (provider < 4) {
            return R.drawable.ic_rainp_030;
        } else if (provider < 5) {
            return R.drawable.ic_rainp_040;
        } else if (provider < 6) {
            return R.drawable.ic_rainp_050;
        } else if (provider < 7) {
            return R.drawable.ic_rainp_060;
        } else if (provider < 8) {
            return R.drawable.ic_rainp_070;
        } else if (provider < 9) {
            return R.drawable.ic_rainp_080;
        } else if (provider < 10) {
            return R.drawable.ic_rainp_090;
        } else {
            return R.drawable.ic_rainp_100;
        }
    }

    /**
     * Returns the probability text of the hourly record ForecastFormatter selects for this
     * location, or "0" when that record or the hourly data is missing.
     */
    private String getPrecipitationProbability() {
        int selHr = ForecastFormatter.getSelectedIndex(getActivity(), getCurrentConditions(), locationIndex);
        String hr;
        try {
            hr = getCurrentConditions().hourly().hourAt(selHr).precipProbability;
        } catch (Exception e) {
            e.printStackTrace();
            hr = "0";
        }
        return hr;
    }

    /**
     * Add a day view to the future forecast layout
     */
    private void addFutureDayView(Context context, View conditionsView, int dayIndex, ForecastDay day) {
        // Inflates one day row against the container, fills its name, high, low and icon, and
        // appends it to the container. Any failure is printed and that row is not added.
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.forecast_uc_day_forecast, (ViewGroup) conditionsView, false);
            // Every row gets weight 1, so the rows split the container evenly.
            rowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            // get units
            boolean metricUnits = AppSettings.getInstance().isCelsius(getActivity());

            // set text and icons
            TextView labelTitle = (TextView) rowView.findViewById(R.id.day);
            TextView tempHigh = (TextView) rowView.findViewById(R.id.tempHi);
            TextView tempLow = (TextView) rowView.findViewById(R.id.tempLo);
            ImageView imageView1 = (ImageView) rowView.findViewById(R.id.icon);

            labelTitle.setTypeface(FontLoader.load("roboto-medium.ttf", context));
            tempHigh.setTypeface(FontLoader.load("roboto-medium.ttf", context));
            tempLow.setTypeface(FontLoader.load("roboto-medium.ttf", context));

            labelTitle.setTextColor(AppSettings.getInstance().getColor(3));
            tempHigh.setTextColor(AppSettings.getInstance().getColor(3));
            tempLow.setTextColor(AppSettings.getInstance().getColor(3));

            tempHigh.setText(ForecastFormatter.formatTemp(day.high, metricUnits, false));
            tempLow.setText(ForecastFormatter.formatTemp(day.low, metricUnits, false));

            labelTitle.setText(ForecastFormatter.getDayName(getActivity(), day.dayOfWeek).toUpperCase());

            // get the corresponding icon
            if (!AppSettings.getInstance().isWebIcons(getActivity())) {
                Glide.with(context).load(Integer.valueOf(getIconResource(getActivity(), day.iconCode, false))).into(imageView1);
            } else {
                Glide.with(context)
                        .load(getIconDrawable(context, day.iconCode, false))
                        .into(imageView1);
            }

            // The id equals the day index from 0 to 4, which onClick treats as a forecast day to
            // open. The tag holds the same index.
            rowView.setTag(Integer.valueOf(dayIndex));
            rowView.setId(dayIndex);
            rowView.setOnClickListener(this);

            // add it to the future forecast layout
            ((ViewGroup) conditionsView).addView(rowView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views missing from the current layout are skipped, since not every layout has every field.
     */
    private void hideView(int viewId) {
        View view = getView().findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The attribution link is checked first. Any other view whose id is between 0 and 9 is taken
     * as a forecast-day row and opens the detail activity for that day of this location.
     */
    @Override
    public void onClick(View v) {
        // The URL string matches the provider, and any other source leaves it empty. Opening the
        // link goes through AppSettings.openLink with a VIEW intent.
        if (v.getId() == R.id.attributionLink) {
            String link = "";
            if (provider == ForecastSource.FORECA) {
                AppSettings.getInstance();
                link = getActivity().getResources().getString(R.string.FORECA_URL);
            } else if (provider == ForecastSource.OWM) {
                link = getActivity().getResources().getString(R.string.OWM_URL);
            } else if (provider == ForecastSource.WUN) {
                link = getActivity().getResources().getString(R.string.WUN_URL);
            } else if (provider == ForecastSource.YR) {
                link = getActivity().getResources().getString(R.string.YRNO_URL);
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            AppSettings.getInstance().openLink(getActivity(), i);
        } else if (v.getId() >= 0 && v.getId() < 10) {

            // forecast days
            int selectedTab = v.getId();

            // The location index and the day index are passed as "location_index" and
            // "forecast_day" extras to the activity class AppSettings supplies.
            Bundle bundle = new Bundle();
            bundle.putInt("location_index", locationIndex);
            bundle.putInt("forecast_day", selectedTab);
            Intent taskDetail = new Intent(getActivity(), AppSettings.getInstance().getActivityClass());
            taskDetail.putExtras(bundle);
            startActivity(taskDetail);
        }
    }


}
