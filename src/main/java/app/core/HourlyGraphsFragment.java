/*
 * Shows one location's hourly forecast as a column of rendered graphs (condition header,
 * temperature, precipitation quantity and percentage, wind, humidity, dew point, pressure) beside
 * a separate column of titles that scrolls in step with them. bindViews binds the views once per
 * view lifetime and reads the display flags that decide which optional graphs appear. updateTitle
 * sets the header and posts refreshGraphs to the UI thread, and refreshGraphs builds any missing
 * renderers and draws each into its ImageView. A global-layout listener attaches
 * GraphScrollListener and a touch listener that switches pull to refresh on the fragment and on
 * WeatherForecastActivity. onPause recycles the renderers for reuse, while onDestroyView recycles
 * and drops them, detaches the scroll listener and nulls the view fields.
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

/**
 * There are two setup paths. With useViewStub, onViewInflated sets rootView and binds the views.
 * Without it, onCreateView inflates and binds them, and onViewCreated then sets the title.
 */
public class HourlyGraphsFragment extends LocationPageFragment implements View.OnClickListener {

    /**
     * Renderers are built lazily by refreshGraphs from the current weather and the startFrom of
     * that refresh, and they stay null until the first refresh that gets past its early-return
     * checks.
     */
    private HourlyConditionGraph conditionGraph;
    private HourlyTemperatureGraph temperatureGraph;
    private HourlyPrecipitationGraph precipitationQuantityGraph;
    private HourlyPrecipitationGraph precipitationPercentageGraph;
    private WindGraph windGraph;
    private HourlyHumidityGraph humidityGraph;
    private DewPointGraph dewPointGraph;
    private HourlyPressureGraph pressureGraph;
    /**
     * Set in bindViews from the weather server and location. refreshGraphs checks it to decide
     * which optional graphs to draw, so bindViews has to run first.
     */
    private int displayFlags;
    /**
     * Set by onViewInflated on the stub path, and by onCreateView and onViewCreated otherwise.
     * refreshGraphs returns without drawing while it is null, and onDestroyView resets it.
     */
    private View rootView;

    /**
     * Stays empty until bindViews or onCreateView loads the hourly forecast string. updateTitle
     * writes it into fccTitle.
     */
    private String headerTitle = "";
    /**
     * Drawing targets found by bindViews. refreshGraphs hands each one to its renderer, so binding
     * must come before any refresh.
     */
    private ImageView conditionHeaderView = null;
    private ImageView temperatureGraphView = null;
    private ImageView humidityGraphView = null;
    private ImageView dewPointGraphView = null;
    private ImageView pressureGraphView = null;
    private ImageView precipitationQuantityGraphView = null;
    private ImageView precipitationPercentageGraphView = null;
    private ImageView windGraphView = null;
    /**
     * The titles column is moved by GraphScrollListener to match the graphs column. Both are read
     * through the static accessors below.
     */
    private ScrollView titlesScrollView = null;
    private ScrollView graphsScrollView = null;
    /**
     * Kept so that onDestroyView can remove it from the tree observer it was added to.
     */
    private GraphScrollListener graphScrollListener = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HourlyGraphsFragment() {
    }

