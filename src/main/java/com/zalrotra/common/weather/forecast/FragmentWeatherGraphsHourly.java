/*
 * Builds the hourly forecast screen: it wires the views of one layout, then draws a set of graph
 * objects into bitmaps shown in image views, one row per measure. Views are wired either in
 * onCreateView or, when the base class uses a view stub, in onViewInflated. Both paths end in
 * loadContent, which sets the title and runs updateGraphs on the UI thread. updateGraphs creates
 * any graph whose field is null and discards the whole set when the weather object or the hourly
 * start index differs from the last build. A pause calls release on each graph but keeps it for
 * the next redraw, while destroying the view also clears the fields.
 */
package com.zalrotra.common.weather.forecast;

import app.core.AppLogger;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import core.ConditionGraph;
import core.DewPointGraph;
import core.FontLoader;
import core.GraphStyle;
import core.HumidityGraph;
import app.core.LocationRepository;
import core.PrecipitationGraph;
import core.PressureGraph;
import core.TemperatureGraph;
import core.UnitFormatter;
import core.WeatherFormatter;
import core.WeatherProvider;
import core.WeatherSettings;
import core.WindGraph;

/**
 * Hourly forecast screen that draws one bitmap per measure (condition header, temperature,
 * precipitation, wind, humidity, dew point, pressure) into image views inside shared scroll views.
 * The graph objects outlive a pause and are rebuilt after the view is destroyed or when the
 * weather or start index changes.
 */
