/*
 * Draws the hourly forecast for the selected location as a stack of images: a time and condition
 * header, then temperature, precipitation quantity, precipitation percentage, wind, humidity and
 * pressure graphs. onCreateView binds the image and scroll views, and hides the percentage rows
 * unless the forecast source is WUN or FORECA. onResume loads the title and calls refreshContent,
 * which sets the title text and posts drawGraphs to the UI thread. The graph objects persist
 * between draws: onPause clears the images and recycles the graphs but keeps them, onDestroyView
 * also nulls them, and drawGraphs builds any graph that is null. drawGraphs also discards every
 * graph when the time graph holds a different conditions object from the current one.
 */
package com.zalrotra.weather.forecast;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.LocationRepository;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.weather.ForecastSource;
import com.zalrotra.weather.R;
import com.zalrotra.weather.WeatherUtilities;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.Units;
import com.zalrotra.weather.graphics.graphs.HumidityGraph;
import com.zalrotra.weather.graphics.graphs.PrecipitationGraph;
import com.zalrotra.weather.graphics.graphs.PressureGraph;
import com.zalrotra.weather.graphics.graphs.TemperatureGraph;
import com.zalrotra.weather.graphics.graphs.TimeGraph;
import com.zalrotra.weather.graphics.graphs.WindGraph;

/**
 * A fragment containing Hourly forecast data
 *
 */
