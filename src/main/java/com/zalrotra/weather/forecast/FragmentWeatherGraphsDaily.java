/*
 * Draws the daily forecast as bitmap graphs: a day header plus temperature, wind, precipitation
 * quantity and percentage, humidity and pressure, each shown in its own ImageView. onCreateView
 * binds the views, turns off over-scroll, hides the percentage and pressure rows for some forecast
 * sources and registers a GraphLayoutListener; refreshContent posts a GraphsUpdateTask to the UI
 * thread. drawGraphs creates any missing graph objects, gives all images one shared width and
 * draws each graph. Graphs are recycled on pause, and are also dropped when the view is destroyed
 * or when their conditions object is replaced.
 */
package com.zalrotra.weather.forecast;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.LocationRepository;
import com.zalrotra.utilities.FontLoader;
import com.zalrotra.utilities.ScreenUtils;
import com.zalrotra.weather.ForecastFormatter;
import com.zalrotra.weather.ForecastSource;
import com.zalrotra.weather.R;
import com.zalrotra.weather.base.AppSettings;
import com.zalrotra.weather.base.UnitConverter;
import com.zalrotra.weather.graphs.GraphConfig;
import com.zalrotra.weather.graphs.daily.DayHeaderGraph;
import com.zalrotra.weather.graphs.daily.HumidityGraph;
import com.zalrotra.weather.graphs.daily.PrecipitationGraph;
import com.zalrotra.weather.graphs.daily.PressureGraph;
import com.zalrotra.weather.graphs.daily.TemperatureGraph;
import com.zalrotra.weather.graphs.daily.WindGraph;

