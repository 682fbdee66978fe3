package com.zalrotra.common.weather.forecast;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import app.DaysHeaderGraph;
import app.GraphConstants;
import app.GraphLayoutListener;
import app.GraphUpdateRunnable;
import app.HumidityGraph;
import app.FontLoader;
import app.PrecipitationGraph;
import app.PressureGraph;
import app.ScreenUtils;
import app.TemperatureGraph;
import app.UnitFormatter;
import app.WeatherFormatter;
import app.WeatherProvider;
import app.WeatherRepository;
import app.WeatherSettings;
import app.WindGraph;

/**
 * Fragment showing daily weather graphs
 */
public class FragmentWeatherGraphsDaily extends BaseForecastFragment implements View.OnClickListener {

    /**
     * Set in onCreateView, onViewCreated or onViewInflated; the static update methods return early
     * while it is null.
     */
    private View rootView;

    /**
     * Read in initViews; it decides which sections are hidden and whether a pressure graph is
     * built and drawn.
     */
    private WeatherProvider.GraphOptions graphSettings;

    /**
     * Filled in initViews from resources and shown later by updateTitle.
     */
    private String title = "";

    /**
     * Image views that receive each graph's bitmap; their package-private access lets the static
     * updater set their size and content.
     */
    ImageView daysHeaderImage = null;
    ImageView temperatureImage = null;
    ImageView windImage = null;
    ImageView precipitationQuantityImage = null;
    ImageView precipitationPercentageImage = null;
    ImageView humidityImage = null;
    ImageView pressureImage = null;

    // scrollviews
    public ScrollView titleScrollView = null;
    /**
     * Titles and graphs scroll vertically in separate views; the GraphLayoutListener is attached
     * to graphsScrollView.
     */
    public ScrollView graphsScrollView = null;

