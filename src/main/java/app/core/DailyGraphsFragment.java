/*
 * Shows a daily forecast as two side-by-side columns: row titles in one vertical ScrollView, and
 * bitmap graphs (day header, temperature, wind, precipitation amount and percentage, humidity,
 * pressure) in another, with the graphs also inside a horizontal scroll. initViews finds the
 * views, resolves forecastType and hides the rows that type does not support. refreshViews then
 * runs updateTitle and updateHeaders on the UI thread, where each graph object is built once,
 * given one shared width and drawn into its ImageView. Setup runs from onCreateView or, when
 * useViewStub is set, from onViewInflated. onPause recycles the graph objects, and onDestroyView
 * also drops them, unregisters the scroll listener and clears every view reference.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public class DailyGraphsFragment extends LocationPageFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, assigned in onCreateView, onViewInflated or onViewCreated
     * depending on useViewStub. It is null after onDestroyView, which is why the update methods
     * check it first.
     */
    private View rootView;
    /**
     * Filled from a string resource in initViews and written to the title TextView by updateTitle,
     * so initViews must run before refreshViews.
     */
    private String title = "";

    /**
     * Provider code from WeatherFormatter.resolveProvider. initViews uses it to hide rows, and
     * updateHeaders uses the same tests to decide which graphs to build, so the two sets stay
     * matched.
     */
    private int forecastType;

    /*
	 * graphs
	 */
    private ImageView daysHeaderView = null;
    /**
     * Graph objects are created lazily by updateHeaders, only while their field is null, and are
     * reused on every later refresh. releaseGraphs(true) is the only place that nulls them, so the
     * next refresh builds them again from the current forecast.
     */
    private WeekCalendarView daysGraph;
    private ImageView temperatureView = null;
    private PointGraph temperatureGraph;
    private ImageView humidityView = null;
    private DailyHumidityGraph humidityGraph;
    private ImageView pressureView = null;
    private PressureGraph pressureGraph;
    private ImageView quantityView = null;
    private DailyPrecipitationGraph quantityGraph;
    private ImageView percentageView = null;
    private DailyPrecipitationGraph percentageGraph;
    private ImageView windView = null;
    private DailyWindGraph windGraph;

    /**
     * The titles column and the graphs column; the graphs column drives the titles column's
     * vertical position through scrollListener.
     */
    private ScrollView titlesScroll = null;
    private ScrollView graphsScroll = null;
    /**
     * Kept in a field so onDestroyView can remove it from the view tree observer it was added to.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = null;

    public DailyGraphsFragment() {
    }

    /**
     * Requires rootView to be set. forecastType depends on the configured weather server and the
     * current location, so it is resolved again each time the views are set up.
     */
    private void initViews() {
        // get the type of forecast we have to provide
        this.forecastType = WeatherFormatter.resolveProvider(getActivity(), ApplicationUtilities.getWeatherServer(getActivity()), this.getCurrentLocation());

        this.title = this.getResources().getString(R.string.forecast_dailyForecast);

        // graphs
        this.daysHeaderView = this.rootView.findViewById(R.id.graphDaysHeader);
        this.temperatureView = this.rootView.findViewById(R.id.graphTemperature);
        this.humidityView = this.rootView.findViewById(R.id.graphHumidity);
        this.windView = this.rootView.findViewById(R.id.graphWind);
        this.quantityView = this.rootView.findViewById(R.id.graphPrecipitationQuantity);
        this.percentageView = this.rootView.findViewById(R.id.graphPrecipitationPercentage);
        this.pressureView = this.rootView.findViewById(R.id.graphPressure);
        this.titlesScroll = this.rootView.findViewById(R.id.verticalScrollViewTitles);
        this.graphsScroll = this.rootView.findViewById(R.id.verticalScrollViewGraphs);

        // If horizontalScrollView is missing from the layout, findViewById returns null and the
        // NullPointerException is caught here, so the row hiding and scroll wiring below still
        // run.
        try {
            titlesScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            graphsScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // hide unsupported data views
        if (!WeatherFormatter.isSnowCodeA(this.forecastType)) {
            // Each row exists twice, as a title layout and a graph layout, and both are hidden
            // together so the two columns keep the same rows in the same order. The vertical sync
            // below copies the raw scroll offset, which lines rows up only while both columns hold
            // the same rows.
            this.rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }
        if (!(this.forecastType != 12)) {
            // Pressure rows are hidden only when forecastType is 12, the same value for which
            // updateHeaders skips the pressure graph.
            rootView.findViewById(R.id.layoutTitlePressure).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPressure).setVisibility(View.GONE);
        }
        if (!WeatherFormatter.isPrecipitationCodeA(this.forecastType)) {
            this.rootView.findViewById(R.id.layoutTitlePrecipitationQuantity).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layoutPrecipitationQuantity).setVisibility(View.GONE);
        }
        if (!(this.forecastType == 6 || this.forecastType == 7 || this.forecastType == 2)) {
            // Wind rows stay visible only for types 6, 7 and 2; updateHeaders builds the wind
            // graph for exactly this set.
            this.rootView.findViewById(R.id.layoutTitleWind).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layoutWind).setVisibility(View.GONE);
        }

        if (!(this.forecastType != 12)) {
            this.rootView.findViewById(R.id.layoutTitlePressure).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.layoutPressure).setVisibility(View.GONE);
        }

        // sync scrollbars
        this.graphsScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (graphsScroll != null) {
                    // The listener removes itself on its first call, so the scroll sync and touch
                    // handling are wired once, after the graphs column has been laid out, rather
                    // than on every layout pass.
                    graphsScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // change detection tracking
                    scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            // sync graphs with titles
                            if (graphsScroll != null && titlesScroll != null) {
                                // Sync runs one way: the titles column copies the graphs column's
                                // vertical offset, and scrolling the titles column does not move
                                // the graphs.
                                titlesScroll.scrollTo(0, graphsScroll.getScrollY());
                            }
                        }
                    };
                    graphsScroll.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

                    graphsScroll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // Touches arriving while the activity is gone or finishing are passed
                            // on without changing the pull-to-refresh state.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return false;
                            }

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE:
                                    // Once the graphs are scrolled away from the top,
                                    // pull-to-refresh is turned off both in this fragment and in
                                    // the activity. The isPullToRefreshEnabled check keeps
                                    // repeated move events from making these calls again.
                                    if (graphsScroll.getScrollY() > 0) {
                                        if (isPullToRefreshEnabled()) {
                                            setPullToRefreshEnabled(false);
                                            WeatherForecastActivity.setPullToRefreshEnabled(false);
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Pull-to-refresh comes back only when the finger is lifted
                                    // with the graphs at offset 0. Scrolling back to the top
                                    // mid-drag leaves it off until ACTION_UP.
                                    if (graphsScroll.getScrollY() == 0) {
                                        if (!isPullToRefreshEnabled()) {
                                            setPullToRefreshEnabled(true);
                                            WeatherForecastActivity.setPullToRefreshEnabled(true);
                                        }
                                    }
                                    break;
                            }
                            // Returning false leaves the event unconsumed, so the ScrollView still
                            // handles it and scrolls normally.
                            return false;

                        }
                    });
                }
            }
        });

    }

    /**
     * ---------------------------
     * handle the specified click
     * ---------------------------
     */
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutResId() {
        // Same layout that onCreateView inflates directly when useViewStub is off.
        return R.layout.forecast_graphs_daily;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With useViewStub, the base class supplies the view and setup waits for onViewInflated.
        // Otherwise the layout is inflated and set up here, and the view returned by the base
        // class is not used.
        if (useViewStub) {
            // inflater will be called later
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            super.onCreateView(inflater, container, savedInstanceState);

            rootView = inflater.inflate(R.layout.forecast_graphs_daily, container, false);
            initViews();

            return rootView;
        }
    }

    @Override
    protected void onViewInflated(View v) {
        // Only the view stub path sets up here. It also refreshes immediately, because
        // onViewCreated returns early in that mode.
        if (!useViewStub) {
            return;
        }
        rootView = v;
        initViews();
        refreshViews();
    }

    /**
     * -------------------
     * onDestroyView
     * -------------------
     */
    @Override
    public void onDestroyView() {
        // The listener is removed only from a live observer, because ViewTreeObserver throws
        // IllegalStateException when used after it is no longer alive.
        if (graphsScroll != null && scrollListener != null) {
            ViewTreeObserver observer = graphsScroll.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollListener);
            }
        }
        scrollListener = null;
        // Recycles the graph objects and nulls them, so a recreated view builds new graphs with
        // the forecast current at that time.
        releaseGraphs(true);
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                // Removes every child of the parent container, not only rootView.
                parentViewGroup.removeAllViews();
            }
            rootView = null;
        }
        // Clears the view references so nothing from the destroyed hierarchy stays reachable
        // through this fragment. The scroll and touch callbacks check graphsScroll and
        // titlesScroll for null.
        daysHeaderView = null;
        temperatureView = null;
        humidityView = null;
        pressureView = null;
        quantityView = null;
        percentageView = null;
        windView = null;
        titlesScroll = null;
        graphsScroll = null;
        super.onDestroyView();
    }

    /**
     * -------------------
     * onPause
     * -------------------
     */
    @Override
    public void onPause() {
        // Recycles the graphs but keeps the objects (release is false), so a later updateHeaders
        // reuses them instead of constructing new ones.
        releaseGraphs(false);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the view stub path rootView is not ready yet, so the first refresh happens in
        // onViewInflated instead.
        if (useViewStub) {
            return;
        }
        // This is the same view onCreateView returned. Drawing is deferred to here so it runs
        // after onCreateView has finished.
        rootView = view;
        refreshViews();
    }

    public final void refreshViews() {
        // Without forecast data, nothing is drawn and the title is left as it is.
        if (this.getCurrentWeather() == null) {
            return;
        }

        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise. The title is set before the graphs are drawn.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        updateTitle();
                        updateHeaders();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
	 * update the fragment title
	 */
    private void updateTitle() {
        try {
            // isAdded and a non-null rootView guard against calls after the fragment is detached
            // or its view is destroyed.
            if (isAdded() && rootView != null) {
                TextView txtTitle = rootView.findViewById(R.id.fccTitle);

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                txtTitle.setTypeface(WeatherRepository.getRobotoRegularFont(getActivity().getApplicationContext()));
                txtTitle.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
	 * update the graph titles and draw the graphs
	 */
    private void updateHeaders() {
        // Any exception in this method, such as a missing hour for the temperature range or a
        // missing view, stops drawing at that point and is only printed. Graphs built before the
        // failure stay built.
        try {
            int graphWidth;

            if (rootView != null) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                TextView txtTemperature = rootView.findViewById(R.id.titleTemperature);
                TextView txtCurrentTemp = rootView.findViewById(R.id.titleTemperatureCurrentValue);
                TextView txtQuantity = rootView.findViewById(R.id.titlePrecipitationQuantity);
                TextView txtPercentage = rootView.findViewById(R.id.titlePrecipitationPercentage);
                TextView txtPressure = rootView.findViewById(R.id.titlePressure);
                TextView txtWind = rootView.findViewById(R.id.titleWind);
                TextView txtHumidity = rootView.findViewById(R.id.titleHumidity);

                txtTemperature.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));
                txtCurrentTemp.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));
                txtQuantity.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));
                txtPercentage.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));
                txtPressure.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));
                txtWind.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));
                txtHumidity.setTypeface(WeatherRepository.getRobotoMediumFont(getActivity()));


                // temperature
                String title = getActivity().getResources().getString(R.string.fc_temperature);
                // The unit label comes from the temperatureUnit preference (default "f"), while
                // the graph values are converted using ApplicationUtilities.isCelsius.
                title += " (" + WeatherRepository.getTemperatureUnitName(getActivity(), PrefsManager.getInstance().readString(getActivity(), "temperatureUnit", "f")) + ")";
                txtTemperature.setText(title);
                boolean bCelsius = ApplicationUtilities.isCelsius(getActivity());
                // The temperature range comes from the first hour of the shown location. If there
                // are no hours, getHour returns null and the catch below ends drawing.
                ForecastData forecastData = getCurrentWeather();
                float currentTemp = forecastData.getCurrentConditions().temperature;
                int tempHigh = WeatherFormatter.convertTemperature(forecastData.getHour(0).maxTemp, bCelsius);
                int tempLow = WeatherFormatter.convertTemperature(forecastData.getHour(0).minTemp, bCelsius);
                // The current temperature title is hidden in every case in this daily view.
                txtCurrentTemp.setVisibility(View.GONE);

                // precipitation (%)
                title = getActivity().getResources().getString(R.string.fc_precipitation);
                title += " (%)";
                txtPercentage.setText(title);

                // precipitation (amount)
                title = getActivity().getResources().getString(R.string.fc_precipitation);
                title += " (" + WeatherRepository.getPrecipUnitName(getActivity(), ApplicationUtilities.getPrecipitationUnit(getActivity())) + ")";
                txtQuantity.setText(title);

                // pressure
                title = getActivity().getResources().getString(R.string.fc_pressure);
                title += " (" + WeatherFonts.getPressureUnitName(getActivity(), ApplicationUtilities.getPressureUnit(getActivity())) + ")";
                txtPressure.setText(title);

                // wind speed
                title = getActivity().getResources().getString(R.string.fc_wind);
                title += " (" + WeatherRepository.getWindSpeedUnitName(getActivity(), ApplicationUtilities.getWindSpeedUnit(getActivity())) + ")";
                txtWind.setText(title);

                // humidity
                title = getActivity().getResources().getString(R.string.fc_humidity);
                title += " (%)";
                txtHumidity.setText(title);

                // weekDays view
                if (this.daysGraph == null) {
                    // Built only once, so newer data from getCurrentWeather does not reach an
                    // existing graph until releaseGraphs(true) has nulled it.
                    daysGraph = new WeekCalendarView(getActivity(), getCurrentWeather());
                }

                // temperature graph
                if (this.temperatureGraph == null) {
                    temperatureGraph = new PointGraph(getActivity(), getCurrentWeather(), 0, false, false, true, tempHigh, tempLow, 0, 0, 0, 0);
                }

                // wind speed/gust spped
                boolean useWindGust = (this.forecastType == 6 || this.forecastType == 7 || this.forecastType == 2);
                // Same type test as the wind rows in initViews, so the wind graph exists exactly
                // when its row is visible.
                if (useWindGust) {
                    if (this.windGraph == null) {
                        this.windGraph = new DailyWindGraph(getActivity(), getCurrentWeather());
                    }
                }

                // precipitation quantity
                boolean usePrecipitationQuantity = WeatherFormatter.isPrecipitationCodeA(this.forecastType);
                // Same isPrecipitationCodeA test as in initViews; the percentage graph below
                // likewise matches the isSnowCodeA test.
                if (usePrecipitationQuantity) {
                    if (this.quantityGraph == null) {
                        this.quantityGraph = new DailyPrecipitationGraph(getActivity(), getCurrentWeather(), false);
                    }
                }

                // precipitation percentage
                boolean usePrecipitationPercentage = WeatherFormatter.isSnowCodeA(this.forecastType);
                if (usePrecipitationPercentage) {
                    if (this.percentageGraph == null) {
                        this.percentageGraph = new DailyPrecipitationGraph(getActivity(), getCurrentWeather(), true);
                    }
                }

                // humidity graph
                if (this.humidityGraph == null) {
                    this.humidityGraph = new DailyHumidityGraph(getActivity(), getCurrentWeather());
                }

                // pressure graph
                usePrecipitationPercentage = !(this.forecastType == 12);
                if (usePrecipitationPercentage) {
                    if (this.pressureGraph == null) {
                        this.pressureGraph = new PressureGraph(getActivity(), getCurrentWeather());
                    }
                }

                // recompute graph widths
                graphWidth = computeGraphWidth();

                // set graph widths
                setGraphWidths(graphWidth);

                // draw the view
                this.daysGraph.drawWeek(this.daysHeaderView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_day_height));
                // All graphs share the width from computeGraphWidth, which setGraphWidths has just
                // applied to all seven ImageViews so the columns line up horizontally. The day
                // header and temperature graphs are always drawn; the others are drawn only if
                // built for this type. The four lower rows share graph_daily_height.
                this.temperatureGraph.drawChart(this.temperatureView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_temp_height));

                if (this.windGraph != null) {
                    this.windGraph.render(this.windView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_height));
                }

                if (this.quantityGraph != null) {
                    this.quantityGraph.drawChart(this.quantityView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_height));
                }

                if (this.percentageGraph != null) {
                    this.percentageGraph.drawChart(this.percentageView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_height));
                }

                if (this.humidityGraph != null) {
                    this.humidityGraph.drawChart(this.humidityView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_height));
                }

                if (this.pressureGraph != null) {
                    this.pressureGraph.drawChart(this.pressureView, graphWidth, (int) getResources().getDimension(R.dimen.graph_daily_height));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With release false, the graphs are only recycled and kept; with true, they are also nulled
     * so updateHeaders rebuilds them. onPause passes false and onDestroyView passes true.
     */
    private void releaseGraphs(boolean release) {
        if (this.daysGraph != null) {
            this.daysGraph.recycle();
            if (release) this.daysGraph = null;
        }

        if (this.temperatureGraph != null) {
            this.temperatureGraph.recycle();
            if (release) this.temperatureGraph = null;
        }

        if (this.quantityGraph != null) {
            this.quantityGraph.recycle();
            if (release) this.quantityGraph = null;
        }

        if (this.percentageGraph != null) {
            this.percentageGraph.recycle();
            if (release) this.percentageGraph = null;
        }

        if (this.windGraph != null) {
            this.windGraph.recycle();
            if (release) this.windGraph = null;
        }

        if (this.humidityGraph != null) {
            this.humidityGraph.recycle();
            if (release) this.humidityGraph = null;
        }

        if (this.pressureGraph != null) {
            this.pressureGraph.recycle();
            if (release) this.pressureGraph = null;
        }
    }

    /**
     * Gives each entry of getHours a slot of graph_hourly_width / 24 pixels, truncated, and
     * multiplies it by the entry count. The total is widened to the screen width minus two left
     * margins when it is narrower. Example: graph_hourly_width 1200 gives slots of 50, and 7
     * entries give 350. On a 1080 px screen with a 16 px margin, the width becomes 1080 - 32 =
     * 1048.
     */
    private int computeGraphWidth() {
        float pixelsWidth = this.getResources().getDimension(R.dimen.graph_hourly_width);

        int graphWidth = (int) (pixelsWidth / 24);
        int totalWidth = graphWidth * getCurrentWeather().getHours().size();

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The comparison uses the float margin times two, while the assignment truncates the
            // margin to an int first. With no usable activity, the screen minimum is skipped and
            // the raw total is returned.
            if (totalWidth < com.zalrotra.utilities.BitmapUtils.getScreenWidth(getActivity()) - (getResources().getDimension(R.dimen.graph_title_leftMargin) * 2)) {
                totalWidth = com.zalrotra.utilities.BitmapUtils.getScreenWidth(getActivity()) - ((int) getResources().getDimension(R.dimen.graph_title_leftMargin)) * 2;
            }
        }

        return totalWidth;
    }

    /**
     * Sets the same width on all seven ImageViews, hidden rows included, so every visible row
     * spans the same horizontal scroll range.
     */
    private void setGraphWidths(int graphWidth) {
        this.daysHeaderView.getLayoutParams().width = graphWidth;
        this.temperatureView.getLayoutParams().width = graphWidth;
        this.quantityView.getLayoutParams().width = graphWidth;
        this.percentageView.getLayoutParams().width = graphWidth;
        this.windView.getLayoutParams().width = graphWidth;
        this.humidityView.getLayoutParams().width = graphWidth;
        this.pressureView.getLayoutParams().width = graphWidth;

        // FIT_XY stretches each bitmap to the view's size in both directions, so an image whose
        // pixel size differs from the layout size still fills the row.
        this.daysHeaderView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.temperatureView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.windView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.quantityView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.percentageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.humidityView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.pressureView.setScaleType(ImageView.ScaleType.FIT_XY);

        this.daysHeaderView.setAdjustViewBounds(true);
        this.temperatureView.setAdjustViewBounds(true);
        this.windView.setAdjustViewBounds(true);
        this.quantityView.setAdjustViewBounds(true);
        this.percentageView.setAdjustViewBounds(true);
        this.humidityView.setAdjustViewBounds(true);
        this.pressureView.setAdjustViewBounds(true);
    }
}