public class FragmentWeatherGraphsDaily extends BaseForecastFragment implements
        android.view.View.OnClickListener {
    /**
     * Graph objects persist across refreshes and are built in drawGraphs only while their field is
     * null, which releaseGraphs(true) brings about.
     */
    DayHeaderGraph headerGraph;
    TemperatureGraph temperatureGraph;
    WindGraph windGraph;
    PrecipitationGraph precipitationQuantityGraph;
    PrecipitationGraph precipitationPercentageGraph;
    HumidityGraph humidityGraph;
    PressureGraph pressureGraph;
    /**
     * Stays empty until onResume loads it, so showTitle writes an empty title if it runs before
     * the first resume.
     */
    String dailyTitle = "";

    /**
     * Image views bound once in onCreateView and used by drawGraphs and clearImages; they stay
     * null until a view has been created.
     */
    ImageView headerImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView pressureImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView windImage = null;
    ScrollView titlesScrollView = null;
    ScrollView graphsScrollView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Each new view starts from the first day and week index.
        savedDayIndex = 0;
        savedWeekIndex = 0;

        View fragmentView = inflater.inflate(R.layout.forecast_graphs_daily,
                container, false);

        headerImage = fragmentView.findViewById(R.id.graphDaysHeader);
        temperatureImage = fragmentView.findViewById(R.id.graphTemperature);
        humidityImage = fragmentView.findViewById(R.id.graphHumidity);
        windImage = fragmentView.findViewById(R.id.graphWind);
        precipitationQuantityImage = fragmentView
                .findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = fragmentView
                .findViewById(R.id.graphPrecipitationPercentage);

        pressureImage = fragmentView.findViewById(R.id.graphPressure);

        titlesScrollView = fragmentView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = fragmentView.findViewById(R.id.verticalScrollViewGraphs);

        // setOverScrollMode exists from API level 9; the try keeps a missing scroll view from
        // aborting view creation.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                HorizontalScrollView horizontalScrollView = fragmentView.findViewById(R.id.horizontalScrollView);
                horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The precipitation percentage rows stay visible only for the WUN and FORECA sources;
        // drawGraphs renders that graph under the same condition.
        if (!hasPercentageGraph()) {
            RelativeLayout layoutTitlePrecipitationPercentage = fragmentView
                    .findViewById(R.id.layoutTitlePrecipitationPercentage);
            layoutTitlePrecipitationPercentage.setVisibility(View.GONE);
            RelativeLayout layoutPrecipitationPercentage = fragmentView
                    .findViewById(R.id.layoutPrecipitationPercentage);
            layoutPrecipitationPercentage.setVisibility(View.GONE);
        }

        // With the WUN source both pressure rows are removed from the layout as well.
        if (AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN) {
            RelativeLayout layoutTitlePressure = fragmentView.findViewById(R.id.layoutTitlePressure);
            layoutTitlePressure.setVisibility(View.GONE);
            RelativeLayout layoutPressure = fragmentView.findViewById(R.id.layoutPressure);
            layoutPressure.setVisibility(View.GONE);
        }

        // The listener is given this fragment and is attached to the layout pass of the graphs
        // scroll view.
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new GraphLayoutListener(this));

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is read here, once the fragment is attached to resources, before
        // refreshContent starts a redraw.
        dailyTitle = getResources().getString(R.string.forecast_dailyForecast);
        refreshContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the bitmaps are detached from the views first and the graphs recycled after,
        // while the graph objects are kept for reuse on resume.
        clearImages();
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unlike onPause, the graph references are also nulled, so the next view builds new
        // graphs.
        releaseGraphs(true);
    }

    /**
     * Detaches every graph bitmap from its ImageView; it needs all seven views bound by
     * onCreateView.
     */
    private void clearImages() {
        headerImage.setImageDrawable(null);
        temperatureImage.setImageDrawable(null);
        humidityImage.setImageDrawable(null);
        pressureImage.setImageDrawable(null);
        precipitationQuantityImage.setImageDrawable(null);
        precipitationPercentageImage.setImageDrawable(null);
        windImage.setImageDrawable(null);
    }

    /**
     * Each non-null graph is recycled; with clear true its field is also set to null so drawGraphs
     * constructs a replacement, and with false the same object is prepared and drawn again.
     */
    private void releaseGraphs(boolean clear) {
        if (headerGraph != null) {
            headerGraph.recycle();
            if (clear) headerGraph = null;
        }
        if (temperatureGraph != null) {
            temperatureGraph.recycle();
            if (clear) temperatureGraph = null;
        }
        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.recycle();
            if (clear) precipitationQuantityGraph = null;
        }
        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.recycle();
            if (clear) precipitationPercentageGraph = null;
        }
        if (windGraph != null) {
            windGraph.recycle();
            if (clear) windGraph = null;
        }
        if (humidityGraph != null) {
            humidityGraph.recycle();
            if (clear) humidityGraph = null;
        }
        if (pressureGraph != null) {
            pressureGraph.recycle();
            if (clear) pressureGraph = null;
        }
    }

    /**
     * Refresh content.
     */
    @Override
    public final void refreshContent() {

        // only if we have conditions
        if (getCurrentConditions() == null) {
            return;
        }

        try {
            // The redraw is wrapped in a Runnable and run through runOnUiThread; if there is no
            // activity the resulting exception is caught and printed.
            Runnable r =
                    new GraphsUpdateTask(this);
            getActivity().runOnUiThread(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final int getBackgroundResource() {
        // Background drawable for this fragment, overriding the one from the base fragment.
        return R.drawable.back_45;
    }


    /**
     * Reads the forecast source from the settings on every call, so the result follows a source
     * change without the fragment being recreated.
     */
    final boolean hasPercentageGraph() {
        return  AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.WUN
                || AppSettings.getInstance().getForecastSource(getActivity()) == ForecastSource.FORECA;
    }

    // sets font and text of the forecast title
    static void showTitle(FragmentWeatherGraphsDaily daily) {
        // Works on the fragment passed in and does nothing unless that fragment is attached.
        try {
            if (daily.isAdded()) {
                TextView txtTitle = daily.getView().findViewById(R.id.fccTitle);
                txtTitle.setTypeface(FontLoader.load("roboto-regular.ttf",
                        daily.getActivity().getApplicationContext()));
                txtTitle.setText(daily.dailyTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // sets the graph titles, sizes the graph images and draws all graphs
    static void drawGraphs(FragmentWeatherGraphsDaily daily) {
        // Runs only while the fragment has a view; any exception during lookup, creation or
        // drawing is caught and printed, leaving the graphs drawn up to that point in place.
        try {
            if (daily.getView() != null) {
                TextView txtTemperature = daily.getView().findViewById(R.id.titleTemperature);
                TextView txtTemperatureCurrentValue = daily.getView()
                        .findViewById(R.id.titleTemperatureCurrentValue);
                TextView txtPrecipitationQuantity = daily.getView()
                        .findViewById(R.id.titlePrecipitationQuantity);
                TextView txtPrecipitationPercentage = daily.getView()
                        .findViewById(R.id.titlePrecipitationPercentage);
                TextView txtPressure = daily.getView().findViewById(R.id.titlePressure);
                TextView txtWind = daily.getView().findViewById(R.id.titleWind);
                TextView txtHumidity = daily.getView().findViewById(R.id.titleHumidity);

                // set fonts
                txtTemperature.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));
                txtTemperatureCurrentValue.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));
                txtPrecipitationQuantity.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));
                txtPrecipitationPercentage.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));
                txtPressure.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));
                txtWind.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));
                txtHumidity.setTypeface(FontLoader.load("roboto-medium.ttf", daily.getActivity()));

                // set titles with units
                txtTemperature.setText(daily.getActivity().getResources().getString(R.string.fc_temperature) + " ("
                        + UnitConverter.getTemperatureUnitLabel(daily.getActivity(),
                        AppSettings.getInstance().getTemperatureUnitKey(daily.getActivity())) + ")");
                // The temperature bounds come from the first forecast day of this fragment's
                // locationIndex. They are used only when the temperature graph is
                // first created.
                int minTemperature = ForecastFormatter.convertTemperature(
                        LocationRepository.getInstance(daily.getActivity()).getLocation(daily.locationIndex).weatherData.getForecastDay(0).tempMin,
                        AppSettings.getInstance().getTemperatureUnit(daily.getActivity()));
                int maxTemperature = ForecastFormatter.convertTemperature(
                        LocationRepository.getInstance(daily.getActivity()).getLocation(daily.locationIndex).weatherData.getForecastDay(0).tempMax,
                        AppSettings.getInstance().getTemperatureUnit(daily.getActivity()));
                // The current-value label beside the temperature title is hidden in this daily
                // view.
                txtTemperatureCurrentValue.setVisibility(View.GONE);
                txtPrecipitationPercentage.setText(daily.getActivity().getResources().getString(R.string.fc_precipitation)
                        + " (%)");
                // Each title appends the unit label from the current settings, so a unit change
                // shows up in the titles on the next draw; the percentage and humidity titles use
                // a fixed %.
                txtPrecipitationQuantity.setText(daily.getActivity().getResources().getString(R.string.fc_precipitation)
                        + " (" + UnitConverter.getPrecipitationUnitLabel(daily.getActivity(),
                        AppSettings.getInstance().getPrecipitationUnit(daily.getActivity())) + ")");
                txtPressure.setText(daily.getActivity().getResources().getString(R.string.fc_pressure) + " ("
                        + UnitConverter.getPressureUnitLabel(daily.getActivity(),
                        AppSettings.getInstance().getPressureUnit(daily.getActivity())) + ")");
                txtWind.setText(daily.getActivity().getResources().getString(R.string.fc_wind) + " ("
                        + UnitConverter.getWindUnitLabel(daily.getActivity(),
                        AppSettings.getInstance().getWindUnit(daily.getActivity())) + ")");
                txtHumidity.setText(daily.getActivity().getResources().getString(R.string.fc_humidity) + " (%)");

                // create the graphs
                if (daily.headerGraph != null && daily.headerGraph.data != daily.getCurrentConditions()) {
                    daily.clearImages();
                    daily.releaseGraphs(true);
                }
                // Each graph is constructed only if its field is null, so a graph kept through
                // onPause is reused as it is.
                if (daily.headerGraph == null) {
                    // The header graph is the object checked for staleness above, so its data
                    // always belongs to the conditions that the graphs were built from.
                    daily.headerGraph = new DayHeaderGraph(daily.getActivity(), daily.getCurrentConditions());
                }
                if (daily.temperatureGraph == null) {
                    daily.temperatureGraph = new TemperatureGraph(daily.getActivity(), daily.getCurrentConditions(),
                            minTemperature, maxTemperature);
                }
                if (daily.windGraph == null) {
                    daily.windGraph = new WindGraph(daily.getActivity(), daily.getCurrentConditions());
                }
                if (daily.precipitationQuantityGraph == null) {
                    daily.precipitationQuantityGraph = new PrecipitationGraph(daily.getActivity(),
                            daily.getCurrentConditions(), false);
                }
                if (daily.precipitationPercentageGraph == null) {
                    daily.precipitationPercentageGraph = new PrecipitationGraph(daily.getActivity(),
                            daily.getCurrentConditions(), true);
                }
                if (daily.humidityGraph == null) {
                    daily.humidityGraph = new HumidityGraph(daily.getActivity(), daily.getCurrentConditions());
                }
                if (daily.pressureGraph == null) {
                    daily.pressureGraph = new PressureGraph(daily.getActivity(), daily.getCurrentConditions());
                }

                // graph width, at least the screen width without the title margins
                int graphWidth = (int) (daily.getResources().getDimension(R.dimen.graph_hourly_width)
                        / GraphConfig.dailyWidthDivisor) * daily.getCurrentConditions().getDailyForecast().size();
                // Width is the per-day slice of graph_hourly_width, cut to an int, times the
                // number of daily forecasts, with at least the screen width minus both title
                // margins. Example: a 600 px dimension, a divisor of 4 and 7 days give 150 × 7 =
                // 1050; on a 1080 px screen with 16 px margins the minimum is 1048, so 1050 stays,
                // while 5 days give 750 and are raised to 1048.
                if (graphWidth < ScreenUtils.getScreenWidth(daily.getActivity())
                        - daily.getResources().getDimension(R.dimen.graph_title_leftMargin) * 2.0F) {
                    graphWidth = ScreenUtils.getScreenWidth(daily.getActivity())
                            - (int) daily.getResources().getDimension(R.dimen.graph_title_leftMargin) * 2;
                }
                // All seven images get the same width, and FIT_XY with adjusted view bounds
                // stretches each bitmap to fill that width.
                daily.headerImage.getLayoutParams().width = graphWidth;
                daily.temperatureImage.getLayoutParams().width = graphWidth;
                daily.precipitationQuantityImage.getLayoutParams().width = graphWidth;
                daily.precipitationPercentageImage.getLayoutParams().width = graphWidth;
                daily.windImage.getLayoutParams().width = graphWidth;
                daily.humidityImage.getLayoutParams().width = graphWidth;
                daily.pressureImage.getLayoutParams().width = graphWidth;
                daily.headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.temperatureImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.windImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.precipitationQuantityImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.precipitationPercentageImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.humidityImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.pressureImage.setScaleType(ImageView.ScaleType.FIT_XY);
                daily.headerImage.setAdjustViewBounds(true);
                daily.temperatureImage.setAdjustViewBounds(true);
                daily.windImage.setAdjustViewBounds(true);
                daily.precipitationQuantityImage.setAdjustViewBounds(true);
                daily.precipitationPercentageImage.setAdjustViewBounds(true);
                daily.humidityImage.setAdjustViewBounds(true);
                daily.pressureImage.setAdjustViewBounds(true);

                // draw header
                DayHeaderGraph headerGraph = daily.headerGraph;
                ImageView headerImage = daily.headerImage;
                // The header uses its own height dimension, graph_daily_day_height, while the
                // other graphs use graph_daily_height.
                int headerHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_day_height);
                // The unit, sunrise and sunset are set again on every draw, so changes to the
                // settings or conditions reach a graph object that is being reused.
                headerGraph.temperatureUnit = AppSettings.getInstance().getTemperatureUnit(headerGraph.context);
                // prepare receives the shared width, this row's height and a key string that is
                // different for each graph.
                headerGraph.prepare(graphWidth, headerHeight, "d.time");
                headerGraph.sunriseTime = headerGraph.parseSunrise(headerGraph.data.getCurrent().sunrise);
                headerGraph.sunsetTime = headerGraph.parseSunset(headerGraph.data.getCurrent().sunset);
                // Indexes are reset before each draw, start to 0 and selection and highlight to
                // -1, so a reused graph carries over no earlier values.
                headerGraph.startIndex = 0;
                headerGraph.selectedIndex = -1;
                headerGraph.highlightIndex = -1;
                // Drawing goes into the graph's own canvas, and the resulting bitmap is then
                // handed to the image view.
                headerGraph.draw(headerGraph.canvas);
                headerImage.setImageBitmap(headerGraph.bitmap);

                // draw temperature graph
                TemperatureGraph temperatureGraph = daily.temperatureGraph;
                ImageView temperatureImage = daily.temperatureImage;
                int temperatureHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
                temperatureGraph.temperatureUnit = AppSettings.getInstance().getTemperatureUnit(temperatureGraph.context);
                // Only the temperature graph also sets showValues and resets markerIndex; the
                // other graphs here do not set them.
                temperatureGraph.showValues = true;
                temperatureGraph.prepare(graphWidth, temperatureHeight, "d.temp");
                temperatureGraph.startIndex = 0;
                temperatureGraph.selectedIndex = -1;
                temperatureGraph.highlightIndex = -1;
                temperatureGraph.markerIndex = -1;
                temperatureGraph.draw(temperatureGraph.canvas);
                temperatureImage.setImageBitmap(temperatureGraph.bitmap);

                // draw wind graph
                WindGraph windGraph = daily.windGraph;
                ImageView windImage = daily.windImage;
                // Wind, humidity and pressure graphs get no unit field here; only the header and
                // temperature graphs receive the temperature unit before prepare.
                windGraph.prepare(graphWidth, (int) daily.getResources().getDimension(R.dimen.graph_daily_height), "d.wind");
                windGraph.startIndex = 0;
                windGraph.selectedIndex = -1;
                windGraph.highlightIndex = -1;
                windGraph.draw(windGraph.canvas);
                windImage.setImageBitmap(windGraph.bitmap);

                // draw precipitation graphs
                daily.precipitationQuantityGraph.render(daily.precipitationQuantityImage, graphWidth,
                        (int) daily.getResources().getDimension(R.dimen.graph_daily_height));
                // The precipitation graphs draw themselves through render with the target image
                // and size, unlike the other graphs, which are prepared and drawn inline. The
                // percentage graph is rendered under the same condition that kept its rows visible
                // in onCreateView, so otherwise its hidden image gets no bitmap.
                if (daily.hasPercentageGraph()) {
                    daily.precipitationPercentageGraph.render(daily.precipitationPercentageImage, graphWidth,
                            (int) daily.getResources().getDimension(R.dimen.graph_daily_height));
                }

                // draw humidity graph
                HumidityGraph humidityGraph = daily.humidityGraph;
                ImageView humidityImage = daily.humidityImage;
                humidityGraph.prepare(graphWidth, (int) daily.getResources().getDimension(R.dimen.graph_daily_height), "d.hum");
                humidityGraph.startIndex = 0;
                humidityGraph.selectedIndex = -1;
                humidityGraph.highlightIndex = -1;
                humidityGraph.draw(humidityGraph.canvas);
                humidityImage.setImageBitmap(humidityGraph.bitmap);

                // draw pressure graph
                PressureGraph pressureGraph = daily.pressureGraph;
                ImageView pressureImage = daily.pressureImage;
                // Pressure is drawn for every source, including WUN, whose pressure rows were
                // hidden in onCreateView.
                pressureGraph.prepare(graphWidth, (int) daily.getResources().getDimension(R.dimen.graph_daily_height), "d.pres");
                pressureGraph.startIndex = 0;
                pressureGraph.selectedIndex = -1;
                pressureGraph.highlightIndex = -1;
                pressureGraph.draw(pressureGraph.canvas);
                pressureImage.setImageBitmap(pressureGraph.bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