public class FragmentWeatherGraphsHourly extends BaseForecastFragment
        implements View.OnClickListener {
    /**
     * Root of the inflated layout. All view lookups in this class go through it, and updateGraphs
     * and updateTitleText return early while it is null.
     */
    private View rootView;
    /**
     * Screen title, read from resources in both setup paths and written to the title view by
     * updateTitleText.
     */
    private String title = "";

    /**
     * Weather source read in initViews. It decides whether the precipitation rows are hidden there
     * and whether updateGraphs draws the percentage graph.
     */
    private WeatherProvider.Source settings;

    /**
     * Targets for the bitmaps drawn by the graphs below, one per row. initViews sets them and
     * updateGraphs reads them.
     */
    ImageView conditionHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView humidityImage = null;
    ImageView dewPointImage = null;
    ImageView windImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView pressureImage = null;

    /**
     * Graph objects kept across pauses. updateGraphs creates the null ones and releaseGraphs(true)
     * clears them all. conditionGraph also serves as the marker updateGraphs checks when deciding
     * whether the whole set must be rebuilt.
     */
    ConditionGraph conditionGraph;
    TemperatureGraph temperatureGraph;
    PrecipitationGraph precipitationQuantityGraph;
    PrecipitationGraph precipitationPercentageGraph;
    WindGraph windGraph;
    HumidityGraph humidityGraph;
    DewPointGraph dewPointGraph;
    PressureGraph pressureGraph;

    /** Start index the current graphs were built with. */
    private int graphsStartIndex = -1;

    /**
     * Separate vertical scroll views for the row titles and the graph rows. initViews turns off
     * overscroll on both.
     */
    public ScrollView titlesScrollView = null;
    public ScrollView graphsScrollView = null;

    /**
     * Names the same layout that onCreateView inflates directly when the view stub is not used.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_graphs_hourly;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With the view stub, the base class's view is returned and the views are wired later in
        // onViewInflated, so nothing below runs on that path.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // The base call's result is ignored because this path inflates its own copy of the layout.
        // The two counters are reset for each new view.
        super.onCreateView(inflater, container, savedInstanceState);
        tryCounter = newCounter = 0;

        title = getResources().getString(R.string.forecast_hourlyForecast);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.forecast_graphs_hourly, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On the view-stub path content is loaded from onViewInflated instead, so returning here
        // avoids loading twice.
        if (useViewStub) {
            return;
        }

        // Content is loaded before the base onViewCreated runs. loadContent returns at once while
        // no weather is available.
        rootView = view;
        loadContent();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected final void onViewInflated(View view) {
        // Only the view-stub path is handled here. The direct path has already run initViews in
        // onCreateView and loads in onViewCreated.
        if (!useViewStub) {
            return;
        }
        rootView = view;
        initViews();
        loadContent();
    }

    /**
     * Must run before loadContent, because updateGraphs reads the image views, scroll views and
     * settings set here. The title is read again because the view-stub path never reaches the
     * assignment in onCreateView.
     */
    private void initViews() {
        settings = WeatherSettings.getWeatherSource(getActivity());
        title = getResources().getString(R.string.forecast_hourlyForecast);

        conditionHeaderImage = rootView.findViewById(R.id.graphHourConditionHeader);
        temperatureImage = rootView.findViewById(R.id.graphTemperature);
        humidityImage = rootView.findViewById(R.id.graphHumidity);
        dewPointImage = rootView.findViewById(R.id.graphDewPoint);
        windImage = rootView.findViewById(R.id.graphWind);
        precipitationQuantityImage = rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = rootView.findViewById(R.id.graphPressure);

        titlesScrollView = rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = rootView.findViewById(R.id.verticalScrollViewGraphs);

        // A missing scroll view would throw here. The exception is printed and setup carries on
        // with the rows below.
        try {
            titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title row and the graph row are hidden together so the titles column stays lined up
        // with the graphs column.
        if (!WeatherFormatter.supportsPrecipitationPercentage(settings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }

        if (!WeatherFormatter.supportsPrecipitationQuantity(settings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationQuantity).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationQuantity).setVisibility(View.GONE);
        }

        // The listener removes itself on the first global layout pass, so it runs once for each
        // view that initViews sets up.
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16. Older releases only
                        // have the deprecated removeGlobalOnLayoutListener with the same effect.
                        if (Build.VERSION.SDK_INT >= 16) {
                            graphsScrollView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            //noinspection deprecation
                            graphsScrollView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * The graphs release their resources but stay in the fields, so returning to the screen
     * redraws the same instances instead of building new ones.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseGraphs(false);
    }

    /**
     * The view is gone, so the graphs are released and dropped, and the next updateGraphs builds a
     * fresh set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseGraphs(true);
    }

    /**
     * Calls release on each non-null graph. When isDestroying is true it also nulls the field,
     * which is what makes updateGraphs create a new instance. Null fields are skipped, so this can
     * run before any graph exists.
     */
    private void releaseGraphs(boolean isDestroying) {
        if (conditionGraph != null) {
            conditionGraph.release();
            if (isDestroying) {
                conditionGraph = null;
            }
        }

        if (temperatureGraph != null) {
            temperatureGraph.release();
            if (isDestroying) {
                temperatureGraph = null;
            }
        }

        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.release();
            if (isDestroying) {
                precipitationQuantityGraph = null;
            }
        }

        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.release();
            if (isDestroying) {
                precipitationPercentageGraph = null;
            }
        }

        if (windGraph != null) {
            windGraph.release();
            if (isDestroying) {
                windGraph = null;
            }
        }

        if (humidityGraph != null) {
            humidityGraph.release();
            if (isDestroying) {
                humidityGraph = null;
            }
        }

        if (dewPointGraph != null) {
            dewPointGraph.release();
            if (isDestroying) {
                dewPointGraph = null;
            }
        }

        if (pressureGraph != null) {
            pressureGraph.release();
            if (isDestroying) {
                pressureGraph = null;
            }
        }
    }

    @Override
    public final void loadContent() {
        // Without weather there is nothing to draw, so the title is left untouched as well.
        if (getWeather() == null) {
            return;
        }

        try {
            updateTitleText();
            // The title is set on the calling thread. runOnUiThread runs the drawing at once when
            // already on the UI thread and posts it otherwise. Nothing is drawn while the activity
            // is missing or finishing, and any exception is printed and swallowed.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(() -> {

                    // create graphs depending on settings and available data
                    updateGraphs(FragmentWeatherGraphsHourly.this);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title view's font and text. It does nothing when the fragment is detached, the view
     * is not yet set or the activity is finishing, and it prints any exception instead of
     * throwing.
     */
    private void updateTitleText() {
        try {
            if (!isAdded()) {
                return;
            }
            if (rootView == null) {
                return;
            }

            TextView fccTitle = rootView.findViewById(R.id.fccTitle);

            if (getActivity() != null && !getActivity().isFinishing()) {
                // The typeface is loaded with the application context, not the activity.
                fccTitle.setTypeface(FontLoader.getTypeface("roboto-regular.ttf",
                        getActivity().getApplicationContext()));
                fccTitle.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static routine that works on the fragment passed in. It sets the row title fonts and texts,
     * decides whether to reuse or rebuild the graphs, then handles each row in turn. For each row
     * it sets up the paint once, resets the graph, creates a bitmap at the row size, draws into it
     * and shows it. Everything sits in one try, so an exception stops the remaining rows while
     * earlier rows keep their new bitmaps.
     */
    public static void updateGraphs(FragmentWeatherGraphsHourly context) {

        try {
            if (context.rootView == null) {
                return;
            }

            if (context.getActivity() == null || context.getActivity().isFinishing()) {
                return;
            }

            TextView titleTemperature = context.rootView.findViewById(R.id.titleTemperature);
            TextView titleTemperatureCurrentValue = context.rootView.findViewById(R.id.titleTemperatureCurrentValue);
            TextView titlePrecipitationQuantity = context.rootView.findViewById(R.id.titlePrecipitationQuantity);
            TextView titlePrecipitationPercentage = context.rootView.findViewById(R.id.titlePrecipitationPercentage);
            TextView titlePressure = context.rootView.findViewById(R.id.titlePressure);
            TextView titleWind = context.rootView.findViewById(R.id.titleWind);
            TextView titleHumidity = context.rootView.findViewById(R.id.titleHumidity);
            TextView titleDewPoint = context.rootView.findViewById(R.id.titleDewPoint);

            // Every row title gets the same medium font on each call, whether or not the graphs
            // are rebuilt.
            titleTemperature.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titleTemperatureCurrentValue.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titlePrecipitationQuantity.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titlePrecipitationPercentage.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titlePressure.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titleWind.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titleHumidity.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));
            titleDewPoint.setTypeface(FontLoader.getTypeface("roboto-medium.ttf", context.getActivity()));

            // The current temperature always comes from location 0, whatever location this screen
            // shows, converted for the temperature mode setting.
            int currentTemperature = WeatherFormatter.convertTemperature(
                    WeatherFormatter.getLocationWeather(context.getActivity(), 0).temperature,
                    WeatherSettings.getTemperatureMode(context.getActivity()));

            // On another location, the label shows location 0's temperature followed by its name,
            // so a value of 21 gives "21° " and then the name. On location 0 the label is hidden.
            if (context.locationIndex != 0) {
                String temperatureLocationName = LocationRepository.getInstance(context.getActivity()).get(0).locationName;
                titleTemperatureCurrentValue.setText(currentTemperature + "° " + temperatureLocationName);
            } else {
                titleTemperatureCurrentValue.setVisibility(View.GONE);
            }

            // First hourly entry to draw from. Every graph below is built with it, and it is
            // recorded for the rebuild check.
            int count = WeatherFormatter.getHourlyStartIndex(context.getActivity(),
                    context.getWeather(),
                    context.locationIndex);

            // Remaining hourly points after the start index, used only in the log line. For
            // example, 48 hourly conditions with a start index of 5 give 43.
            int t = context.getWeather().getForecast().getHourlyConditions().size() - count;
            AppLogger.log(context.getActivity(), "start, avail points = " + count + ", " + t);

            // Rebuilt when the weather or count differs from what the graphs were built with.
            // Otherwise, such as after a pause, the same instance is redrawn.
            if (context.conditionGraph != null
                    && (context.conditionGraph.weather != context.getWeather()
                    || context.graphsStartIndex != count)) {
                // Releasing with true nulls every graph, not only the condition graph, so all rows
                // below are rebuilt together with the new weather and start index. The weather
                // test compares references, so a new weather object with equal contents still
                // forces a rebuild.
                context.releaseGraphs(true);
            }
            // Stored after the check so the next call compares against the values this build used.
            context.graphsStartIndex = count;

            if (context.conditionGraph == null) {
                context.conditionGraph = new ConditionGraph(
                        context.getActivity(),
                        context.getWeather(), count);
            }

            ConditionGraph conditionGraph = context.conditionGraph;
            ImageView conditionHeaderImage = context.conditionHeaderImage;
            // getDimension returns pixels as a float, and the cast drops the fraction, so 300.75
            // becomes 300.
            int conditionWidth = (int) context.getResources().getDimension(R.dimen.graph_hourly_width);
            int conditionHeight = (int) context.getResources().getDimension(R.dimen.graph_hourly_time_height);
            // The paint is set up only when the graph has none, so a reused instance keeps the
            // paint from its first draw. The header uses the graph's own text size, white and
            // bold.
            if (conditionGraph.textPaint == null) {
                conditionGraph.textPaint = new Paint();
                conditionGraph.textPaint.setAntiAlias(true);
                conditionGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                conditionGraph.textPaint.setTextSize(conditionGraph.textSize);
                conditionGraph.textPaint.setStyle(Paint.Style.FILL);
                conditionGraph.textPaint.setColor(Color.WHITE);
                conditionGraph.textPaint.setTypeface(Typeface.create(
                        FontLoader.getTypeface(GraphStyle.headerFontName, conditionGraph.context), Typeface.BOLD));
            }
            // The temperature mode is read again on every draw, so a changed setting shows without
            // rebuilding the graph.
            conditionGraph.temperatureMode = WeatherSettings.getTemperatureMode(conditionGraph.context);
            // Order matters: the graph is reset and given a new bitmap at the row size first, and
            // draw receives the canvas field only after createBitmap has run for this size.
            conditionGraph.reset();
            conditionGraph.createBitmap(conditionWidth, conditionHeight);
            // The header range comes from the current conditions' start and end times, which the
            // graph maps to indexes.
            conditionGraph.startIndex = conditionGraph.getStartIndex(conditionGraph.weather.getCurrentConditions().startTime);
            conditionGraph.endIndex = conditionGraph.getEndIndex(conditionGraph.weather.getCurrentConditions().endTime);
            conditionGraph.draw(conditionGraph.canvas);
            conditionHeaderImage.setImageBitmap(conditionGraph.bitmap);

            // Each remaining graph is created only when its field is null. The temperature graph
            // also takes the current temperature from location 0.
            if (context.temperatureGraph == null) {
                context.temperatureGraph = new TemperatureGraph(
                        context.getActivity(),
                        context.getWeather(), count, currentTemperature);
            }

            // Quantity and percentage use one class and differ only in the last argument, false
            // for quantity and true for percentage.
            if (context.precipitationQuantityGraph == null) {
                context.precipitationQuantityGraph = new PrecipitationGraph(
                        context.getActivity(),
                        context.getWeather(), count, false);
            }

            if (context.precipitationPercentageGraph == null) {
                context.precipitationPercentageGraph = new PrecipitationGraph(
                        context.getActivity(),
                        context.getWeather(), count, true);
            }

            if (context.windGraph == null) {
                context.windGraph = new WindGraph(
                        context.getActivity(),
                        context.getWeather(), count);
            }

            if (context.humidityGraph == null) {
                context.humidityGraph = new HumidityGraph(
                        context.getActivity(),
                        context.getWeather(), count);
            }

            if (context.dewPointGraph == null) {
                context.dewPointGraph = new DewPointGraph(
                        context.getActivity(),
                        context.getWeather(), count);
            }

            if (context.pressureGraph == null) {
                context.pressureGraph = new PressureGraph(
                        context.getActivity(),
                        context.getWeather(), count);
            }

            // Row titles are the localized name followed by the current unit text in parentheses,
            // so a unit change shows on the next call.
            titleTemperature.setText(context.getActivity().getResources().getString(R.string.fc_temperature) +
                    " (" + UnitFormatter.getTemperatureUnitText(context.getActivity(), WeatherSettings.getTemperatureUnit(context.getActivity())) + ")");
            TemperatureGraph temperatureGraph = context.temperatureGraph;
            ImageView temperatureImage = context.temperatureImage;
            int temperatureWidth = (int) context.getResources().getDimension(R.dimen.graph_hourly_width);
            int temperatureHeight = (int) context.getResources().getDimension(R.dimen.graph_hourly_height);
            if (temperatureGraph.textPaint == null) {
                temperatureGraph.textPaint = new Paint();
                temperatureGraph.textPaint.setAntiAlias(true);
                temperatureGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                temperatureGraph.textPaint.setTextSize(temperatureGraph.textSize);
                temperatureGraph.textPaint.setStyle(Paint.Style.FILL);
                temperatureGraph.textPaint.setColor(GraphStyle.labelColor);
                temperatureGraph.textPaint.setTypeface(FontLoader.getTypeface(GraphStyle.labelFontName, temperatureGraph.context));
            }
            temperatureGraph.temperatureMode = WeatherSettings.getTemperatureMode(temperatureGraph.context);
            // These fields are assigned before every draw, so a reused instance is drawn with the
            // same inputs as a new one.
            temperatureGraph.drawLabels = true;
            temperatureGraph.reset();
            temperatureGraph.createBitmap(temperatureWidth, temperatureHeight);
            temperatureGraph.startIndex = 0;
            temperatureGraph.endIndex = -1;
            temperatureGraph.minValue = -1;
            temperatureGraph.maxValue = -1;
            temperatureGraph.draw(temperatureGraph.canvas);
            temperatureImage.setImageBitmap(temperatureGraph.bitmap);

            titlePrecipitationQuantity.setText(context.getActivity().getResources().getString(R.string.fc_precipitation) +
                    " (" + UnitFormatter.getPrecipitationUnitText(context.getActivity(), WeatherSettings.getPrecipitationUnit(context.getActivity())) + ")");
            // The precipitation graphs draw themselves into the given image view at the given size
            // through render, unlike the other rows. The quantity graph is rendered even when
            // initViews hid its row.
            context.precipitationQuantityGraph.render(
                    context.precipitationQuantityImage,
                    (int) context.getResources().getDimension(R.dimen.graph_hourly_width),
                    (int) context.getResources().getDimension(R.dimen.graph_hourly_height));

            // The percentage graph is drawn only for sources that support it, matching the rows
            // hidden in initViews.
            if (WeatherFormatter.supportsPrecipitationPercentage(context.settings)) {
                titlePrecipitationPercentage.setText(context.getActivity().getResources().getString(R.string.fc_precipitation) +
                        " (%)");
                context.precipitationPercentageGraph.render(
                        context.precipitationPercentageImage,
                        (int) context.getResources().getDimension(R.dimen.graph_hourly_width),
                        (int) context.getResources().getDimension(R.dimen.graph_hourly_height));
            }

            titleWind.setText(context.getActivity().getResources().getString(R.string.fc_wind) +
                    " (" + UnitFormatter.getWindSpeedUnitText(context.getActivity(), WeatherSettings.getWindSpeedUnit(context.getActivity())) + ")");
            WindGraph windGraph = context.windGraph;
            ImageView windImage = context.windImage;
            int windWidth = (int) context.getResources().getDimension(R.dimen.graph_hourly_width);
            int windHeight = (int) context.getResources().getDimension(R.dimen.graph_hourly_height);
            // Wind and the rows after it use the shared label text size instead of a size taken
            // from the graph.
            if (windGraph.textPaint == null) {
                windGraph.textPaint = new Paint();
                windGraph.textPaint.setAntiAlias(true);
                windGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                windGraph.textPaint.setTextSize(GraphStyle.labelTextSize);
                windGraph.textPaint.setStyle(Paint.Style.FILL);
                windGraph.textPaint.setColor(GraphStyle.labelColor);
                windGraph.textPaint.setTypeface(FontLoader.getTypeface(GraphStyle.labelFontName, windGraph.context));
            }
            // Here the mode and indexes are set after createBitmap instead of before it, but still
            // before drawing.
            windGraph.reset();
            windGraph.createBitmap(windWidth, windHeight);
            windGraph.temperatureMode = 0;
            windGraph.startIndex = -1;
            windGraph.endIndex = -1;
            // Wind is drawn with drawGraph and the start index, not with draw.
            windGraph.drawGraph(windGraph.canvas, count);
            windImage.setImageBitmap(windGraph.bitmap);

            // Humidity, dew point and pressure follow the wind row's pattern, except that they
            // draw with draw.
            titleHumidity.setText(context.getActivity().getResources().getString(R.string.fc_humidity) +
                    " (%)");
            HumidityGraph humidityGraph = context.humidityGraph;
            ImageView humidityImage = context.humidityImage;
            int humidityWidth = (int) context.getResources().getDimension(R.dimen.graph_hourly_width);
            int humidityHeight = (int) context.getResources().getDimension(R.dimen.graph_hourly_height);
            if (humidityGraph.textPaint == null) {
                humidityGraph.textPaint = new Paint();
                humidityGraph.textPaint.setAntiAlias(true);
                humidityGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                humidityGraph.textPaint.setTextSize(GraphStyle.labelTextSize);
                humidityGraph.textPaint.setStyle(Paint.Style.FILL);
                humidityGraph.textPaint.setColor(GraphStyle.labelColor);
                humidityGraph.textPaint.setTypeface(FontLoader.getTypeface(GraphStyle.labelFontName, humidityGraph.context));
            }
            humidityGraph.reset();
            humidityGraph.createBitmap(humidityWidth, humidityHeight);
            humidityGraph.temperatureMode = 0;
            humidityGraph.startIndex = -1;
            humidityGraph.endIndex = -1;
            humidityGraph.draw(humidityGraph.canvas);
            humidityImage.setImageBitmap(humidityGraph.bitmap);

            // The dew point title carries no unit suffix, unlike the other measured rows.
            titleDewPoint.setText(context.getActivity().getResources().getString(R.string.fc_dew_point));
            DewPointGraph dewPointGraph = context.dewPointGraph;
            ImageView dewPointImage = context.dewPointImage;
            int dewPointWidth = (int) context.getResources().getDimension(R.dimen.graph_hourly_width);
            int dewPointHeight = (int) context.getResources().getDimension(R.dimen.graph_hourly_height);
            if (dewPointGraph.textPaint == null) {
                dewPointGraph.textPaint = new Paint();
                dewPointGraph.textPaint.setAntiAlias(true);
                dewPointGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                dewPointGraph.textPaint.setTextSize(GraphStyle.labelTextSize);
                dewPointGraph.textPaint.setStyle(Paint.Style.FILL);
                dewPointGraph.textPaint.setColor(GraphStyle.labelColor);
                dewPointGraph.textPaint.setTypeface(FontLoader.getTypeface(GraphStyle.labelFontName, dewPointGraph.context));
            }
            dewPointGraph.reset();
            dewPointGraph.createBitmap(dewPointWidth, dewPointHeight);
            dewPointGraph.temperatureMode = 0;
            dewPointGraph.startIndex = -1;
            dewPointGraph.endIndex = -1;
            dewPointGraph.draw(dewPointGraph.canvas);
            dewPointImage.setImageBitmap(dewPointGraph.bitmap);

            // The pressure title takes its unit text from the pressure unit setting.
            titlePressure.setText(context.getActivity().getResources().getString(R.string.fc_pressure) +
                    " (" + UnitFormatter.getPressureUnitText(context.getActivity(), WeatherSettings.getPressureUnit(context.getActivity())) + ")");
            PressureGraph pressureGraph = context.pressureGraph;
            ImageView pressureImage = context.pressureImage;
            int pressureWidth = (int) context.getResources().getDimension(R.dimen.graph_hourly_width);
            int pressureHeight = (int) context.getResources().getDimension(R.dimen.graph_hourly_height);
            if (pressureGraph.textPaint == null) {
                pressureGraph.textPaint = new Paint();
                pressureGraph.textPaint.setAntiAlias(true);
                pressureGraph.textPaint.setTextAlign(Paint.Align.CENTER);
                pressureGraph.textPaint.setTextSize(GraphStyle.labelTextSize);
                pressureGraph.textPaint.setStyle(Paint.Style.FILL);
                pressureGraph.textPaint.setColor(GraphStyle.labelColor);
                pressureGraph.textPaint.setTypeface(FontLoader.getTypeface(GraphStyle.labelFontName, pressureGraph.context));
            }
            pressureGraph.reset();
            pressureGraph.createBitmap(pressureWidth, pressureHeight);
            pressureGraph.temperatureMode = 0;
            pressureGraph.startIndex = -1;
            pressureGraph.endIndex = -1;
            pressureGraph.draw(pressureGraph.canvas);
            // Pressure is the last row, so an exception anywhere above leaves its previous bitmap
            // in place.
            pressureImage.setImageBitmap(pressureGraph.bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