@SuppressLint("NewApi")
public class FragmentWeatherGraphsHourly extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Stays empty until onResume reads the hourly forecast string, so refreshContent writes an
     * empty title if it runs earlier.
     */
    private String title = "";

    /**
     * Bound in onCreateView; clearImages dereferences each of these without a null check, so it
     * must not run before the view is created.
     */
    ImageView conditionHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView pressureImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView windImage = null;

    /**
     * The titles column and the graphs column scroll vertically in separate views; their
     * overscroll effect is turned off in onCreateView.
     */
    ScrollView titlesScrollView = null;
    ScrollView graphsScrollView = null;

    /**
     * Cached graph objects; null means drawGraphs constructs a new one on its next run.
     * timeGraph.weatherData is also used to tell whether the forecast data has changed since the
     * graphs were built.
     */
    TimeGraph timeGraph;
    TemperatureGraph temperatureGraph;
    PrecipitationGraph precipitationQuantityGraph;
    PrecipitationGraph precipitationPercentageGraph;
    WindGraph windGraph;
    HumidityGraph humidityGraph;
    PressureGraph pressureGraph;

    public FragmentWeatherGraphsHourly() {
        super();

    }

    @Override
    public final int getBackgroundResource() {
        // Returns the drawable used as this fragment's background; the method is final, so
        // subclasses cannot change it.
        return R.drawable.back_45;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both inherited indices are reset to zero every time the view is inflated.
        savedDayIndex = 0;
        savedWeekIndex = 0;
        View view = inflater.inflate(R.layout.forecast_graphs_hourly, container, false);
        conditionHeaderImage = (ImageView) view.findViewById(R.id.graphHourConditionHeader);
        temperatureImage = (ImageView) view.findViewById(R.id.graphTemperature);
        humidityImage = (ImageView) view.findViewById(R.id.graphHumidity);
        windImage = (ImageView) view.findViewById(R.id.graphWind);
        precipitationQuantityImage = (ImageView) view.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = (ImageView) view.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = (ImageView) view.findViewById(R.id.graphPressure);
        titlesScrollView = (ScrollView) view.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = (ScrollView) view.findViewById(R.id.verticalScrollViewGraphs);

        // setOverScrollMode needs API level 9. If a view lookup returns null, the exception is
        // caught and only the overscroll setting is skipped; the view is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                HorizontalScrollView hsv = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
                hsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hides both the title row and the graph row. drawGraphs makes the same check and skips
        // rendering the percentage graph, so the hidden image is never filled.
        if (!isPrecipitationPercentageEnabled()) {
            ((RelativeLayout) view.findViewById(R.id.layoutTitlePrecipitationPercentage)).setVisibility(View.GONE);
            ((RelativeLayout) view.findViewById(R.id.layoutPrecipitationPercentage)).setVisibility(View.GONE);
        }

        // The listener removes itself on the first global layout pass and does no other work.
        final ViewTreeObserver vto = graphsScrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                graphsScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read here rather than in a field initializer because getResources needs the fragment to
        // be attached. refreshContent then applies it and redraws.
        title = getResources().getString(R.string.forecast_hourlyForecast);
        refreshContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The images are detached before the graphs are recycled. Passing false keeps the graph
        // objects, so the next onResume redraws them without constructing new ones.
        clearImages();
        freeResources(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AppSettings.getInstance().debugLog(getActivity(), "[bch] destroyView...");
        // Passing true nulls every graph field, so a view created later gets newly built graphs.
        freeResources(true);
    }

    // Detaches the graph bitmaps from their image views
    private void clearImages() {
        conditionHeaderImage.setImageDrawable(null);
        temperatureImage.setImageDrawable(null);
        humidityImage.setImageDrawable(null);
        pressureImage.setImageDrawable(null);
        precipitationQuantityImage.setImageDrawable(null);
        precipitationPercentageImage.setImageDrawable(null);
        windImage.setImageDrawable(null);
    }

    // Recycles all graphs; when recycle is true the graph references are dropped as well
    private void freeResources(boolean recycle) {
        AppSettings.getInstance().debugLog(getActivity(), "[bch] free resources...");
        // Each graph is null-checked because drawGraphs may have returned or failed before
        // building it. With recycle false, the object is recycled but kept for reuse.
        if (timeGraph != null) {
            timeGraph.recycle();
            if (recycle) timeGraph = null;
        }
        if (temperatureGraph != null) {
            temperatureGraph.recycle();
            if (recycle) temperatureGraph = null;
        }
        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.recycle();
            if (recycle) precipitationQuantityGraph = null;
        }
        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.recycle();
            if (recycle) precipitationPercentageGraph = null;
        }
        if (windGraph != null) {
            windGraph.recycle();
            if (recycle) windGraph = null;
        }
        if (humidityGraph != null) {
            humidityGraph.recycle();
            if (recycle) humidityGraph = null;
        }
        if (pressureGraph != null) {
            pressureGraph.recycle();
            if (recycle) pressureGraph = null;
        }
    }

    @Override
    public final void refreshContent() {

        // With no conditions, the method returns at once and neither the title nor the graphs
        // change.
        if (getCurrentConditions() == null) return;

        // update title
        try {
            // The view exists only between onCreateView and onDestroyView, and the fragment may be
            // detached. Any failure here is printed and the graphs are still drawn.
            if ((this.isAdded()) && (getView() != null)) {
                TextView name = (TextView) getView().findViewById(R.id.fccTitle);
                name.setTypeface(FontLoader.getTypeface("roboto-regular.ttf",
                        getActivity().getApplicationContext()));
                name.setText(title);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // run on ui thread
        try {
            // getActivity() is null once the fragment is detached; the resulting exception is
            // caught and printed, and nothing is drawn. If the caller is already on the UI thread,
            // runOnUiThread runs drawGraphs immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawGraphs();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
    * Checks if precipitation percentage should
    * be enabled for this source (WUnderground and Foreca only)
    * */
    final boolean isPrecipitationPercentageEnabled() {
        // The result is true only for WUN or FORECA. Every other source, including null, gives
        // false.
        if (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN)
            return true;
        if (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.FORECA)
            return true;
        return false;
    }

    /**
     * Updates the graph titles and draws every hourly graph into its image view.
     */
    private void drawGraphs() {
        try {
            // The whole drawing pass is in one try block, so an exception stops the remaining
            // graphs while graphs already drawn keep their images.
            if (getView() != null) {
                TextView temperatureTitle = (TextView) getView().findViewById(R.id.titleTemperature);
                TextView currentTemperatureTitle = (TextView) getView()
                        .findViewById(R.id.titleTemperatureCurrentValue);
                TextView precipitationQuantityTitle = (TextView) getView()
                        .findViewById(R.id.titlePrecipitationQuantity);
                TextView precipitationPercentageTitle = (TextView) getView()
                        .findViewById(R.id.titlePrecipitationPercentage);
                TextView pressureTitle = (TextView) getView().findViewById(R.id.titlePressure);
                TextView windTitle = (TextView) getView().findViewById(R.id.titleWind);
                TextView humidityTitle = (TextView) getView().findViewById(R.id.titleHumidity);
                temperatureTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                currentTemperatureTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                precipitationQuantityTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                precipitationPercentageTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                pressureTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                windTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));
                humidityTitle.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", getActivity()));

                // current temperature of the first location, shown when another location is displayed
                int currentTemperature = WeatherUtilities.convertTemperature(
                        LocationRepository.getInstance(getActivity()).getLocation(0).weatherData.getCurrentCondition().temperature,
                        AppSettings.getInstance().getTemperatureUnit(getActivity()));
                // Index 0 is the first stored location, whose own temperature needs no second
                // line, so the line is hidden. At index 2, for example, it reads "21° " followed
                // by the name of location 0. currentTemperature is computed in both cases because
                // the temperature graph also receives it.
                if (locationIndex != 0) {
                    currentTemperatureTitle.setText(currentTemperature + "\u00b0 "
                            + LocationRepository.getInstance(getActivity()).getLocation(0).locationName);
                } else {
                    currentTemperatureTitle.setVisibility(View.GONE);
                }

                // startIndex is the first hourly entry to draw. availablePoints is used only in
                // the log: for example, 48 hourly conditions with startIndex 5 give 43.
                int startIndex = WeatherUtilities.getStartHourIndex(getActivity(), getCurrentConditions(), locationIndex);
                int availablePoints = getCurrentConditions().getHourlyForecast().getHourlyConditions().size() - startIndex;
                AppSettings.getInstance().debugLog(getActivity(),
                        "start, avail points = " + startIndex + ", " + availablePoints);

                // time / condition header graph
                if (timeGraph != null && timeGraph.weatherData != getCurrentConditions()) {
                    // The comparison is by reference, not equals. A new conditions object, such as
                    // after a location switch or a data refresh, drops every graph, and the null
                    // checks below rebuild them all with the new data.
                    clearImages();
                    freeResources(true);
                }
                if (timeGraph == null) {
                    timeGraph = new TimeGraph(getActivity(), getCurrentConditions());
                }
                // getDimension returns pixels as a float; the cast truncates, so 300.7 becomes
                // 300.
                int width = (int) getResources().getDimension(R.dimen.graph_hourly_width);
                int timeHeight = (int) getResources().getDimension(R.dimen.graph_hourly_time_height);
                // Only the time graph gets the user's temperature unit; wind, humidity and
                // pressure are given 0 below.
                timeGraph.units = AppSettings.getInstance().getTemperatureUnit(timeGraph.context);
                // initialize runs on every draw, for reused and new graphs alike, before the
                // fields below are set and draw is called.
                timeGraph.initialize(width, timeHeight, "h.time");
                // Sunrise and sunset are read from the graph's own weatherData, which after the
                // reference check above is the current conditions.
                timeGraph.sunriseHour = timeGraph.getSunriseHour(timeGraph.weatherData.getCurrentCondition().sunrise);
                timeGraph.sunsetHour = timeGraph.getSunsetHour(timeGraph.weatherData.getCurrentCondition().sunset);
                timeGraph.offset = 0;
                timeGraph.draw(timeGraph.canvas, startIndex);
                conditionHeaderImage.setImageBitmap(timeGraph.bitmap);

                if (temperatureGraph == null) {
                    // Each graph is constructed once with the conditions current at that moment.
                    // It is built again when the conditions change or after onDestroyView.
                    temperatureGraph = new TemperatureGraph(getActivity(), getCurrentConditions(), false,
                            currentTemperature, 0, 0, 0, 0);
                }
                // The boolean selects the quantity (false) or percentage (true) form. The
                // percentage graph is constructed even when its row is hidden.
                if (precipitationQuantityGraph == null) {
                    precipitationQuantityGraph = new PrecipitationGraph(getActivity(), getCurrentConditions(), false);
                }
                if (precipitationPercentageGraph == null) {
                    precipitationPercentageGraph = new PrecipitationGraph(getActivity(), getCurrentConditions(), true);
                }
                if (windGraph == null) {
                    windGraph = new WindGraph(getActivity(), getCurrentConditions());
                }
                if (humidityGraph == null) {
                    humidityGraph = new HumidityGraph(getActivity(), getCurrentConditions());
                }
                if (pressureGraph == null) {
                    pressureGraph = new PressureGraph(getActivity(), getCurrentConditions());
                }

                // temperature graph
                temperatureTitle.setText(getActivity().getResources().getString(R.string.fc_temperature) + " ("
                        + Units.getTemperatureUnitName(getActivity(),
                        AppSettings.getInstance().getTemperatureUnitPreference(getActivity())) + ")");
                // Temperature and both precipitation graphs are drawn through renderTo, which is
                // given the target view. Wind, humidity and pressure are initialized, drawn and
                // assigned step by step further down.
                temperatureGraph.renderTo(temperatureImage,
                        (int) getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) getResources().getDimension(R.dimen.graph_hourly_height), startIndex);

                // precipitation quantity graph
                precipitationQuantityTitle.setText(getActivity().getResources().getString(R.string.fc_precipitation)
                        + " (" + Units.getPrecipitationUnitName(getActivity(),
                        AppSettings.getInstance().getPrecipitationUnit(getActivity())) + ")");
                precipitationQuantityGraph.renderTo(precipitationQuantityImage,
                        (int) getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) getResources().getDimension(R.dimen.graph_hourly_height), startIndex);

                // precipitation percentage graph
                if (isPrecipitationPercentageEnabled()) {
                    // When the check is false, this title and its image are left untouched,
                    // matching the rows hidden in onCreateView.
                    precipitationPercentageTitle.setText(getActivity().getResources().getString(R.string.fc_precipitation)
                            + " (%)");
                    precipitationPercentageGraph.renderTo(precipitationPercentageImage,
                            (int) getResources().getDimension(R.dimen.graph_hourly_width),
                            (int) getResources().getDimension(R.dimen.graph_hourly_height), startIndex);
                }

                // wind graph
                windTitle.setText(getActivity().getResources().getString(R.string.fc_wind) + " ("
                        + Units.getWindSpeedUnitName(getActivity(),
                        AppSettings.getInstance().getWindSpeedUnit(getActivity())) + ")");
                windGraph.initialize((int) getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) getResources().getDimension(R.dimen.graph_hourly_height), "h.wind");
                // These three graphs get units 0 and sunrise and sunset -1, instead of the user's
                // units and the computed hours given to the time graph; the user's units appear
                // only in the titles.
                windGraph.units = 0;
                windGraph.sunriseHour = -1;
                windGraph.sunsetHour = -1;
                windGraph.draw(windGraph.canvas, startIndex);
                // The graph draws onto its own canvas, and its bitmap field is then shown in the
                // view; clearImages detaches it again on pause.
                windImage.setImageBitmap(windGraph.bitmap);

                // humidity graph
                humidityTitle.setText(getActivity().getResources().getString(R.string.fc_humidity) + " (%)");
                humidityGraph.initialize((int) getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) getResources().getDimension(R.dimen.graph_hourly_height), "h.hum");
                humidityGraph.units = 0;
                humidityGraph.sunriseHour = -1;
                humidityGraph.sunsetHour = -1;
                humidityGraph.draw(humidityGraph.canvas, startIndex);
                humidityImage.setImageBitmap(humidityGraph.bitmap);

                // pressure graph
                pressureTitle.setText(getActivity().getResources().getString(R.string.fc_pressure) + " ("
                        + Units.getPressureUnitName(getActivity(),
                        AppSettings.getInstance().getPressureUnit(getActivity())) + ")");
                pressureGraph.initialize((int) getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) getResources().getDimension(R.dimen.graph_hourly_height), "h.pres");
                pressureGraph.units = 0;
                pressureGraph.sunriseHour = -1;
                pressureGraph.sunsetHour = -1;
                pressureGraph.draw(pressureGraph.canvas, startIndex);
                pressureImage.setImageBitmap(pressureGraph.bitmap);
            }
        } catch (Exception e) {
            // Failures are only printed; the fragment stays up with whatever was drawn before the
            // exception.
            e.printStackTrace();
        }
    }

}
