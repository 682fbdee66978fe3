/*
 * Shows the current-conditions page for one saved location as a scroll view of weather cards and
 * reacts to scrolling. setupCardAdapter gathers preferences, fonts and the location's weather into
 * an ImageOptions. loadCurrentForecast passes that object and the root view to a
 * WeatherCardManager, which renders the cards: at once for location index 0, after 500 ms for any
 * other index. The scroll listener fades an overlay, starts the sun, moon and radar cards as they
 * come into view, reports the end of the page and turns pull-to-refresh on only at the top. A
 * time-tick receiver, registered from onResume to onPause, refreshes the current conditions each
 * minute, and onDestroyView drops every view reference so a rebuilt view starts fresh.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.weather.base.ScrollViewExtended;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.WeatherFutureForecastActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The view is built in one of two ways. When useViewStub is set, the base class inflates
 * getLayoutResId and onViewInflated adopts the view. Otherwise onCreateView inflates it and
 * onViewCreated attaches it.
 */
public class CurrentConditionsFragment extends LocationPageFragment implements View.OnClickListener {

    private Resources resources;
    private boolean showLocalTime = false;
    private WeatherCardManager contentLoader;
    /**
     * Pixel margin added below the viewport bottom in the three card-visibility tests.
     */
    private int cardMarginTop = 0;
    /**
     * Set only while the radar card is in view and has not been refreshed yet; see checkRadar.
     */
    private boolean radarVisible = false;
    private int locationType;
    /**
     * Overlay alpha reached once the scroll offset equals the height of the current-conditions
     * layout.
     */
    private int maxAlpha;
    private ScrollViewExtended scrollView = null;
    private View currentConditionsLayout;
    /**
     * Measured on the first scroll event. While it is 0, scroll events return before the card and
     * pull-to-refresh checks.
     */
    private int currentConditionsHeight = 0;
    private boolean initialized = false;
    /**
     * onResume clears this flag and moonDisplayed, so each resume replays the sun animation and
     * the moon refresh once.
     */
    private boolean sunDisplayed = false;
    private boolean moonDisplayed = false;
    /**
     * Cached by the first visibility check that runs and never measured again.
     */
    private int scrollViewHeight = 0;
    private ImageOptions forecastCards;
    private int overlayColor;
    /**
     * Set in onViewCreated: the overlay is used only when the theme alpha is 0 or at least 30.
     */
    private boolean useOverlay = true;
    private View moonLayout;
    /**
     * Registered in setupScrollView and removed in onDestroyView; it re-reports the scroll
     * position after each layout pass.
     */
    private final ScrollLayoutListener layoutListener = new ScrollLayoutListener(this);
    private final ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrollChanged(ScrollViewExtended scrollView, int y) {
            if (rootView == null || getActivity() == null || contentLoader == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            // get the current conditions layout height
            if (rootView != null && currentConditionsLayout == null) {
                currentConditionsLayout = rootView.findViewById(R.id.currentConditionsLayout);
                if (currentConditionsLayout != null) {
                    currentConditionsHeight = currentConditionsLayout.getHeight();
                }
            }

            if (useOverlay) {
                // scale the overlay alpha with the scroll position
                int newAlpha = Math.min(y, currentConditionsHeight);

                // Returning here prevents a division by zero, but it also skips the card checks
                // and the pull-to-refresh update for this event.
                if (currentConditionsHeight == 0) {
                    return;
                }

                newAlpha = newAlpha * maxAlpha / currentConditionsHeight;
                if (newAlpha < 0) {
                    newAlpha = 0;
                }

                @ColorInt
                int overlay = Color.argb(newAlpha, Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor));

                if (forecastCards.imageView != null) {
                    forecastCards.imageView.setBackgroundColor(overlay);
                }
            }

            try {
                if (!initialized) {
                    initialized = true;
                }

                checkSunForecast(y);
                checkMoonForecast(y);
                checkRadar(y);

                // check if at the end of the card
                if (lastChildView != null && (lastChildView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0)) {
                    if (events != null) {
                        events.onCardAction(101);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The fragment's own flag and the activity's static flag are kept in step. They
                // change only when the state flips between top (y == 0) and scrolled.
                if (y == 0) {
                    if (!isPullToRefreshEnabled()) {
                        setPullToRefreshEnabled(true);
                        WeatherForecastActivity.setPullToRefreshEnabled(true);
                    }
                } else {
                    if (isPullToRefreshEnabled()) {
                        setPullToRefreshEnabled(false);
                        WeatherForecastActivity.setPullToRefreshEnabled(false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View lastChildView;
    private View sunLayout;
    private View radarLayout;
    private boolean radarAnimated = false;
    private View rootView;
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // compareTo returning 0 means the action string equals ACTION_TIME_TICK, which the
            // system broadcasts once a minute.
            if (intent != null && intent.getAction() != null && intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                if (contentLoader != null) {
                    contentLoader.updateCurrentConditions();
                }
            }
        }
    };

    /**
     * Shares the visibility formula with checkSunForecast and checkRadar. The card's top in scroll
     * content is its own top plus its grandparent's top. The card counts as visible while its
     * bottom is at or below the scroll offset and three quarters of its height lies above the
     * viewport bottom plus cardMarginTop.
     */
    private void checkMoonForecast(int y) {
        if (rootView == null) {
            return;
        }

        if (moonLayout == null) {
            moonLayout = rootView.findViewById(R.id.moonForecastLayout);
        }
        if (moonLayout == null) {
            return;
        }
        int cTop = moonLayout.getTop();
        int pTop = ((View) moonLayout.getParent().getParent()).getTop();
        int cHeight = moonLayout.getHeight();
        int t1 = cTop + pTop;
        // Example: t1=1000, cHeight=400 gives offsetHeight 1300. With scrollViewHeight 800,
        // cardMarginTop 16 and y=500, both tests hold (1400 >= 500 and 1300 < 1316). At y=499 the
        // second test fails (1300 < 1315 is false).
        int offsetHeight = cHeight * 3 / 4 + t1;

        if (scrollViewHeight == 0) {
            scrollViewHeight = scrollView.getHeight();
        }

        boolean isMoonVisible = (((t1 + cHeight >= y) && (offsetHeight) < (y + scrollViewHeight + cardMarginTop)));

        if (isMoonVisible) {
            // The moon refresh and the engagement event run once per resume, because moonDisplayed
            // stays set until onResume clears it.
            if (!moonDisplayed) {
                contentLoader.refreshMoon();
                moonDisplayed = true;
                WidgetHelper.getInstance(getActivity()).logIntEventAsync(getActivity(), 1,
                        "ca_app_engagement", "scroll_current_forecast");
            }
        }
    }

    private void checkRadar(int y) {
        if (rootView == null) {
            return;
        }

        if (radarLayout == null) {
            radarLayout = rootView.findViewById(R.id.radarLayout);
        }
        if (radarLayout == null) {
            return;
        }
        int cTop = radarLayout.getTop();
        int pTop = ((View) radarLayout.getParent().getParent()).getTop();
        int cHeight = radarLayout.getHeight();
        int t1 = cTop + pTop;
        int offsetHeight = cHeight * 3 / 4 + t1;

        if (scrollViewHeight == 0) {
            scrollViewHeight = scrollView.getHeight();
        }

        boolean isRadarVisible = (((t1 + cHeight >= y) && (offsetHeight) < (y + scrollViewHeight + cardMarginTop)));

        // Once radarAnimated is set, every later call takes the else branch. The refresh therefore
        // runs once per view, and radarAnimated is cleared only in onDestroyView.
        if (isRadarVisible && !radarAnimated) {
            if (!radarVisible) {
                radarVisible = true;
                radarAnimated = true;
                contentLoader.refresh();
            }
        } else {
            if (radarVisible) {
                radarVisible = false;
            }
        }
    }

    private void checkSunForecast(int y) {
        if (rootView == null) {
            return;
        }

        if (sunLayout == null) {
            sunLayout = rootView.findViewById(R.id.sunForecastLayout);
        }
        if (sunLayout == null) {
            return;
        }
        int cTop = sunLayout.getTop();
        int pTop = ((View) sunLayout.getParent().getParent()).getTop();
        int cHeight = sunLayout.getHeight();
        int t1 = cTop + pTop;
        int offsetHeight = cHeight * 3 / 4 + t1;

        if (scrollViewHeight == 0) {
            scrollViewHeight = scrollView.getHeight();
        }

        boolean isSunVisible = (((t1 + cHeight >= y) && (offsetHeight) < (y + scrollViewHeight + cardMarginTop)));

        if (isSunVisible) {
            // The sun animation plays once per resume, because sunDisplayed is cleared in
            // onResume.
            if (!sunDisplayed) {
                contentLoader.animateSun();
                sunDisplayed = true;
            }
        }
    }

    /**
     * Copies the first hourly forecast entry into the current weather data
     */
    @SuppressLint("SimpleDateFormat")
    private static void populateCurrentData(WeatherDataSnapshot weatherDataSnapshot, ForecastContainer data) {
        ForecastHour fd0;
        try {
            // A null entry or any exception from getItemAt leaves the snapshot untouched.
            fd0 = data.getItemAt(0);
            if (fd0 == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());

        // temperature
        weatherDataSnapshot.temperature = Math.round(Double.parseDouble(fd0.temperature));
        weatherDataSnapshot.humidity = fd0.humidity;
        // pressure and pressureAlt always receive the same value.
        weatherDataSnapshot.pressureAlt = weatherDataSnapshot.pressure = fd0.pressure;

        // feels like
        weatherDataSnapshot.feelsLike = fd0.feelsLike;

        weatherDataSnapshot.dewPoint = fd0.dewPoint;

        // wind speed
        weatherDataSnapshot.windSpeed = fd0.windSpeed;

        // wind speed and direction
        weatherDataSnapshot.windInfo = fd0.windSpeed + " kmph " + fd0.windDirectionText;

        // wind direction in degrees
        weatherDataSnapshot.windDirection = fd0.windDirection;

        // wind direction as a compass point
        weatherDataSnapshot.windDirectionText = fd0.windDirectionText;

        // precipitation, condition text and code
        weatherDataSnapshot.precipitation = fd0.precipitation;
        weatherDataSnapshot.condition = fd0.condition;
        weatherDataSnapshot.conditionId = fd0.conditionId;
    }

    /**
     * This is called from setupCardAdapter and from onViewCreated. Before rootView exists, as when
     * onCreateView calls setupCardAdapter ahead of inflation, it does nothing.
     */
    private void setupScrollView() {

        try {
            if (rootView == null) {
                return;
            }

            // set the scroll listener
            scrollView = rootView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                scrollView.setScrollViewListener(scrollListener);
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                // Captured once per setup and read by the end-of-page test in the scroll listener.
                lastChildView = scrollView.getChildAt(scrollView.getChildCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.forecast_current_conditions_scroll_v9;
    }

    @Override
    protected void onViewInflated(View view) {
        // Only the view-stub path handles the inflated view here. The other path does the same
        // work in onViewCreated.
        if (!useViewStub) {
            return;
        }

        // setup the card view adapter and content manager
        rootView = view;
        setupCardAdapter();
        loadCurrentForecast();

    }

    private void setupCardAdapter() {

        ThemeColors themeColors = WeatherBackgrounds.getWeatherBackground(getActivity());

        // set the data
        FragmentActivity activity = getActivity();
        WeatherDataSnapshot currentWeatherDataSnapshot = WeatherFormatter.getCurrentWeather(getCurrentIndex(), activity);
        int pressureUnit = WeatherRepository.getPressureUnitId(ApplicationUtilities.getPressureUnit(getActivity()));
        // Enabled only when all three hold: server id 7, Russian language, and pressure unit id 4
        // or 5.
        boolean specialTheme = (ApplicationUtilities.getWeatherServer(activity) == 7 && ApplicationUtilities.isRussianLanguage(activity) && (pressureUnit == 4 || pressureUnit == 5));

        // When true, updateLocalTime shows device time for location 0 instead of the location's
        // time zone.
        showLocalTime = ApplicationUtilities.isUsingMyLocation(getActivity());

        boolean largeIconTheme = WeatherIcons.usesLargeIconTheme(getActivity());

        locationType = WeatherFormatter.resolveProvider(getActivity(), ApplicationUtilities.getWeatherServer(getActivity()), getCurrentLocation());

        boolean display24HoursTime = ApplicationUtilities.use24HourTime(getActivity());

        Typeface primaryTypeface = WeatherRepository.getRobotoRegularFont(getActivity());
        Typeface secondaryTypeface = WeatherRepository.getRobotoMediumFont(getActivity());
        Typeface tertiaryTypeface = TypefaceCache.loadTypeface(getActivity(), "roboto-thin.ttf");

        resources = getResources();

        // The cast truncates the fractional pixel dimension.
        cardMarginTop = (int) (getResources().getDimension(R.dimen.wcv_card_margin_top));

        // load warning levels from prefs
        PrefsManager p = PrefsManager.getInstance();

        // set up the scroll view
        setupScrollView();

        ImageOptions.Builder builder = new ImageOptions.Builder(getActivity());
        builder.listener = this;

        builder.setSecondaryTypeface(secondaryTypeface);
        builder.setListener(this);
        builder.applyDefaults();
        builder.applyLayout();
        // Each warning threshold is read from preferences under the quoted key, falling back to
        // the integer resource when no value is stored.
        builder.setLowTemperatureWarning(p.readInt(getActivity(), getActivity().getResources().getInteger(R.integer.notif_default_low_temperature_warning), "lowTemperatureWarning"));
        builder.setHighTemperatureWarning(p.readInt(getActivity(), getActivity().getResources().getInteger(R.integer.notif_default_high_temperature_warning), "highTemperatureWarning"));
        builder.setStrongWindWarning(p.readInt(getActivity(), getActivity().getResources().getInteger(R.integer.notif_default_wind_warning), "strongWindWarning"));
        builder.setEvents(events);
        builder.setPrimaryTypeface(primaryTypeface);
        builder.setImageView(imageView);
        builder.setLightTypeface(tertiaryTypeface);
        builder.setLocationType(locationType);
        builder.setThemeColors(themeColors);
        builder.setWeatherData(currentWeatherDataSnapshot);
        builder.applyStyle();
        builder.setLargeIconTheme(largeIconTheme);
        builder.setPressureUnitId(pressureUnit);
        builder.setSpecialTheme(specialTheme);
        builder.setCelsius(ApplicationUtilities.isCelsius(getActivity()));
        builder.setDistanceUnitId(WeatherRepository.getDistanceUnitId(ApplicationUtilities.getVisibilityUnit(getActivity())));
        builder.setWindSpeedUnitId(WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(getActivity())));
        builder.setResources(getResources());
        builder.setLocationIndex(getCurrentIndex());
        builder.setIconTheme(DeviceLocationManager.isNight(getCurrentIndex(), getActivity()));
        builder.setUse24HourTime(display24HoursTime);
        builder.setCurrentWeather(getCurrentWeather());
        builder.setCurrentLocation(getCurrentLocation());
        builder.setUseDeviceTime(showLocalTime);
        // Every call replaces forecastCards with a newly built object, so later readers see the
        // newest settings.
        forecastCards = new ImageOptions(builder);
    }

    // scrolls by zero to trigger a scroll update
    public static void nudgeScrollView(CurrentConditionsFragment fragment) {
        View scrollView = fragment.scrollView;
        if (scrollView != null) {
            scrollView.scrollBy(0, 0);
        }
    }

    // checks the cards as if scrolled to the top
    public static void checkCardsVisibility(CurrentConditionsFragment fragment) {
        fragment.checkSunForecast(0);
        fragment.checkMoonForecast(0);
        fragment.checkRadar(0);
    }

    /**
     * Renders the cards and sets the local time only when both the weather and rootView exist.
     * Otherwise it only logs.
     */
    public void loadCurrentForecast() {

        int index = getCurrentIndex();

        try {
            // The update stores the weather on its own thread (WeatherFetchTask and
            // WeatherUpdateScheduler), so it can arrive after setupCardAdapter read none; the
            // options are then built again with it.
            if (forecastCards.holder == null && getCurrentWeather() != null) {
                setupCardAdapter();
            }
            if (getCurrentWeather() != null) {

                if (rootView != null) {

                    // local date and time
                    TextView localTime = rootView.findViewById(R.id.fccLocalTime);
                    // The local-time TextView is assumed to exist in the layout; a null here ends
                    // up in the catch below.
                    localTime.setTypeface(forecastCards.primaryTypeface);
                    localTime.setTextColor(forecastCards.transformer.textColor);
                    updateLocalTime();

                    // populate the current data from the hourly forecast for this provider
                    if (locationType == 6) {
                        populateCurrentData(getCurrentWeather().getCurrentConditions(), getCurrentWeather().getDay0());
                    }

                    if (contentLoader == null) {
                        contentLoader = new WeatherCardManager();
                    }

                    // load the first location immediately, the others with a delay
                    if (index == 0) {
                        contentLoader.render(forecastCards, rootView);
                    } else {
                        // runnable to load the data
                        WeatherCardManager loader = contentLoader;
                        Runnable runnable = () -> {
                            // Only the view it was posted for is loaded: during the 500 ms delay
                            // onDestroyView clears contentLoader, and a view built since has its
                            // own loader and load. The Handler posts to the looper of the thread
                            // that created it.
                            if (contentLoader == loader) {
                                contentLoader.render(forecastCards, rootView);
                            }
                        };

                        // run with a slight delay
                        new Handler().postDelayed(runnable, 500);
                    }

                    // The 550 ms delay runs the initial visibility check after the 500 ms delayed
                    // render of non-first locations.
                    rootView.postDelayed(new CurrentConditionsTask(this, 0), 550);
                    // Returning here skips the null-data log line below.
                    return;
                }
            }
            // data or view is null
            AppLogger.log(getActivity(), "[fcf] [bff] [scl] data is null...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View view) {

        if (events != null) {
            events.onCardClicked();
        }

        if (view.getId() == R.id.attributionLink || view.getId() == R.id.df_attributionLink) {
            int currentLocationType = locationType;
            String url = "";
            if (currentLocationType == 7) {
                url = resources.getString(R.string.FORECA_URL);
            } else if (currentLocationType == 2) {
                url = resources.getString(R.string.OWM_URL);
            } else if (currentLocationType == 6) {
                url = resources.getString(R.string.YRNO_URL);
            } else if (currentLocationType == 11) {
                url = resources.getString(R.string.WUN_URL);
            } else if (currentLocationType == 12) {
                url = resources.getString(R.string.NWS_URL);
            }
            if (!url.isEmpty()) {
                Intent browser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                startActivity(browser);
            }
        } else {
            if (events != null) {
                events.onCardClicked();
            }

            if (view.getId() == R.id.hfSeeMoreHotSpot) {
                if (events != null) {
                    events.onCardAction(3);
                }
                return;
            }

            if (view.getId() == R.id.hfMoreGraphsHotSpot) {
                if (events != null) {
                    events.onCardAction(5);
                }
                return;
            }

            if (view.getId() == R.id.dfMoreGraphsHotSpot) {
                if (events != null) {
                    events.onCardAction(6);
                }
                return;
            }

            if (view.getId() == R.id.wfSeeMoreHotSpot) {
                if (events != null) {
                    events.onCardAction(4);
                }
                return;
            }

            if (view.getId() == R.id.moonfSeeMoreHotSpot) {
                if (events != null) {
                    events.onCardAction(7);
                }
                return;
            }

            if (view.getId() == R.id.dfSeeMoreHotSpot) {
                if (events != null) {
                    events.onCardAction(2);
                }
                return;
            }


            // View ids 0 to 9 are treated as forecast day numbers. The id is passed with the
            // location index to the future-forecast screen.
            if (view.getId() >= 0 && view.getId() < 10) {
                int fid = view.getId();
                Bundle b = new Bundle();
                b.putInt("location_index", getCurrentIndex());
                b.putInt("forecast_day", fid);
                Intent extendedForecastIntent = new Intent(getActivity(), WeatherFutureForecastActivity.class);
                extendedForecastIntent.putExtras(b);
                startActivity(extendedForecastIntent);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateLocalTime() {
        // update the time
        if (rootView == null) {
            return;
        }

        try {
            FragmentActivity activity = getActivity();
            String dateFormat;
            if (PrefsManager.getInstance().readBoolean(activity, "display24HourTime", false)) {
                dateFormat = "HH:mm";
            } else {
                dateFormat = "h:mm a";
            }

            TextView localTime = rootView.findViewById(R.id.fccLocalTime);
            if (localTime != null) {
                TextView lastUpdate = rootView.findViewById(R.id.fccLastUpdate);

                String d;
                // Only the first location with device-location mode uses the device time zone.
                // Every other page formats the time in the location's own zone.
                if (getCurrentIndex() == 0 && showLocalTime) {
                    d = WeatherRepository.formatDate(Calendar.getInstance().getTime(),
                            TimeZone.getDefault(), dateFormat)
                            + ", " +
                            WeatherRepository.formatDate(Calendar.getInstance().getTime(),
                                    TimeZone.getDefault(), ApplicationUtilities.getDailyForecastDateFormat(getActivity()));
                } else {
                    d = WeatherRepository.formatDateInZone(getCurrentLocation().timezone, dateFormat, Calendar.getInstance().getTime())
                            + ", " +
                            WeatherRepository.formatDateInZone(getCurrentLocation().timezone, ApplicationUtilities.getDailyForecastDateFormat(getActivity()), Calendar.getInstance().getTime());
                }

                if (lastUpdate != null) {
                    // The label shows the time elapsed since the location's weather data was
                    // fetched.
                    lastUpdate.setText(WeatherRepository.formatElapsedTime(getActivity(),
                            getCurrentLocation().weatherData.getTime().getTimeInMillis()));
                }

                localTime.setText(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // In the view-stub path the base class inflates the layout, and onViewInflated performs
        // setup.
        if (useViewStub) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        // enable pull to refresh
        setPullToRefreshEnabled(true);

        // set up the card view
        setupCardAdapter();

        // inflate the view
        rootView = inflater.inflate(R.layout.forecast_current_conditions_scroll_v9, container, false);

        return rootView;
    }

    /**
     * Removes the layout listener and clears every cached view and loader. A delayed render posted
     * by loadCurrentForecast then finds contentLoader changed and skips. radarAnimated is reset so
     * the radar refreshes again in the next view.
     */
    @Override
    public void onDestroyView() {
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        // clear references
        scrollView = null;
        radarAnimated = false;
        sunLayout = null;
        moonLayout = null;
        radarLayout = null;
        if (contentLoader != null) {
            contentLoader.clearLayouts();
        }
        contentLoader = null;
        lastChildView = null;

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // Removing all children from the parent detaches the inflated page, so the next
                // onCreateView can add a new one.
                parent.removeAllViews();
            }
            rootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (contentLoader != null) {
            contentLoader.destroyCards();
        }
        super.onDetach();
    }

    /**
     * Any exception from unregistering, such as for a receiver that was never registered, is
     * printed, and onPause continues.
     */
    @Override
    public void onPause() {
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(timeTickReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Clearing these flags lets the sun animation and moon refresh replay after resume.
        initialized = false;
        sunDisplayed = false;
        moonDisplayed = false;

        try {
            if (getActivity() != null) {
                if (forecastCards != null) {
                    // Rebinds the options to the current activity and to this fragment as the
                    // click listener.
                    forecastCards.activity = getActivity();
                    forecastCards.listener = this;
                }
                // Balanced by the unregister call in onPause.
                getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This reads forecastCards, so setupCardAdapter must have run first, as onCreateView does
        // on the non-stub path.
        overlayColor = forecastCards.resources.getColor(R.color.extended_weather_background_overlay);
        maxAlpha = forecastCards.resources.getInteger(R.integer.current_forecast_max_alpha);
        // Example: a theme alpha of 20 turns the scroll overlay off, while 0 or 45 keeps it on.
        useOverlay = ((forecastCards.transformer.alpha == 0) ||
                (forecastCards.transformer.alpha >= 30));

        if (!useViewStub) {
            // attach the view
            rootView = view;

            // setup scroll view
            setupScrollView();

            // load the forecast
            loadCurrentForecast();
        }
    }

    @Override
    public void onLoadData() {
        // scroll to top
        scrollView.scrollTo(0, 0);
    }

    /**
     * On every layout of the current-conditions scroll view (cards added or resized) the scroll
     * position is reported again, so cards that came into view start.
     */
    static final class ScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final CurrentConditionsFragment fragment;

        ScrollLayoutListener(CurrentConditionsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout() {
            CurrentConditionsFragment.nudgeScrollView(fragment);
        }
    }

    /**
     * Posted after the cards are rendered (kind 0): starts the sun, moon and radar cards that are
     * already in view at the top of the page.
     */
    static final class CurrentConditionsTask implements Runnable {
        private final CurrentConditionsFragment fragment;
        private final int kind;

        CurrentConditionsTask(CurrentConditionsFragment fragment, int kind) {
            this.fragment = fragment;
            this.kind = kind;
        }

        @Override
        public void run() {
            // Only kind 0 has an action. Any other kind does nothing.
            if (kind == 0) {
                CurrentConditionsFragment.checkCardsVisibility(fragment);
            }
        }
    }
}