    /**
     * Safe to call before the view exists or while the activity is finishing. Any exception inside
     * is only logged, which can leave some graphs drawn and others not.
     */
    public static void refreshGraphs(HourlyGraphsFragment ret) {
        try {
            if (ret.rootView == null || ret.getActivity() == null || ret.getActivity().isFinishing()) {
                return;
            }
            // Title views are looked up again on each refresh instead of being cached. A missing
            // id gives null, and the setTypeface call below then throws into the catch.
            TextView titleTemperature = ret.rootView.findViewById(R.id.titleTemperature);
            TextView titleTemperatureCurrent = ret.rootView.findViewById(R.id.titleTemperatureCurrentValue);
            TextView titlePrecQuantity = ret.rootView.findViewById(R.id.titlePrecipitationQuantity);
            TextView titlePrecPercentage = ret.rootView.findViewById(R.id.titlePrecipitationPercentage);
            TextView titlePressure = ret.rootView.findViewById(R.id.titlePressure);
            TextView titleWind = ret.rootView.findViewById(R.id.titleWind);
            TextView titleHumidity = ret.rootView.findViewById(R.id.titleHumidity);
            TextView titleDewPoint = ret.rootView.findViewById(R.id.titleDewPoint);
            titleTemperature.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titleTemperatureCurrent.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titlePrecQuantity.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titlePrecPercentage.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titlePressure.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titleWind.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titleHumidity.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            titleDewPoint.setTypeface(WeatherRepository.getRobotoMediumFont(ret.getActivity()));
            // Always converted from location 0's current weather, whichever page this is.
            int temperatureConverted = WeatherFormatter.convertTemperature(WeatherFormatter.getCurrentWeather(0, ret.getActivity()).temperature, ApplicationUtilities.isCelsius(ret.getActivity()));
            // Other pages show location 0's temperature and name next to their own graphs. Page 0
            // hides that label.
            if (ret.getCurrentIndex() != 0) {
                String nameOfCity = LocationRepository.getInstance(ret.getActivity()).getLocation(0).locationName;
                titleTemperatureCurrent.setText(temperatureConverted + "° " + nameOfCity);
            } else {
                titleTemperatureCurrent.setVisibility(View.GONE);
            }
            // Position in the first day's hourly list where every graph begins. All renderers
            // receive the same value when they are built.
            int startFrom = WeatherFormatter.findForecastIndex(ret.getActivity(), ret.getCurrentWeather(), ret.getCurrentIndex());
            // Only logged here. The renderers get startFrom and work out their own range.
            int availableItems = ret.getCurrentWeather().getDay0().getItems().size() - startFrom;
            AppLogger.log(ret.getActivity(), "start, avail points = " + startFrom + ", " + availableItems);
            // Renderers are built once with this weather and startFrom, then reused. Only
            // releaseGraphs(true) clears them so the next refresh builds new ones.
            if (ret.conditionGraph == null) {
                ret.conditionGraph = new HourlyConditionGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom);
            }
            // The condition header uses the time-row height. The other graphs use
            // graph_hourly_height.
            ret.conditionGraph.drawForecast(ret.conditionHeaderView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_time_height));
            // The temperature renderer also receives the converted current temperature. Like
            // startFrom, this value is fixed when the renderer is built.
            if (ret.temperatureGraph == null) {
                ret.temperatureGraph = new HourlyTemperatureGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom, temperatureConverted);
            }
            if (ret.precipitationQuantityGraph == null) {
                ret.precipitationQuantityGraph = new HourlyPrecipitationGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom, false);
            }
            if (ret.precipitationPercentageGraph == null) {
                ret.precipitationPercentageGraph = new HourlyPrecipitationGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom, true);
            }
            if (ret.windGraph == null) {
                ret.windGraph = new WindGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom);
            }
            if (ret.humidityGraph == null) {
                ret.humidityGraph = new HourlyHumidityGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom);
            }
            if (ret.dewPointGraph == null) {
                ret.dewPointGraph = new DewPointGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom);
            }
            if (ret.pressureGraph == null) {
                ret.pressureGraph = new HourlyPressureGraph(ret.getActivity(), ret.getCurrentWeather(), startFrom);
            }
            String szT = ret.getActivity().getResources().getString(R.string.fc_temperature);
            // A missing unit preference falls back to "f".
            String szCurrentDegrees = " (" + WeatherRepository.getTemperatureUnitName(ret.getActivity(), PrefsManager.getInstance().readString(ret.getActivity(), "temperatureUnit", "f")) + ")";
            titleTemperature.setText(szT + szCurrentDegrees);
            // Temperature is drawn through render, while the other series use drawChart. All of
            // them share graph_hourly_width by graph_hourly_height.
            ret.temperatureGraph.render(ret.temperatureGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height));
            // Precipitation quantity, precipitation percentage and pressure are drawn only when
            // the provider supplies them. bindViews hides their layouts otherwise.
            if (WeatherFormatter.isPrecipitationCodeA(ret.displayFlags)) {
                String szP = ret.getActivity().getResources().getString(R.string.fc_precipitation);
                String szPrecipitationUnit = " (" + WeatherRepository.getPrecipUnitName(ret.getActivity(), ApplicationUtilities.getPrecipitationUnit(ret.getActivity())) + ")";
                titlePrecQuantity.setText(szP + szPrecipitationUnit);
                ret.precipitationQuantityGraph.drawChart(ret.precipitationQuantityGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height));
            }
            if (WeatherFormatter.isSnowCodeA(ret.displayFlags)) {
                String szP = ret.getActivity().getResources().getString(R.string.fc_precipitation);
                String szPercent = " (%)";
                titlePrecPercentage.setText(szP + szPercent);
                ret.precipitationPercentageGraph.drawChart(ret.precipitationPercentageGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height));
            }
            final String szW = ret.getActivity().getResources().getString(R.string.fc_wind);
            final String szWindSpeed = " (" + WeatherRepository.getWindSpeedUnitName(ret.getActivity(), ApplicationUtilities.getWindSpeedUnit(ret.getActivity())) + ")";
            titleWind.setText(szW + szWindSpeed);
            // Wind is the only graph that also receives startFrom when drawing.
            ret.windGraph.drawChart(ret.windGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height), startFrom);
            // Humidity and dew point are always drawn. Humidity's title has a fixed percent unit,
            // and dew point's title has no unit.
            final String szH = ret.getActivity().getResources().getString(R.string.fc_humidity);
            final String szPercent = " (%)";
            titleHumidity.setText(szH + szPercent);
            ret.humidityGraph.drawChart(ret.humidityGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height));
            titleDewPoint.setText(ret.getActivity().getResources().getString(R.string.fc_dew_point));
            ret.dewPointGraph.drawChart(ret.dewPointGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height));
            // Pressure is skipped when displayFlags equals 12. bindViews hides both pressure
            // layouts for that same value, so the title and the graph agree.
            if (ret.displayFlags != 12) {
                final String szPE = ret.getActivity().getResources().getString(R.string.fc_pressure);
                final String szPressure = " (" + WeatherRepository.getPressureUnitName(ret.getActivity(), ApplicationUtilities.getPressureUnit(ret.getActivity())) + ")";
                titlePressure.setText(szPE + szPressure);
                ret.pressureGraph.drawChart(ret.pressureGraphView, (int) ret.getResources().getDimension(R.dimen.graph_hourly_width), (int) ret.getResources().getDimension(R.dimen.graph_hourly_height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null once onDestroyView has cleared the field. GraphScrollListener checks for that
     * before it scrolls.
     */
    static ScrollView getGraphsScrollView(HourlyGraphsFragment fragment) {
        return fragment.graphsScrollView;
    }

    /**
     * Read together with getGraphsScrollView by GraphScrollListener, which acts only when both are
     * non-null.
     */
    static ScrollView getTitlesScrollView(HourlyGraphsFragment fragment) {
        return fragment.titlesScrollView;
    }

    /**
     * Every renderer is recycled. clear also drops the instances so refreshGraphs builds new ones.
     * Without clear they are kept and reused after a pause.
     */
    private void releaseGraphs(boolean clear) {
        // Each renderer is checked on its own, so one that was never built or was already cleared
        // is skipped without affecting the others.
        if (conditionGraph != null) {
            conditionGraph.recycle();
            if (clear) {
                conditionGraph = null;
            }
        }
        if (temperatureGraph != null) {
            temperatureGraph.recycle();
            if (clear) {
                temperatureGraph = null;
            }
        }
        if (precipitationQuantityGraph != null) {
            precipitationQuantityGraph.recycle();
            if (clear) {
                precipitationQuantityGraph = null;
            }
        }
        if (precipitationPercentageGraph != null) {
            precipitationPercentageGraph.recycle();
            if (clear) {
                precipitationPercentageGraph = null;
            }
        }
        if (windGraph != null) {
            windGraph.recycle();
            if (clear) {
                windGraph = null;
            }
        }
        if (humidityGraph != null) {
            humidityGraph.recycle();
            if (clear) {
                humidityGraph = null;
            }
        }
        if (dewPointGraph != null) {
            dewPointGraph.recycle();
            if (clear) {
                dewPointGraph = null;
            }
        }
        if (pressureGraph != null) {
            pressureGraph.recycle();
            if (clear) {
                pressureGraph = null;
            }
        }
    }

    /**
     * rootView must already be set, because every lookup below reads from it.
     */
    private void bindViews() {
        // Has to run before any refreshGraphs call, because the has* checks read these flags.
        displayFlags = WeatherFormatter.resolveProvider(getActivity(), ApplicationUtilities.getWeatherServer(getActivity()), getCurrentLocation());

        // Assigned here as well, so the stub path still gets the title even though its
        // onCreateView returns before its own assignment.
        headerTitle = getResources().getString(R.string.forecast_hourlyForecast);

        conditionHeaderView = rootView.findViewById(R.id.graphHourConditionHeader);
        temperatureGraphView = rootView.findViewById(R.id.graphTemperature);
        humidityGraphView = rootView.findViewById(R.id.graphHumidity);
        dewPointGraphView = rootView.findViewById(R.id.graphDewPoint);
        windGraphView = rootView.findViewById(R.id.graphWind);
        precipitationQuantityGraphView = rootView.findViewById(R.id.graphPrecipitationQuantity);
        precipitationPercentageGraphView = rootView.findViewById(R.id.graphPrecipitationPercentage);
        pressureGraphView = rootView.findViewById(R.id.graphPressure);

        // Two vertical scroll views, one for the titles and one for the graphs. Keeping them in
        // step depends on both ids being present in the layout.
        titlesScrollView = rootView.findViewById(R.id.verticalScrollViewTitles);
        graphsScrollView = rootView.findViewById(R.id.verticalScrollViewGraphs);

        // Inside its own try, so a missing view here stops only the overscroll setting, not the
        // rest of binding.
        try {
            titlesScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            graphsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rootView.findViewById(R.id.horizontalScrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // hide graphs if data is not available
        if (!WeatherFormatter.isSnowCodeA(displayFlags)){
            // The title and the graph layout are hidden together so the two scroll columns stay
            // aligned.
            rootView.findViewById(R.id.layoutTitlePrecipitationPercentage).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationPercentage).setVisibility(View.GONE);
        }

        if (displayFlags == 12){
            rootView.findViewById(R.id.layoutTitlePressure).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPressure).setVisibility(View.GONE);
        }

        if (!WeatherFormatter.isPrecipitationCodeA(displayFlags)){
            rootView.findViewById(R.id.layoutTitlePrecipitationQuantity).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPrecipitationQuantity).setVisibility(View.GONE);
        }
        // toggle pull to refresh depending on the graphs scroll position
        graphsScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // onDestroyView sets this field to null, and a layout pass can still arrive
                // afterwards.
                if (graphsScrollView == null) {
                    return;
                }
                // Removed on the first layout so the scroll and touch listeners below are attached
                // only once.
                graphsScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The listener holds the fragment rather than the views. It reads the current
                // scroll views on every callback and therefore sees null after onDestroyView.
                graphScrollListener = new GraphScrollListener(HourlyGraphsFragment.this);
                graphsScrollView.getViewTreeObserver().addOnScrollChangedListener(graphScrollListener);

                graphsScrollView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return false;
                        }
                        // Only the MOVE and UP actions change pull to refresh. DOWN and all other
                        // actions fall through and change nothing.
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_MOVE:
                                // Any downward scroll turns off pull to refresh on both the
                                // fragment and the activity, so the drag scrolls the graphs.
                                if (graphsScrollView.getScrollY() > 0) {
                                    // The flag is checked first, so the fragment and the activity
                                    // are switched once per change and not on every move event.
                                    if (isPullToRefreshEnabled()) {
                                        setPullToRefreshEnabled(false);
                                        WeatherForecastActivity.setPullToRefreshEnabled(false);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // check if the scrollview is at the top, so that we
                                // can enable again the pull to refresh
                                if (graphsScrollView.getScrollY() == 0) {
                                    if (!isPullToRefreshEnabled()) {
                                        setPullToRefreshEnabled(true);
                                        WeatherForecastActivity.setPullToRefreshEnabled(true);
                                    }
                                }
                                break;
                        }
                        // Always false, so the ScrollView still handles the touch and scrolls.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Same layout that onCreateView inflates directly when useViewStub is off.
     */
    @Override
    protected final int getLayoutResId() {
        return R.layout.forecast_graphs_hourly;
    }

    @Override
    protected final void onViewInflated(View view) {
        // Without the stub, onCreateView has already bound the views.
        if (!useViewStub) return;
        rootView = view;
        // Binding comes before updateTitle, because the refresh it posts reads the flags and views
        // that bindViews sets.
        bindViews();
        updateTitle();
    }

    @Override
    public final void onClick(View v) {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stub path binds later, in onViewInflated.
        if (useViewStub) return super.onCreateView(inflater, container, savedInstanceState);

        // The view returned by super is not used here. This fragment inflates its own layout
        // below.
        super.onCreateView(inflater, container, savedInstanceState);

        headerTitle = getResources().getString(R.string.forecast_hourlyForecast);

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.forecast_graphs_hourly, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        if (graphsScrollView != null && graphScrollListener != null) {
            ViewTreeObserver observer = graphsScrollView.getViewTreeObserver();
            // Removing a listener from a ViewTreeObserver that is no longer alive throws, so the
            // removal is skipped in that case.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(graphScrollListener);
            }
        }
        // Cleared even when it was never added, so a later onDestroyView call finds nothing to
        // remove.
        graphScrollListener = null;
        // Recycled and cleared first, while the views are still set.
        releaseGraphs(true);
        // release the view
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Removes every child of the parent, not only rootView.
                parent.removeAllViews();
            }
            rootView = null;
        }
        // Nulling these makes the global-layout listener and the static accessors see that the
        // view is gone.
        graphsScrollView = null;
        conditionHeaderView = null;
        temperatureGraphView = null;
        humidityGraphView = null;
        dewPointGraphView = null;
        pressureGraphView = null;
        precipitationQuantityGraphView = null;
        precipitationPercentageGraphView = null;
        windGraphView = null;
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        // Only recycles. The renderers are kept and reused when the fragment is shown again.
        releaseGraphs(false);
        super.onPause();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The stub path sets rootView and the title in onViewInflated, so they are not set twice.
        if (useViewStub) return;
        rootView = view;
        // Runs before super.onViewCreated. If no weather has loaded yet, it returns at once and
        // nothing is drawn until a later call.
        updateTitle();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Entry point for drawing on both setup paths. It sets the header text and then queues a full
     * refreshGraphs pass.
     */
    public final void updateTitle() {
        // With no weather yet, neither the title nor the runnable below is applied.
        if (getCurrentWeather() == null) {
            return;
        }

        try {
            // The title is set only while the fragment is added, the view exists and the activity
            // is not finishing.
            if (isAdded()) {
                if (rootView != null) {
                    TextView fccTitle = rootView.findViewById(R.id.fccTitle);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        fccTitle.setTypeface(WeatherRepository.getRobotoRegularFont(getActivity().getApplicationContext()));
                        fccTitle.setText(headerTitle);
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex){
                ex.printStackTrace();
                return;
            }
        }

        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Posted even when setting the title failed. It is skipped only if logging that
                // failure itself threw.
                getActivity().runOnUiThread(() -> refreshGraphs(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the graph titles level with the graphs: the titles follow the graphs' vertical
     * scrolling.
     */
    static final class GraphScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        /**
         * Holds the fragment rather than the scroll views, so it always reads whatever views the
         * fragment currently has.
         */
        private final HourlyGraphsFragment fragment;

        GraphScrollListener(HourlyGraphsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollChanged() {
            ScrollView graphs = getGraphsScrollView(fragment);
            ScrollView titles = getTitlesScrollView(fragment);
            if (graphs != null && titles != null) {
                // Only the vertical position is copied, and x is pinned to 0. For example, graphs
                // at scrollY 300 move the titles to 300, so each title stays beside its graph.
                titles.scrollTo(0, graphs.getScrollY());
            }
        }
    }
}