    /**
     * Graph objects stay null until updateGraphs first builds them, are kept across pauses and are
     * cleared in onDestroyView.
     */
    DaysHeaderGraph daysHeaderGraph;
    TemperatureGraph temperatureGraph;
    WindGraph windGraph;
    PrecipitationGraph precipitationQuantityGraph;
    PrecipitationGraph precipitationPercentageGraph;
    HumidityGraph humidityGraph;
    PressureGraph pressureGraph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In stub mode the superclass creates the view, and initViews runs later from
        // onViewInflated.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must be assigned before initViews, because every lookup there goes through it.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In stub mode content is loaded from onViewInflated instead, so it is not loaded twice.
        if (useViewStub) {
            return;
        }
        rootView = view;
        loadContent();
    }

    @Override
    protected final void onViewInflated(View view) {
        if (!useViewStub) {
            return;
        }
        // On the stub path, initialization and loading both happen here once the real layout
        // exists.
        rootView = view;
        initViews();
        loadContent();
    }

    private void initViews() {
        // The options must be read before the visibility checks below, and they are reused later
        // by updateGraphs.
        graphSettings = WeatherSettings.getGraphOptions(getActivity());

        newCounter = 0;
        tryCounter = 0;

        title = getResources().getString(R.string.forecast_dailyForecast);

        daysHeaderImage = rootView.findViewById(R.id.graphDaysHeader);
        temperatureImage = rootView.findViewById(R.id.graphTemperature);
        humidityImage = rootView.findViewById(R.id.graphHumidity);
        windImage = rootView.findViewById(R.id.graphWind);
        precipitationQuantityImage = rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageImage = rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureImage = rootView.findViewById(R.id.graphPressure);

        titleScrollView = rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = rootView.findViewById(R.id.verticalScrollViewGraphs);

        // Over-scroll effects are turned off on the three scroll views; if one of them is missing,
        // the exception is printed and initViews goes on with the visibility checks.
        try {
            titleScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each disabled section hides both its title row and its graph row, so the two columns
        // lose the same row.
        if (!WeatherFormatter.isPrecipPercentageEnabled(graphSettings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }

        if (!WeatherFormatter.isPrecipQuantityEnabled(graphSettings)) {
            rootView.findViewById(R.id.layoutTitlePrecipitationQuantity).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationQuantity).setVisibility(View.GONE);
        }

        if (!WeatherFormatter.isPressureEnabled(graphSettings)) {
            rootView.findViewById(R.id.layoutTitlePressure).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPressure).setVisibility(View.GONE);
        }

        // The listener receives this fragment and is notified on layout passes of the graphs
        // scroll view.
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new GraphLayoutListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // With shouldNullify false the graph objects survive, so after a resume updateGraphs
        // reuses them and their paints and only redraws.
        releaseGraphs(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the graph references so that a later view gets freshly built graphs instead of
        // ones tied to the destroyed view.
        releaseGraphs(true);
    }

    /**
     * Calls release on each graph that exists and, when shouldNullify is true, also clears its
     * field; graphs that are already null are skipped.
     */
    private void releaseGraphs(boolean shouldNullify) {
        if (daysHeaderGraph != null) {
            daysHeaderGraph.release();
            if (shouldNullify) {
                daysHeaderGraph = null;
            }
        }

        if (temperatureGraph != null) {
            temperatureGraph.release();
            if (shouldNullify) {
                temperatureGraph = null;
            }
        }

        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.release();
            if (shouldNullify) {
                precipitationQuantityGraph = null;
            }
        }

        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.release();
            if (shouldNullify) {
                precipitationPercentageGraph = null;
            }
        }

        if (windGraph != null) {
            windGraph.release();
            if (shouldNullify) {
                windGraph = null;
            }
        }

        if (humidityGraph != null) {
            humidityGraph.release();
            if (shouldNullify) {
                humidityGraph = null;
            }
        }

        if (pressureGraph != null) {
            pressureGraph.release();
            if (shouldNullify) {
                pressureGraph = null;
            }
        }
    }

    /**
     * Posts the graph update to the UI thread
     */
    @Override
    public final void loadContent() {
        // With no weather nothing is posted; a later call has to trigger the drawing.
        if (getWeather() == null) {
            return;
        }

        try {
            // A finishing activity is skipped; runOnUiThread runs the runnable at once when
            // already on the UI thread and queues it otherwise.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new GraphUpdateRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays the daily forecast title
     */
    public static void updateTitle(FragmentWeatherGraphsDaily daily) {
        // Sets the title text and font only while the fragment is attached, has a view and its
        // activity is not finishing; otherwise it returns quietly.
        try {
            if (!daily.isAdded()) {
                return;
            }

            if (daily.rootView == null) {
                return;
            }

            TextView title = daily.rootView.findViewById(R.id.fccTitle);

            if (daily.getActivity() != null && !daily.getActivity().isFinishing()) {
                // The font is loaded with the application context rather than the activity.
                title.setTypeface(FontLoader.loadFont("roboto-regular.ttf", daily.getActivity().getApplicationContext()));
                title.setText(daily.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the graphs used to interpret forecast data
     */
    public static void updateGraphs(final FragmentWeatherGraphsDaily daily) {
        // Redraws every enabled graph into its image view; it returns early with no view or a
        // missing or finishing activity, and any exception stops the graphs not yet drawn.
        try {
            if (daily.rootView == null) {
                return;
            }

            if (daily.getActivity() == null || daily.getActivity().isFinishing()) {
                return;
            }

            TextView titleTemp = daily.rootView.findViewById(R.id.titleTemperature);
            TextView titleTempCurrentValue = daily.rootView.findViewById(R.id.titleTemperatureCurrentValue);
            TextView titlePrecipitationQuantity = daily.rootView.findViewById(R.id.titlePrecipitationQuantity);
            TextView titlePrecipitationPercentage = daily.rootView.findViewById(R.id.titlePrecipitationPercentage);
            TextView titlePressure = daily.rootView.findViewById(R.id.titlePressure);
            TextView titleWind = daily.rootView.findViewById(R.id.titleWind);
            TextView titleHumidity = daily.rootView.findViewById(R.id.titleHumidity);

            titleTemp.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));
            titleTempCurrentValue.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));
            titlePrecipitationQuantity.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));
            titlePrecipitationPercentage.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));
            titlePressure.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));
            titleWind.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));
            titleHumidity.setTypeface(FontLoader.loadFont("roboto-medium.ttf", daily.getActivity()));

            // Each title is the resource label followed by the unit in parentheses, for example
            // "<label> (<unit>)".
            titleTemp.setText(daily.getActivity().getResources().getString(R.string.fc_temperature)
                    + " (" + UnitFormatter.formatTemperatureUnit(daily.getActivity(),
                    WeatherSettings.getTemperatureUnit(daily.getActivity())) + ")");

            // Low and high come from the first day of location 0 in the repository, converted to
            // the user's scale; they reach TemperatureGraph only when it is first built, so later
            // redraws keep the first values.
            int lowTemp = WeatherFormatter.convertValue(
                    WeatherRepository.getInstance(daily.getActivity()).getLocationData(0).
                            forecast.getDayData(0).lowTemp, WeatherSettings.getUnitScale(daily.getActivity()));
            int highTemp = WeatherFormatter.convertValue(
                    WeatherRepository.getInstance(daily.getActivity()).getLocationData(0).
                            forecast.getDayData(0).highTemp, WeatherSettings.getUnitScale(daily.getActivity()));

            // The daily page never shows a current value next to the temperature title.
            titleTempCurrentValue.setVisibility(View.GONE);

            titlePrecipitationPercentage.setText(daily.getActivity().getResources().getString(R.string.fc_precipitation)
                    + " (%)");
            titlePrecipitationQuantity.setText(daily.getActivity().getResources().getString(R.string.fc_precipitation)
                    + " (" + UnitFormatter.formatPrecipUnit(daily.getActivity(),
                    WeatherSettings.getPrecipUnit(daily.getActivity())) + ")");

            titlePressure.setText(daily.getActivity().getResources().getString(R.string.fc_pressure)
                    + " (" + UnitFormatter.formatPressureUnit(daily.getActivity(),
                    WeatherSettings.getPressureUnit(daily.getActivity())) + ")");

            titleWind.setText(daily.getActivity().getResources().getString(R.string.fc_wind)
                    + " (" + UnitFormatter.formatWindUnit(daily.getActivity(),
                    WeatherSettings.getWindUnit(daily.getActivity())) + ")");

            titleHumidity.setText(daily.getActivity().getResources().getString(R.string.fc_humidity)
                    + " (%)");

            // Each graph receives getWeather() only when it is built; later calls reuse the object
            // without passing the weather again.
            if (daily.daysHeaderGraph == null) {
                daily.daysHeaderGraph = new DaysHeaderGraph(daily.getActivity(), daily.getWeather());
            }
            if (daily.temperatureGraph == null) {
                daily.temperatureGraph = new TemperatureGraph(daily.getActivity(),
                        daily.getWeather(), lowTemp, highTemp);
            }
            if (daily.windGraph == null) {
                daily.windGraph = new WindGraph(daily.getActivity(), daily.getWeather());
            }
            if (daily.precipitationQuantityGraph == null) {
                daily.precipitationQuantityGraph = new PrecipitationGraph(daily.getActivity(),
                        daily.getWeather(), false);
            }
            if (daily.precipitationPercentageGraph == null) {
                daily.precipitationPercentageGraph = new PrecipitationGraph(daily.getActivity(),
                        daily.getWeather(), true);
            }
            if (daily.humidityGraph == null) {
                daily.humidityGraph = new HumidityGraph(daily.getActivity(), daily.getWeather());
            }
            // The pressure graph is built only when enabled, so pressureGraph can stay null; the
            // drawing step below is guarded by the same check.
            if (WeatherFormatter.isPressureEnabled(daily.graphSettings)) {
                if (daily.pressureGraph == null) {
                    daily.pressureGraph = new PressureGraph(daily.getActivity(), daily.getWeather());
                }
            }

            // computes the width of the graph. If the # of items is not "big" enough to fill the width,
            // then the screen width minus the title margins is used.
            int graphWidth = (int) (daily.getResources().getDimension(R.dimen.graph_hourly_width) /
                    GraphConstants.DENSITY) * daily.getWeather().getItems().size();
            // Example with assumed numbers: if the per-item width comes to 40 and there are 7
            // items, the width is 280; on a 1080-pixel screen with a 16-pixel margin, 280 < 1048,
            // so the width becomes 1048. The margin is cast to int before doubling.
            if ((daily.getActivity() != null) && !daily.getActivity().isFinishing() &&
                    (graphWidth < (ScreenUtils.getScreenWidth(daily.getActivity()) -
                            (daily.getResources().getDimension(R.dimen.graph_title_leftMargin)) * 2))) {
                graphWidth = ScreenUtils.getScreenWidth(daily.getActivity()) - (int) daily.getResources()
                        .getDimension(R.dimen.graph_title_leftMargin) * 2;
            }

            // All seven images get the shared width, pressure included, even when its graph is not
            // drawn.
            daily.daysHeaderImage.getLayoutParams().width = graphWidth;
            daily.temperatureImage.getLayoutParams().width = graphWidth;
            daily.precipitationQuantityImage.getLayoutParams().width = graphWidth;
            daily.precipitationPercentageImage.getLayoutParams().width = graphWidth;
            daily.windImage.getLayoutParams().width = graphWidth;
            daily.humidityImage.getLayoutParams().width = graphWidth;

            daily.pressureImage.getLayoutParams().width = graphWidth;

            // FIT_XY stretches each bitmap to fill its view's bounds.
            daily.daysHeaderImage.setScaleType(ImageView.ScaleType.FIT_XY);
            daily.temperatureImage.setScaleType(ImageView.ScaleType.FIT_XY);
            daily.windImage.setScaleType(ImageView.ScaleType.FIT_XY);
            daily.precipitationQuantityImage.setScaleType(ImageView.ScaleType.FIT_XY);
            daily.precipitationPercentageImage.setScaleType(ImageView.ScaleType.FIT_XY);
            daily.humidityImage.setScaleType(ImageView.ScaleType.FIT_XY);
            daily.pressureImage.setScaleType(ImageView.ScaleType.FIT_XY);

            daily.daysHeaderImage.setAdjustViewBounds(true);
            daily.temperatureImage.setAdjustViewBounds(true);
            daily.windImage.setAdjustViewBounds(true);
            daily.precipitationQuantityImage.setAdjustViewBounds(true);
            daily.precipitationPercentageImage.setAdjustViewBounds(true);
            daily.humidityImage.setAdjustViewBounds(true);
            daily.pressureImage.setAdjustViewBounds(true);

            // days
            DaysHeaderGraph daysHeaderGraph = daily.daysHeaderGraph;
            ImageView daysHeaderImage = daily.daysHeaderImage;
            int daysHeaderHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_day_height);
            // Paints are created only when missing; because onPause keeps the graph objects, later
            // redraws reuse them with their first font and color.
            if (daysHeaderGraph.labelPaint == null) {
                daysHeaderGraph.labelPaint = new Paint();
                daysHeaderGraph.labelPaint.setAntiAlias(true);
                daysHeaderGraph.labelPaint.setTextAlign(Paint.Align.CENTER);
                daysHeaderGraph.labelPaint.setTextSize(daysHeaderGraph.textSize);
                daysHeaderGraph.labelPaint.setStyle(Paint.Style.FILL);
                daysHeaderGraph.labelPaint.setColor(GraphConstants.LABEL_COLOR);
                daysHeaderGraph.labelPaint.setTypeface(Typeface.create(
                        FontLoader.loadFont(GraphConstants.LABEL_FONT, daysHeaderGraph.context), Typeface.BOLD));
            }
            if (daysHeaderGraph.weekendBackPaint == null) {
                daysHeaderGraph.weekendBackPaint = new Paint();
                daysHeaderGraph.weekendBackPaint.setAntiAlias(true);
                daysHeaderGraph.weekendBackPaint.setStyle(Paint.Style.FILL);
                daysHeaderGraph.weekendBackPaint.setTextAlign(Paint.Align.CENTER);
                daysHeaderGraph.weekendBackPaint.setTextSize(daysHeaderGraph.textSize);
                daysHeaderGraph.weekendBackPaint.setColor(
                        ContextCompat.getColor(daysHeaderGraph.context, R.color.wcv_weekend_back_color));
            }
            if (daysHeaderGraph.weekendTextPaint == null) {
                daysHeaderGraph.weekendTextPaint = new Paint();
                daysHeaderGraph.weekendTextPaint.setAntiAlias(true);
                daysHeaderGraph.weekendTextPaint.setTextAlign(Paint.Align.CENTER);
                daysHeaderGraph.weekendTextPaint.setTextSize(daysHeaderGraph.textSize);
                daysHeaderGraph.weekendTextPaint.setStyle(Paint.Style.FILL);
                daysHeaderGraph.weekendTextPaint.setColor(
                        ContextCompat.getColor(daysHeaderGraph.context, R.color.wcv_weekend_text_color));
                daysHeaderGraph.weekendTextPaint.setTypeface(Typeface.create(
                        FontLoader.loadFont(GraphConstants.LABEL_FONT, daysHeaderGraph.context), Typeface.BOLD));
            }
            // Each graph follows the same order: init, createBitmap at the shared width and its
            // own height, set its range fields, drawGraph on its canvas, then the image shows its
            // bitmap.
            daysHeaderGraph.init();
            daysHeaderGraph.createBitmap(graphWidth, daysHeaderHeight);
            // The header's range is parsed from the start and end times of the current conditions.
            daysHeaderGraph.startValue = daysHeaderGraph.parseStartTime(
                    daysHeaderGraph.weather.getCurrentConditions().startTime);
            daysHeaderGraph.endValue = daysHeaderGraph.parseEndTime(
                    daysHeaderGraph.weather.getCurrentConditions().endTime);
            daysHeaderGraph.drawGraph(daysHeaderGraph.canvas);
            daysHeaderImage.setImageBitmap(daysHeaderGraph.bitmap);

            // temperature
            TemperatureGraph temperatureGraph = daily.temperatureGraph;
            ImageView temperatureImage = daily.temperatureImage;
            int temperatureHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_temp_height);
            if (temperatureGraph.temperaturePaint == null) {
                temperatureGraph.temperaturePaint = new Paint();
                temperatureGraph.temperaturePaint.setAntiAlias(true);
                temperatureGraph.temperaturePaint.setTextAlign(Paint.Align.CENTER);
                temperatureGraph.temperaturePaint.setTextSize(GraphConstants.TEMPERATURE_TEXT_SIZE);
                temperatureGraph.temperaturePaint.setStyle(Paint.Style.FILL);
                // A textColor of 0 falls back to LABEL_COLOR.
                temperatureGraph.temperaturePaint.setColor(
                        temperatureGraph.textColor == 0 ? GraphConstants.LABEL_COLOR : temperatureGraph.textColor);
                temperatureGraph.temperaturePaint.setTypeface(Typeface.create(
                        FontLoader.loadFont(GraphConstants.LABEL_FONT, temperatureGraph.context), Typeface.BOLD));
            }
            if (temperatureGraph.valuePaint == null) {
                temperatureGraph.valuePaint = new Paint();
                temperatureGraph.valuePaint.setAntiAlias(true);
                temperatureGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                temperatureGraph.valuePaint.setTextSize(GraphConstants.VALUE_TEXT_SIZE);
                temperatureGraph.valuePaint.setStyle(Paint.Style.FILL);
                temperatureGraph.valuePaint.setColor(GraphConstants.VALUE_COLOR);
                temperatureGraph.valuePaint.setTypeface(
                        FontLoader.loadFont(GraphConstants.VALUE_FONT, temperatureGraph.context));
            }
            // The unit scale is read again on every redraw, unlike the low and high values passed
            // when the graph was built.
            temperatureGraph.unitScale = WeatherSettings.getUnitScale(temperatureGraph.context);
            temperatureGraph.drawLabels = true;
            temperatureGraph.init();
            temperatureGraph.createBitmap(graphWidth, temperatureHeight);
            // These fields are reset before every draw; the wind, humidity and pressure graphs get
            // the same reset.
            temperatureGraph.startIndex = 0;
            temperatureGraph.minValue = -1;
            temperatureGraph.maxValue = -1;
            temperatureGraph.selectedIndex = -1;
            temperatureGraph.drawGraph(temperatureGraph.canvas);
            temperatureImage.setImageBitmap(temperatureGraph.bitmap);

            // wind
            WindGraph windGraph = daily.windGraph;
            ImageView windImage = daily.windImage;
            int windHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
            if (windGraph.valuePaint == null) {
                windGraph.valuePaint = new Paint();
                windGraph.valuePaint.setAntiAlias(true);
                windGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                windGraph.valuePaint.setTextSize(GraphConstants.VALUE_TEXT_SIZE);
                windGraph.valuePaint.setStyle(Paint.Style.FILL);
                windGraph.valuePaint.setColor(GraphConstants.VALUE_COLOR);
                windGraph.valuePaint.setTypeface(FontLoader.loadFont(GraphConstants.VALUE_FONT, windGraph.context));
            }
            windGraph.init();
            windGraph.createBitmap(graphWidth, windHeight);
            windGraph.startIndex = 0;
            windGraph.minValue = -1;
            windGraph.maxValue = -1;
            windGraph.drawGraph(windGraph.canvas);
            windImage.setImageBitmap(windGraph.bitmap);

            // precip quantity
            daily.precipitationQuantityGraph.drawOnImage(daily.precipitationQuantityImage, graphWidth,
                    (int) daily.getResources().getDimension(R.dimen.graph_daily_height));

            // precip percentage
            if (WeatherFormatter.isPrecipPercentageEnabled(WeatherSettings.getGraphOptions(daily.getActivity()))) {
                daily.precipitationPercentageGraph.drawOnImage(daily.precipitationPercentageImage, graphWidth,
                        (int) daily.getResources().getDimension(R.dimen.graph_daily_height));
            }

            // humidity
            HumidityGraph humidityGraph = daily.humidityGraph;
            ImageView humidityImage = daily.humidityImage;
            int humidityHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
            if (humidityGraph.valuePaint == null) {
                humidityGraph.valuePaint = new Paint();
                humidityGraph.valuePaint.setAntiAlias(true);
                humidityGraph.valuePaint.setTextAlign(Paint.Align.CENTER);
                humidityGraph.valuePaint.setTextSize(GraphConstants.VALUE_TEXT_SIZE);
                humidityGraph.valuePaint.setStyle(Paint.Style.FILL);
                humidityGraph.valuePaint.setColor(GraphConstants.VALUE_COLOR);
                humidityGraph.valuePaint.setTypeface(FontLoader.loadFont(GraphConstants.VALUE_FONT, humidityGraph.context));
            }
            humidityGraph.init();
            humidityGraph.createBitmap(graphWidth, humidityHeight);
            humidityGraph.startIndex = 0;
            humidityGraph.minValue = -1;
            humidityGraph.maxValue = -1;
            humidityGraph.drawGraph(humidityGraph.canvas);
            humidityImage.setImageBitmap(humidityGraph.bitmap);

            // pressure
            if (WeatherFormatter.isPressureEnabled(daily.graphSettings)) {
                PressureGraph pressureGraph = daily.pressureGraph;
                ImageView pressureImage = daily.pressureImage;
                int pressureHeight = (int) daily.getResources().getDimension(R.dimen.graph_daily_height);
                pressureGraph.init();
                pressureGraph.createBitmap(graphWidth, pressureHeight);
                pressureGraph.startIndex = 0;
                pressureGraph.minValue = -1;
                pressureGraph.maxValue = -1;
                pressureGraph.drawGraph(pressureGraph.canvas);
                pressureImage.setImageBitmap(pressureGraph.bitmap);
            }

        } catch (Exception e) {
            // Graphs drawn before a failure keep their images; the rest keep whatever they showed
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_graphs_daily;
    }
}
