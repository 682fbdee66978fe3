/*
 * Shows an animated weather radar over a Google map centred on a saved location or a tropical
 * storm, with optional weather icons and hurricane tracks. onCreate builds the views and requests
 * the map; onMapReady adds icons and storm tracks, then configureMap sets the camera and a
 * RadarTileProvider overlay, and onMapLoaded triggers the first reloadRadar, which clears the
 * frames and posts a RadarRunnable. loadRadarFrames turns the tiles recorded in RadarFrameStore
 * into a bounding box and starts a MapInfoTask, whose ForecastLoader callbacks clear the frames or
 * start the animation. A java.util.Timer then steps frameIndex through eight frames, and showFrame
 * posts each bitmap to showFrameOverlay, which keeps a single ground overlay on the map. Camera
 * moves, the play and pause buttons and the settings screen stop, reload or restart this loop
 * through the shared isAnimating, userPaused and needsReload flags.
 */
package com.zalrotra.weatherinterface.radar.ui;

import app.core.AppLogger;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.weatherinterface.radar.preference.RadarPreferencesActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;
import java.util.TimerTask;

import app.core.AppUtils;
import app.core.ForecastLoader;
import app.core.MapInfoTask;
import app.core.WeatherDataSnapshot;
import app.core.WeatherUtils;
import app.core.ClickHandler;
import app.core.WeatherFormatter;
import app.core.RadarTileProvider;
import app.core.ClickDispatcher;
import app.core.ConnectivityUtils;
import app.core.MapIconRenderer;
import app.core.WidgetHelper;
import app.core.LocationRepository;
import app.core.WindRadiusPoint;
import app.core.RadarTileCache;
import app.core.AppSettings;
import app.core.StormLocation;
import app.core.SavedWeatherData;
import app.core.WeatherRepository;
import app.core.DeviceLocationManager;
import app.core.RadarRunnable;
import app.core.PrefsManager;
import app.core.RadarCloseListener;
import app.core.WeatherData2;
import app.core.DispatchRunnable4;
import app.core.RadarFrameStore;
import app.core.WeatherBackgrounds;

import org.json.JSONObject;

public class RadarActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnMapLoadedCallback {

    public static final int DEFAULT_INDEX = 0;

    // seek bar and buttons
    SeekBar seekBar;
    ImageView playButton;
    ImageView pauseButton;
    Toolbar toolbar;
    /**
     * showLegend and showWeatherIcons hold the preference values read in onCreate;
     * onSettingsResult compares them with the stored values so it acts only when one has changed.
     */
    boolean showLegend;
    boolean showWeatherIcons;
    /**
     * lastLayerType and lastMapStyle are snapshots taken just before the settings screen opens, so
     * onSettingsResult can tell whether either changed; lastFutureRadar24Hours plays the same role
     * for the future-radar range and starts as false.
     */
    int lastLayerType;
    int lastMapStyle;
    boolean lastFutureRadar24Hours;
    /**
     * Distance unit id derived from the visibility-unit setting; addStormMarker treats 3 as miles
     * and any other value as kilometres.
     */
    int distanceUnit;

    // other variables
    int frameIndex = 0;
    private GoogleMap map;
    private ProgressBar progressBar;
    /**
     * Set only by onMapLoaded; until then onCameraIdle records the camera but never stops or
     * reloads the radar.
     */
    private boolean mapLoaded = false;
    /**
     * Latest camera target, refreshed on move start, move and idle; loadRadarFrames reads its
     * latitude and longitude, so a camera callback must have run before that.
     */
    private LatLng cameraCenter;
    /**
     * Point the camera opens on and the GPS menu item returns to; it stays at latitude 0,
     * longitude 0 when the intent carries neither extra or the chosen storm has no current
     * weather.
     */
    private Location userLocation;
    private SupportMapFragment mapFragment;
    int locationIndex = 0;
    /**
     * A negative value marks the display density as not yet read; onMapReady reads it once, just
     * before it first builds the icon renderer.
     */
    float density = -5.0f;
    /**
     * Created lazily and kept across repeated onMapReady calls, so every redraw of the icons
     * reuses one renderer.
     */
    MapIconRenderer weatherIconRenderer = null;

    // caching
    private AsyncTask<Void, Integer, JSONObject> loadTask;
    /**
     * Overlay fed by RadarTileProvider; reloadRadar clears its tile cache so the map asks the
     * provider for tiles again.
     */
    private TileOverlay tileOverlay;
    private GroundOverlay radarOverlay;
    // tiled radar
    private LatLngBounds overlayBounds;
    /**
     * Corners of the area covered by the visible tiles, set in loadRadarFrames from
     * RadarFrameStore; showFrameOverlay stretches each frame bitmap between them and builds
     * overlayBounds from them.
     */
    private LatLng southWest;
    private LatLng northEast;
    private SimpleDateFormat timeFormat;
    /**
     * Number of camera settles after the map loaded, restarted in onResume and reported as an
     * event in onPause.
     */
    private int moveCount;

    /**
     * Handed to each MapInfoTask. pauseUpdates starts the frame timer on frames already stored,
     * and resumeUpdates stops the animation and empties the frame list so frames are rebuilt from
     * index 0.
     */
    ForecastLoader loadCallback = new ForecastLoader() {
        @Override
        public void cancelUpdate() {
            AppLogger.log(RadarActivity.this, "[rad] [set] onFinished");
            RadarActivity.this.runOnUiThread(new DispatchRunnable4(0, RadarActivity.this, false));
        }

        @Override
        public void pauseUpdates() {
            RadarActivity.this.runOnUiThread(new DispatchRunnable4(0, RadarActivity.this, false));
            // Passing false makes startAnimation run the timer over the stored frames instead of
            // requesting another reload.
            RadarActivity.this.startAnimation(false);
        }

        @Override
        public void resumeUpdates() {
            RadarActivity.this.stopAnimation();
            // With the shared list empty, timer ticks and showFrame skip every index until new
            // frames are added.
            RadarFrameStore.frameBitmaps.clear();
            frameIndex = 0;
            seekBar.setProgress(0);
        }
    };

    /**
     * True while the frame timer runs; startAnimation(false) returns at once when it is set, so
     * any caller wanting a restart clears it first.
     */
    boolean isAnimating = false;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        distanceUnit = WeatherRepository.getDistanceUnitId(ApplicationUtilities.getVisibilityUnit(this));
        // Layer type 24 is replaced in preferences by 22, the layer updateLegend pairs with the
        // precipitation legend; the value is written as a string.
        if (WeatherRepository.getRadarLayerType(this) == 24) {
            PrefsManager.getInstance().writeString(this, "key_radar_layer_type", "22");
        }
        WidgetHelper.getInstance(this).logEventAsync(this, "pv_ut_radar");
        // The forecast screen matches its request by the launching intent's result_code (120).
        setResult(Activity.RESULT_OK, getIntent());

        // Both window calls come before setContentView, since Android only accepts
        // requestWindowFeature before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.radar_activity);

        // Registration happens in onCreate, before the activity is started, as the Activity Result
        // API requires; the callback forwards each result to onSettingsResult.
        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                activityResultCallback
        );

        // "manual" is only the provider label; the coordinates are filled in from the extras
        // below.
        userLocation = new Location("manual");
        // The "location" extra is an index into the saved locations; the "index" extra instead
        // selects a storm from location 0's tropical cyclone list, and the map opens on that
        // storm's current position.
        if (getIntent().hasExtra("location")) {
            locationIndex = getIntent().getIntExtra("location", 0);
            userLocation.setLatitude(LocationRepository.getInstance(this).getLocation(locationIndex).latitude);
            userLocation.setLongitude(LocationRepository.getInstance(this).getLocation(locationIndex).longitude);
        } else if (getIntent().hasExtra("index")) {
            int index = getIntent().getIntExtra("index", 0);
            SavedWeatherData forecastData = (SavedWeatherData) LocationRepository.getInstance(this).getLocation(0).tropicalCyclonesData.items.get(index);
            if (forecastData.currentWeather != null) {
                userLocation.setLatitude(forecastData.currentWeather.latitude);
                userLocation.setLongitude(forecastData.currentWeather.longitude);
            }
        }

        showLegend = PrefsManager.getInstance().readBoolean(this, "key_show_legend", true);
        showWeatherIcons = PrefsManager.getInstance().readBoolean(this, "key_radar_display_weather_icon", true);

        // get interface elements
        progressBar = findViewById(R.id.progressBar);
        seekBar = findViewById(R.id.seekBar);
        timeIndicator = findViewById(R.id.seekBarTimeIndicator);

        // Eight frames, indexes 0 to 7; the animation timer wraps frameIndex at 8 to match.
        seekBar.setMax(7);
        seekBar.setOnSeekBarChangeListener(this);

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.btnPause);
        pauseButton.setOnClickListener(this);

        // The same runnable stopAnimation posts, so the screen opens in the state a stopped
        // animation leaves it in.
        runOnUiThread(new ViewVisibilityRunnable(0, this, true));

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.weather_radar));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // The progress bar is laid out at the top end of the toolbar.
        if (progressBar != null) {
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
            progressBar.setLayoutParams(layoutParams);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 8));

        if (progressBar!=null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        mapLoaded = false;
        // getMapAsync leads to onMapReady, which sets up markers, tracks, camera and tile overlay;
        // mapLoaded stays false until onMapLoaded.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // check for internet
        if (!ConnectivityUtils.isNetworkConnectedSafe(getApplicationContext())) {
            // Without a network a non-cancellable warning is shown whose only button is handled by
            // RadarCloseListener; the map setup requested above still goes ahead.
            TextView message = new TextView(this);
            message.setTextSize(15);
            message.setPadding(25, 10, 25, 35);
            // Context.getColor exists from API 23; older versions go through BitmapUtils.getColor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                message.setTextColor(getColor(R.color.colorDialogMessage));
            } else {
                message.setTextColor(BitmapUtils.getColor(R.color.colorDialogMessage, this));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            Dialog d;
            d = builder.create();
            d.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.setTitle(getResources().getString(R.string.lbr_warning));
            message.setText(getResources().getString(R.string.msg_error_connecting_server));
            builder.setView(message);
            builder.setNeutralButton(getResources().getString(R.string.btnOk), new RadarCloseListener(this));
            builder.show();
            if (d.isShowing()) {
                d.dismiss();
            }
        }

        // With the defaults this builds the pattern "M/d - h:mm a"; with 24-hour time enabled the
        // time part becomes "HH:mm". showFrameOverlay sets the zone before each use.
        String sDisplayDate = PrefsManager.getInstance().readString(this,"dailyForecastDateFormat", "M/d");
        String sDisplayTime = PrefsManager.getInstance().readBoolean(this,"display24HourTime", false) ? "HH:mm" : "h:mm a";
        timeFormat = new SimpleDateFormat(sDisplayDate + " - " + sDisplayTime);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map fragment's lifecycle calls are forwarded by hand in each lifecycle method of
        // this activity.
        mapFragment.onStart();
    }

    @Override
    public void onStop() {
        mapFragment.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause closes the disk cache, so it is opened again here before the map fragment
        // resumes and tiles are requested.
        RadarTileCache.initCache(this);
        mapFragment.onResume();
        // The camera-move count restarts for each visible session.
        moveCount = 0;
    }

    @Override
    protected void onPause() {
        // stop loading frames
        runOnUiThread(new ViewVisibilityRunnable(0, this, true));
        // Stops the animation the same way stopAnimation does, then cancels any frame load still
        // running.
        isAnimating = false;
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer.purge();
            animationTimer = null;
        }
        runOnUiThread(new DispatchRunnable4(0, this, false));
        if (loadTask != null) ((MapInfoTask) loadTask).cancelTask();

        mapFragment.onPause();

        // close the cache
        try {
            // Paired with RadarTileCache.initCache in onResume; a cache that is already closed is
            // left as it is.
            if (RadarTileCache.diskCache != null) {
                if (!RadarTileCache.diskCache.isClosed()) {
                    RadarTileCache.diskCache.close();
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // save map zoom level
        if (map != null) {
            // The saved zoom is RadarFrameStore.cameraZoom, the whole-number zoom recorded in
            // onCameraIdle; configureMap reads it back with a default of 6.
            int zoom = RadarFrameStore.cameraZoom;
            PrefsManager.getInstance().writeInt(this, zoom, "radar_user_zoom");
        }

        WidgetHelper.getInstance(this).logIntEventAsync(this, moveCount, "ca_radar", "radar_move");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapFragment.onDestroyView();

        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer.purge();
            animationTimer = null;
        }

        // Removes a reload still waiting in the handler's queue so the RadarRunnable does not run
        // after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        setSupportActionBar(null);

        super.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapFragment.onLowMemory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.radar_menu, menu);

        // The GPS button is added in code with group 5, id 100 and order 1; onOptionsItemSelected
        // recognises it by id 100.
        MenuItem locationMenuItem = menu.add(5, 100, 1, getResources().getString(R.string.settings_category));
        locationMenuItem.setIcon(R.drawable.baseline_gps_fixed_white_24);
        menu.findItem(100).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Animates back to userLocation over one second at the stored whole-number zoom.
        if (item.getItemId() == 100) {
            LatLng currentLocation = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, RadarFrameStore.cameraZoom), 1000, null);
        } else if (item.getItemId() == R.id.radar_settings) {

            // Layer and style are snapshotted before opening settings so onSettingsResult can
            // compare against them.
            lastLayerType = WeatherRepository.getRadarLayerType(this);
            lastMapStyle = WeatherRepository.getRadarMapStyle(this);
            int maxAlphaValue = 255;
            int alphaValue = PrefsManager.getInstance().readInt(this, 100, "key_radar_opacity") * maxAlphaValue / 100;

            Intent i = new Intent(this, RadarPreferencesActivity.class);
            settingsLauncher.launch(i);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    // animation
    private Handler handler;
    /**
     * The reload queued by reloadRadar, kept so it can be removed from handler before another is
     * posted and in onDestroy.
     */
    RadarRunnable refreshRunnable;

    TextView timeIndicator;
    /**
     * Frame timer; every stop path cancels, purges and nulls it, and startAnimation cancels an old
     * one before creating a new one, so at most one runs.
     */
    private Timer animationTimer;
    /**
     * Set when a camera settle or layer change makes the stored frames stale; play and the
     * settings return pass it to startAnimation, and reloadRadar clears it.
     */
    private boolean needsReload;
    /**
     * Set by the pause button and by any camera move, cleared only by play; while set, camera
     * settles and the settings return do not restart the animation.
     */
    private boolean userPaused = false;

    /**
     * Runs on the first map callback and again after toggleHurricaneTracker or a weather-icon
     * change clears the map, so each call re-adds icons, tracks, listeners, camera and tile
     * overlay.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        boolean celsius = ApplicationUtilities.isCelsius(this);
        String tempUnit = celsius ? "C" : "F";

        // One icon per saved location, labelled with its name and temperature; each location has
        // its own try, so one that fails does not stop the others.
        if (PrefsManager.getInstance().readBoolean(this, "key_radar_display_weather_icon", true)) {
            try {
                for (int i = 0; i < LocationRepository.getInstance(this).getCount(); i++) {
                    try {
                        WeatherData2 data = LocationRepository.getInstance(this).getLocation(i);
                        WeatherDataSnapshot snap = WeatherFormatter.getCurrentWeather(i, this);
                        int temperature = WeatherFormatter.convertTemperature(snap.temperature, celsius);
                        boolean isNight = DeviceLocationManager.isNight(i, this);
                        int iconResId = WeatherBackgrounds.getIconResId(3, snap.conditionId, isNight);

                        if (weatherIconRenderer == null) {
                            if (density < 0) {
                                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                density = displayMetrics.density;
                            }
                            weatherIconRenderer = new MapIconRenderer(getResources(), density);
                        }

                        weatherIconRenderer.addIcon(
                                map,
                                new LatLng(data.latitude, data.longitude),
                                data.locationName,
                                iconResId,
                                temperature + "°" + tempUnit
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // enable/disable hurricane tracks
        try {
            // The hurricane button appears only with a subscription and isAerisApiEnabled true;
            // otherwise no tracks are drawn, whatever the stored preference says.
            FloatingActionButton btnEnableHurricane = findViewById(R.id.btnEnableHurricane);
            if (!AppUtils.hasSubscription() || !AppSettings.getInstance().isAerisApiEnabled()) {
                btnEnableHurricane.setVisibility(View.GONE);
            } else {
                btnEnableHurricane.setVisibility(View.VISIBLE);
                btnEnableHurricane.setOnClickListener(new ClickHandler(this, 8));

                // Tracks default to on, and the button tint follows the stored preference.
                boolean enableHurricanes = PrefsManager.getInstance().readBoolean(this, "hurricane_tracker", true);
                if (enableHurricanes) {
                    drawHurricaneTracks();
                }
                setHurricaneButtonTint(enableHurricanes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // configureMap adds the camera, listeners and tile overlay after the icons and tracks are
        // on the map.
        configureMap();
    }

    /**
     * Sets the tint color of the hurricane radar tracker button.
     * If hurricane tracks are enabled, the button will be tinted blue; otherwise, it will be tinted gray.
     *
     * @param enableHurricanes A boolean value indicating whether hurricane tracks are enabled.
     */
    private void setHurricaneButtonTint(boolean enableHurricanes) {
        FloatingActionButton btnEnableHurricane = findViewById(R.id.btnEnableHurricane);
        if (enableHurricanes) {
            btnEnableHurricane.setColorFilter(getResources().getColor(R.color.moonBlue));
        } else {
            btnEnableHurricane.setColorFilter(getResources().getColor(android.R.color.darker_gray));
        }
    }

    /**
     * Draws the current hurricane track
     */
    private void drawHurricaneTracks() {
        try {
            // Storm data always comes from location 0, whichever location the screen was opened
            // for.
            WeatherData2 weatherData = LocationRepository.getInstance(this).getLocation(0);
            ArrayList<SavedWeatherData> forecasts = weatherData.tropicalCyclonesData.items;
            // Dots in the forecast line are separated by gaps five times the line width.
            float lineWidth = getResources().getDimension(R.dimen._2sdp);
            float gapLength = lineWidth * 5.0f;
            PolylineOptions polylineOptions;
            // Marker icons are scaled to this width in pixels by addStormMarker.
            int maxSize = (int) getApplicationContext().getResources().getDimension(R.dimen._22sdp);

            for (int i = 0; i < forecasts.size(); i++) {
                SavedWeatherData forecast = forecasts.get(i);
                List<LatLng> storedPoints = new ArrayList<>();
                List<LatLng> forecastedPoints = new ArrayList<>();

                // Each hourly entry gets its warning polygon and a red-white icon, except the
                // last, which gets the red-yellow icon; their points form the solid track.
                for (int j = 0; j < forecast.hourlyForecasts.size(); j++) {
                    StormLocation tcData = forecast.hourlyForecasts.get(j);
                    drawWarningPolygon(tcData.warningArea);

                    if (j == forecast.hourlyForecasts.size() - 1) {
                        addStormMarker(tcData, (int) Color.TRANSPARENT, R.drawable.ic_tropical_cyclone_red_yellow, maxSize);
                    } else {
                        addStormMarker(tcData, (int) Color.TRANSPARENT, R.drawable.ic_tropical_cyclone_red_white, maxSize);
                    }
                    storedPoints.add(new LatLng(tcData.latitude, tcData.longitude));
                }

                // Without dailyForecasts neither line is drawn for this storm, though its hourly
                // markers and polygons stay.
                if (forecast.dailyForecasts != null) {
                    for (int j = 0; j < forecast.dailyForecasts.size(); j++) {
                        StormLocation tcData = forecast.dailyForecasts.get(j);
                        drawWarningPolygon(tcData.warningArea);

                        addStormMarker(tcData, (int) Color.TRANSPARENT, R.drawable.ic_tropical_cyclone_red, maxSize);

                        forecastedPoints.add(new LatLng(tcData.latitude, tcData.longitude));
                    }

                    // One PolylineOptions object is reused: after the solid line is added, its
                    // point list is cleared and refilled for the dotted line.
                    polylineOptions = new PolylineOptions();

                    polylineOptions.addAll(storedPoints);
                    polylineOptions.width(lineWidth);
                    polylineOptions.color(Color.RED);
                    map.addPolyline(polylineOptions);
                    polylineOptions.getPoints().clear();
                    // Starting the dotted line at the last stored point joins it to the end of the
                    // solid track; with no stored points it starts at the first forecast point.
                    if (!storedPoints.isEmpty()) {
                        polylineOptions.add(storedPoints.get(storedPoints.size() - 1));
                    }
                    polylineOptions.addAll(forecastedPoints);
                    polylineOptions.width(lineWidth);
                    polylineOptions.color(Color.RED);
                    polylineOptions.pattern(Arrays.asList(new Dot(), new Gap(gapLength)));
                    map.addPolyline(polylineOptions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one storm marker: the drawable is drawn into a bitmap maxSize pixels wide with its
     * aspect ratio kept, the title holds the shortened storm name and its time in the device zone,
     * and the snippet gives the distance from location 0.
     */
    private void addStormMarker(StormLocation tcData, @ColorInt int color, int resource, int maxSize) {
        Bitmap result = null;
        Resources res = getResources();
        Drawable background = ResourcesCompat.getDrawable(res, resource, null);
        if (background != null) {
            int width = background.getIntrinsicWidth();
            // Height follows the width in integer arithmetic: a 48 by 64 drawable with maxSize 66
            // becomes 66 by 88, since 64 * 66 / 48 is 88.
            int height = background.getIntrinsicHeight() * maxSize / width;
            width = maxSize;

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            background.setBounds(0, 0, width, height);
            // Every call in this class passes Color.TRANSPARENT, so the drawable keeps its own
            // colours.
            if (color != Color.TRANSPARENT) {
                DrawableCompat.setTint(background, color);
            }
            background.draw(canvas);
        }

        WeatherData2 weatherData = LocationRepository.getInstance(this).getLocation(0);
        LatLng currentLocation = new LatLng(weatherData.latitude, weatherData.longitude);
        float[] distanceResult = new float[1];
        // Writes the distance in metres from location 0 to the storm into distanceResult[0].
        Location.distanceBetween(currentLocation.latitude, currentLocation.longitude, tcData.latitude, tcData.longitude, distanceResult);
        float distanceMeters = distanceResult[0];
        float distanceKilometers = (float) (distanceMeters / 1000);
        String distance = "";
        // Unit 3 gives truncated miles: 160934 m is 160.934 km, and 160.934 / 1.60934 gives 100
        // miles; any other unit shows whole kilometres, here 160.
        if (distanceUnit == 3) {
            distance = String.format(getString(R.string.distance_miles_away),
                    new java.lang.StringBuilder("").append((int) (distanceKilometers / 1.60934)).toString());
        } else {
            distance = String.format(getString(R.string.distance_kilometers_away),
                    new java.lang.StringBuilder("").append((int) distanceKilometers).toString());
        }

        // shorten long storm names
        String desc = tcData.name;
        // Names over 25 characters keep their first 24 plus "...": a 30-character name becomes 27
        // characters, while one of exactly 25 stays whole.
        if (desc.length() > 25) {
            desc = desc.substring(0, 24) + "...";
        }

        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(tcData.latitude, tcData.longitude));
        // Stays empty when a field fails to parse, so the title then ends in " - ". Only
        // NumberFormatException is caught here; a date string shorter than 25 characters throws
        // from substring up to the catch in drawHurricaneTracks.
        String forecastDateInLocalTimezone = "";
        try {
            String forecastDate = tcData.dateTime;
            // The date string is read by fixed positions: year 0-3, month 5-6, day 8-9, hour
            // 11-12, minute 14-15, and a six-character zone offset at 19-24. The fields are set in
            // that offset's zone, so the calendar holds the storm's instant.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(WeatherUtils.getGmtOffsetString(forecastDate.substring(19, 25))));
            calendar.set(Calendar.YEAR, Integer.parseInt(forecastDate.substring(0, 4))); // date
            calendar.set(Calendar.MONTH, Integer.parseInt(forecastDate.substring(5, 7)) - 1);
            calendar.set(Calendar.DATE, Integer.parseInt(forecastDate.substring(8, 10)));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(forecastDate.substring(11, 13))); // time
            calendar.set(Calendar.MINUTE, Integer.parseInt(forecastDate.substring(14, 16)));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The title shows that instant in the device's time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE dd, HH:mm a");

            forecastDateInLocalTimezone = sdf.format(calendar.getTime());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        markerOptions = markerOptions.title(desc + " - " + forecastDateInLocalTimezone).snippet(distance);
        markerOptions.alpha(1.0f);
        markerOptions = markerOptions.icon(result == null ? null : BitmapDescriptorFactory.fromBitmap(result));

        map.addMarker(markerOptions);
    }

    /**
     * Draws one warning area as a translucent white polygon, stroke alpha 150 and fill alpha 70
     * out of 255. An empty vertex list draws nothing; a null list throws, and the catch in
     * drawHurricaneTracks then ends drawing of the remaining storms.
     */
    private void drawWarningPolygon(ArrayList<WindRadiusPoint> vertexes) {
        ArrayList<LatLng> points = new ArrayList<>();
        for (WindRadiusPoint vertex : vertexes) {
            points.add(new LatLng(vertex.latitude, vertex.longitude));
        }

        if (points.isEmpty()) {
            return;
        }

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(points);

        polygonOptions.strokeWidth(3);
        polygonOptions.strokeColor(Color.argb(150, 255, 255, 255));
        polygonOptions.fillColor(Color.argb(70, 255, 255, 255));
        map.addPolygon(polygonOptions);

    }

    /**
     * Picks the legend from the layer type: 22 shows the precipitation legend, 2 the temperature
     * legend in the user's unit, and any other layer hides it.
     */
    private void updateLegend() {
        ImageView legend = findViewById(R.id.legend);

        if (PrefsManager.getInstance().readBoolean(this, "key_show_legend", true)) {
            final int layerType = WeatherRepository.getRadarLayerType(this);
            if (legend != null) {
                if (layerType == 22) {
                    legend.setVisibility(View.VISIBLE); // rain
                    legend.setImageResource(R.drawable.radar_legend_precip);
                } else if (layerType == 2) {
                    legend.setVisibility(View.VISIBLE); // temperature

                    if (ApplicationUtilities.isCelsius(this)) {
                        legend.setImageResource(R.drawable.radar_legend_temp_c);
                    } else {
                        legend.setImageResource(R.drawable.radar_legend_temp_f);
                    }
                } else {
                    legend.setVisibility(View.GONE);
                }
            }
        } else {
            legend.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the frames and seek bar, forgets the tiles recorded so far, and schedules a
     * RadarRunnable 750 ms later. Calls within that delay replace the pending runnable, so only
     * the last one runs.
     */
    private void reloadRadar() {
        AppUtils.hasSubscription();

        needsReload = false;
        RadarFrameStore.frameBitmaps.clear();
        frameIndex = 0;
        seekBar.setProgress(0);

        // Tile records are cleared only once the tile overlay exists; clearing the overlay's cache
        // makes the map request every tile again.
        if (tileOverlay != null) {
            RadarFrameStore.southWestByTile.clear();
            RadarFrameStore.northEastByTile.clear();
            RadarFrameStore.visibleColumns.clear();
            RadarFrameStore.visibleRows.clear();

            runOnUiThread(() -> clearTileCache(this));

        }

        // drop a pending reload before scheduling a new one
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }

        handler = new Handler();
        refreshRunnable = new RadarRunnable(this, 1);
        long delay = 750;
        handler.postDelayed(refreshRunnable, delay);
    }

    // map camera functions

    public static void showFrameOverlay(RadarActivity radarActivity, int createdFrameIndex, Bitmap bmp) {
        // Runs on the UI thread, posted by showFrame. It labels the frame time, then replaces the
        // radar ground overlay with the bitmap stretched over southWest to northEast. frameTimes
        // may be absent or shorter than the frame list, and the label then keeps its old text.
        try {
            // set the time on text view
            if (RadarFrameStore.frameTimes != null && createdFrameIndex < RadarFrameStore.frameTimes.size()) {
                Calendar calendar = (Calendar) RadarFrameStore.frameTimes.get(createdFrameIndex);
                radarActivity.timeFormat.setTimeZone(calendar.getTimeZone());
                radarActivity.timeIndicator.setText(radarActivity.timeFormat.format(calendar.getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing is drawn until loadRadarFrames has set both corners; a box whose south latitude
        // is not below its north is skipped, as LatLngBounds rejects a south latitude above the
        // north.
        if (radarActivity.southWest == null || radarActivity.northEast == null || radarActivity.southWest.latitude >= radarActivity.northEast.latitude) {
            return;
        }
        radarActivity.overlayBounds = new LatLngBounds(radarActivity.southWest, radarActivity.northEast);

        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        new BitmapFactory.Options().inSampleSize = 2;
        GroundOverlayOptions overlayOptions = new GroundOverlayOptions();
        overlayOptions.image(descriptor);
        overlayOptions.positionFromBounds(radarActivity.overlayBounds);
        overlayOptions.clickable(false);
        overlayOptions.visible(true);

        // With hurricane tracks on, the radar frame is drawn half transparent.
        if (PrefsManager.getInstance().readBoolean(radarActivity, "hurricane_tracker", true)) {
            overlayOptions.transparency(0.5f);
        }

        if (radarActivity.radarOverlay != null) {
            radarActivity.radarOverlay.remove();
            radarActivity.radarOverlay.setVisible(false);
        }
        radarActivity.radarOverlay = radarActivity.map.addGroundOverlay(overlayOptions);
    }

    /**
     * Changes are applied only for a RESULT_OK return; in every case the animation restarts
     * afterwards unless the user paused it.
     */
    public static void onSettingsResult(RadarActivity radarActivity, ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // apply map styles
            radarActivity.applyMapStyle();

            // A change in the future-radar range reloads at once; a layer change further down only
            // sets needsReload, which the restart at the end passes on.
            if (radarActivity.lastFutureRadar24Hours != WeatherRepository.isFutureRadar24Hours(radarActivity)) {
                radarActivity.lastFutureRadar24Hours = WeatherRepository.isFutureRadar24Hours(radarActivity);
                radarActivity.reloadRadar();
            }

            if (radarActivity.showLegend != PrefsManager.getInstance().readBoolean(radarActivity, "key_show_legend", true)) {
                radarActivity.showLegend = PrefsManager.getInstance().readBoolean(radarActivity, "key_show_legend", true);
                ImageView legend = radarActivity.findViewById(R.id.legend);
                if (radarActivity.showLegend) {
                    radarActivity.updateLegend();
                } else {
                    legend.setVisibility(View.GONE);
                }
            }

            // A change in icon visibility clears the whole map and requests it again, so
            // onMapReady redraws icons, tracks and the tile overlay under the new setting.
            if (radarActivity.showWeatherIcons != PrefsManager.getInstance().readBoolean(radarActivity, "key_radar_display_weather_icon", true)) {
                radarActivity.showWeatherIcons = PrefsManager.getInstance().readBoolean(radarActivity, "key_radar_display_weather_icon", true);
                if (radarActivity.map != null) {
                    radarActivity.map.clear();
                }
                radarActivity.mapFragment = (SupportMapFragment) radarActivity.getSupportFragmentManager().findFragmentById(R.id.map);
                if (radarActivity.mapFragment != null) {
                    radarActivity.mapFragment.getMapAsync(radarActivity);
                }
            }

            int currentMapStyle = WeatherRepository.getRadarMapStyle(radarActivity);
            if (radarActivity.lastMapStyle != currentMapStyle) {
                WidgetHelper.getInstance(radarActivity).logStringEventAsync(radarActivity, "ca_radar", "radar_map_style", "style-" + WeatherRepository.getRadarMapStyle(radarActivity));
            }

            int currentLayerType = WeatherRepository.getRadarLayerType(radarActivity);
            // The old frame overlay is removed right away so the previous layer is not shown while
            // new frames load.
            if (radarActivity.lastLayerType != currentLayerType) {
                if (radarActivity.radarOverlay != null) {
                    radarActivity.radarOverlay.remove();
                    radarActivity.radarOverlay.setVisible(false);
                }
                radarActivity.seekBar.setProgress(0);
                WidgetHelper.getInstance(radarActivity).logStringEventAsync(radarActivity, "ca_radar", "radar_layer_select", "layer-" + WeatherRepository.getRadarLayerType(radarActivity));
                radarActivity.needsReload = true;
            }
        }

        if (!radarActivity.userPaused) {
            // Clearing isAnimating first lets startAnimation(false) restart the timer instead of
            // returning early.
            radarActivity.isAnimating = false;
            radarActivity.startAnimation(radarActivity.needsReload);
        }
    }

    /**
     * Flips the stored hurricane preference. Enabling adds the tracks on top of the map. Disabling
     * clears the whole map, so onMapReady has to add the weather icons, tile overlay and camera
     * again.
     */
    public static void toggleHurricaneTracker(RadarActivity radarActivity) {
        // The stored value defaults to on, so the first press with no stored value turns tracks
        // off.
        boolean enableHurricanes = !PrefsManager.getInstance().readBoolean(radarActivity, "hurricane_tracker", true);
        PrefsManager.getInstance().writeBoolean(radarActivity, "hurricane_tracker", enableHurricanes);
        radarActivity.setHurricaneButtonTint(enableHurricanes);
        if (enableHurricanes) {
            radarActivity.drawHurricaneTracks();
        } else {
            radarActivity.map.clear();
            radarActivity.onMapReady(radarActivity.map);
        }
    }

    public static void onRefreshRequested(RadarActivity radarActivity) {
        radarActivity.reloadRadar();
    }

    /**
     * Does nothing once the activity is finishing.
     */
    public static void setProgressVisible(RadarActivity radarActivity, boolean loading) {
        if (radarActivity.isFinishing()) {
            return;
        }
        if (!loading) {
            radarActivity.progressBar.setVisibility(View.GONE);
        } else {
            radarActivity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public static void clearTileCache(RadarActivity radarActivity) {
        radarActivity.tileOverlay.clearTileCache();
    }

    /**
     * Cancels any frame load, derives the extent of the tiles on screen, and starts a new
     * MapInfoTask for the camera centre and current layer. The two DispatchRunnable4 posts, with
     * false then true, bracket the cancel.
     */
    public static void loadRadarFrames(RadarActivity radarActivity) {
        radarActivity.updateLegend();

        radarActivity.runOnUiThread(new DispatchRunnable4(0, radarActivity, false));
        if (radarActivity.loadTask != null) {
            ((MapInfoTask) radarActivity.loadTask).cancelTask();
        }
        radarActivity.runOnUiThread(new DispatchRunnable4(0, radarActivity, true));

        // collect the loaded tile columns and rows; a run that wraps around is moved to the front
        ArrayList<Integer> wrappedRows = new ArrayList<>();
        ArrayList<Integer> wrappedColumns = new ArrayList<>();
        RadarFrameStore.frameColumns.clear();
        RadarFrameStore.frameRows.clear();
        // A HashSet drops repeated tile numbers, and sorting restores ascending order.
        ArrayList<Integer> uniqueColumns = new ArrayList<>(new HashSet<>(RadarFrameStore.visibleColumns));
        ArrayList<Integer> uniqueRows = new ArrayList<>(new HashSet<>(RadarFrameStore.visibleRows));

        Collections.sort(uniqueColumns);
        Collections.sort(uniqueRows);

        // Every column after the first gap goes to the wrapped list. Sorted columns 0, 1, 2, 1021,
        // 1022, 1023 give a run 0, 1, 2 and wrapped 1021, 1022, 1023; as 0 is below 1021 the final
        // order is 1021, 1022, 1023, 0, 1, 2.
        int prev = 0;
        for (int i = 0; i < uniqueColumns.size(); i++) {
            if (i == 0) {
                prev = uniqueColumns.get(i);
                RadarFrameStore.frameColumns.add(prev);
                continue;
            }

            if (prev + 1 == uniqueColumns.get(i)) {
                prev = uniqueColumns.get(i);
                RadarFrameStore.frameColumns.add(prev);
            } else {
                wrappedColumns.add(uniqueColumns.get(i));
            }
        }

        if (RadarFrameStore.frameColumns.size() != 0 && wrappedColumns.size() != 0) {
            if ((Integer) RadarFrameStore.frameColumns.get(0) < wrappedColumns.get(0)) {
                wrappedColumns.addAll(RadarFrameStore.frameColumns);
                RadarFrameStore.frameColumns.clear();
                RadarFrameStore.frameColumns.addAll(wrappedColumns);
            }
        }

        prev = 0;
        // Rows follow the same rule as columns.
        for (int i = 0; i < uniqueRows.size(); i++) {
            if (i == 0) {
                prev = uniqueRows.get(i);
                RadarFrameStore.frameRows.add(prev);
                continue;
            }

            if (prev + 1 == uniqueRows.get(i)) {
                prev = uniqueRows.get(i);
                RadarFrameStore.frameRows.add(prev);
            } else {
                wrappedRows.add(uniqueRows.get(i));
            }
        }

        if (RadarFrameStore.frameRows.size() != 0 && wrappedRows.size() != 0) {
            if ((Integer) RadarFrameStore.frameRows.get(0) < wrappedRows.get(0)) {
                wrappedRows.addAll(RadarFrameStore.frameRows);
                RadarFrameStore.frameRows.clear();
                RadarFrameStore.frameRows.addAll(wrappedRows);
            }
        }

        // The south-west corner comes from the first column and last row, the north-east from the
        // last column and first row; in map tile numbering higher rows lie further south. If
        // either list is empty the previous corners stay.
        if (RadarFrameStore.frameColumns.size() > 0 && RadarFrameStore.frameRows.size() > 0) {
            radarActivity.southWest = RadarFrameStore.southWestByTile.get(RadarTileCache.tileKey((Integer) RadarFrameStore.frameColumns.get(0), (Integer) RadarFrameStore.frameRows.get(RadarFrameStore.frameRows.size() - 1)));
            radarActivity.northEast = RadarFrameStore.northEastByTile.get(RadarTileCache.tileKey((Integer) RadarFrameStore.frameColumns.get(RadarFrameStore.frameColumns.size() - 1), (Integer) RadarFrameStore.frameRows.get(0)));
        }

        // The task holds only a weak reference, so it does not keep a finished activity in memory.
        WeakReference<RadarActivity> activityRef = new WeakReference<>(radarActivity);
        // cameraCenter must already be set by a camera callback, or this line throws.
        radarActivity.loadTask = new MapInfoTask(activityRef, radarActivity.cameraCenter, radarActivity.cameraCenter.latitude, radarActivity.cameraCenter.longitude, WeatherRepository.getRadarLayerType(radarActivity.getApplicationContext()), radarActivity.loadCallback);
        radarActivity.loadTask.execute();
    }

    /**
     * Sets up gestures, listeners, the camera and the radar tile overlay
     */
    private void configureMap() {

        if (userLocation == null) {
            return;
        }

        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);

        // Zoom stays between 5 and 10, so saved zoom values and RadarFrameStore.cameraZoom stay in
        // that range.
        map.setMaxZoomPreference(10.0f);
        map.setMinZoomPreference(5.0f);

        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        // The activity itself handles every camera event and the map-loaded callback.
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraMoveListener(this);
        map.setOnCameraMoveCanceledListener(this);
        map.setOnMapLoadedCallback(this);

        final LatLng userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        // Opens at the saved zoom, 6 when none is stored.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, PrefsManager.getInstance().readInt(this, 6, "radar_user_zoom")));

        // use the tile provider
        RadarTileProvider tileProvider = new RadarTileProvider(this);

        // add the radar overlay to the map
        RadarFrameStore.southWestByTile.clear();
        // RadarFrameStore is emptied just before the new overlay starts asking for tiles.
        RadarFrameStore.northEastByTile.clear();
        RadarFrameStore.visibleColumns.clear();
        RadarFrameStore.visibleRows.clear();
        tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));

        applyMapStyle();
    }

    /**
     * Codes 2, 3 and 4 select satellite, terrain and hybrid; 101 and 102 use the normal map with a
     * bundled JSON style; any other code is the plain normal map with no style. A missing style
     * resource is only logged.
     */
    private void applyMapStyle() {
        if (map == null) {
            return;
        }
        toolbar.setBackgroundColor(Color.BLACK);
        try {
            switch (WeatherRepository.getRadarMapStyle(this)) {
                case 2:
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 3:
                    map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    break;
                case 4:
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;

                case 101:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_gray_01));
                    break;

                case 102:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_radar_grey_dark));
                    break;

                default:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    map.setMapStyle(null);
                    break;
            }

        } catch (Resources.NotFoundException e) {
            AppLogger.log(this, "[map] error setting style, " + e.getMessage());
        }
    }

    private ActivityResultLauncher<Intent> settingsLauncher;
    /**
     * Created as a field initialiser, so it exists before onCreate registers it with the launcher.
     */
    private final ActivityResultCallback<ActivityResult> activityResultCallback = result -> onSettingsResult(this, result);

    @Override
    public void onCameraIdle() {
        // Zoom is truncated to a whole number, so 6.8 counts as 6; the zoom event is logged only
        // when that whole value changes.
        cameraCenter = map.getCameraPosition().target;
        int cameraZoom = (int) map.getCameraPosition().zoom;

        AppLogger.log(this, "[rad] zoom, cameraZoom = " + RadarFrameStore.cameraZoom + ", " + map.getCameraPosition().zoom);
        if (RadarFrameStore.cameraZoom != cameraZoom) {
            RadarFrameStore.cameraZoom = cameraZoom;
            WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_radar", "radar_zoom", "zoom-" + RadarFrameStore.cameraZoom);
        }

        // After the map has loaded, each settle stops the animation, cancels the frame load and
        // marks a reload. Since onCameraMoveStarted sets userPaused on any camera move, the reload
        // then waits for the play button, which passes needsReload on.
        if (mapLoaded) {
            moveCount++;

            runOnUiThread(new ViewVisibilityRunnable(0, this, true));
            isAnimating = false;
            if (animationTimer != null) {
                animationTimer.cancel();
                animationTimer.purge();
                animationTimer = null;
            }

            runOnUiThread(new DispatchRunnable4(0, this, false));
            if (loadTask != null) {
                ((MapInfoTask) loadTask).cancelTask();
            }
            frameIndex = 0;
            needsReload = true;
            if (!userPaused) {
                startAnimation(true);
            }
        }
    }

    @Override
    public void onCameraMove() {
        cameraCenter = map.getCameraPosition().target;
    }

    @Override
    public void onCameraMoveCanceled() {
    }

    @Override
    public void onCameraMoveStarted(int i) {
        cameraCenter = map.getCameraPosition().target;

        runOnUiThread(new ViewVisibilityRunnable(0, this, true));
        // Any camera move counts as a user pause, so the animation stays stopped until play is
        // pressed.
        userPaused = true;
        runOnUiThread(new ViewVisibilityRunnable(0, this, true));
        isAnimating = false;
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer.purge();
            animationTimer = null;
        }
    }

    /**
     * Cancels and drops the timer so no further tick runs; resumeUpdates calls this before
     * emptying the frame list.
     */
    private void stopAnimation() {
        runOnUiThread(new ViewVisibilityRunnable(0, this, true));
        isAnimating = false;

        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer.purge();
            animationTimer = null;
        }
    }

    /**
     * With reload true, this triggers a refresh through the radar runnable. With false, it
     * restarts the frame timer, replacing any timer already running.
     */
    private void startAnimation(boolean reload) {
        // A running timer is left alone unless a reload is requested; the reload path leaves
        // isAnimating unchanged.
        if (isAnimating && !reload) return;

        runOnUiThread(new ViewVisibilityRunnable(0, this, false));
        // start animation
        if (reload) {
            Runnable snapshotTask = new RadarRunnable(this, 0);
            runOnUiThread(snapshotTask);
        } else {
            isAnimating = true;
            if (animationTimer != null) {
                animationTimer.cancel();
                animationTimer.purge();
                animationTimer = null;
            }

            animationTimer = new Timer();
            // A one-element array so the anonymous task can change the flag between ticks.
            final boolean[] firstElapsed = {true};
            TimerTask animationTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Ticks run on the Timer thread. A null bitmap at frameIndex makes the tick
                    // return without advancing, so the animation waits on that frame.
                    if (frameIndex < RadarFrameStore.frameBitmaps.size()) {
                        if (RadarFrameStore.frameBitmaps.get(frameIndex) == null) {
                            return;
                        }

                        // The first tick draws directly; later ticks move the seek bar, whose
                        // onProgressChanged calls showFrame. setProgress with the value the bar
                        // already holds does not call the listener, so the first frame would
                        // otherwise not be drawn.
                        if (firstElapsed[0]) {
                            showFrame(frameIndex, false);
                        } else {
                            // in case the user moves the slider while the animation runs
                            seekBar.setProgress(frameIndex);
                        }
                        firstElapsed[0] = false;

                        frameIndex++;
                        // Eight frames: after index 7 the next tick shows index 0.
                        if (frameIndex >= 8) {
                            frameIndex = 0;
                        }
                    }
                }
            };

            // a higher speed preference gives a shorter frame interval
            int speed = 100 - PrefsManager.getInstance().readInt(this, 50, "radar_animation_speed");
            // The default speed of 50 gives 3000 * 50 / 100 = 1500 ms, 80 gives 600 ms, and 100
            // makes speed 0 and uses 500 ms. The first tick comes after one interval.
            int intervalMillis = speed == 0 ? 500 : (3000 * speed) / 100;
            animationTimer.scheduleAtFixedRate(animationTimerTask, intervalMillis, intervalMillis);
        }
    }

    @Override
    public void onClick(View view) {
        // Play clears the pause flag and reloads first when a camera move or layer change has left
        // needsReload set.
        if (view.getId() == R.id.btnPlay) {
            runOnUiThread(new ViewVisibilityRunnable(0, this, false));
            userPaused = false;

            startAnimation(needsReload);
        } else if (view.getId() == R.id.btnPause) {
            runOnUiThread(new ViewVisibilityRunnable(0, this, true));
            userPaused = true;

            runOnUiThread(new ViewVisibilityRunnable(0, this, true));
            isAnimating = false;

            if (animationTimer != null) {
                animationTimer.cancel();
                animationTimer.purge();
                animationTimer = null;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // User drags and the timer's setProgress calls both arrive here; only drags move
        // frameIndex.
        showFrame(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onMapLoaded() {
        // Enables camera-driven reloads and schedules the first radar load.
        mapLoaded = true;
        reloadRadar();
    }

    /**
     * Called from the seek bar and from the timer thread; the overlay work is posted to the UI
     * thread.
     */
    public void showFrame(int frame, boolean fromUser) {
        if (frame >= RadarFrameStore.frameBitmaps.size()) {
            return;
        }

        // A drag sets frameIndex so the animation continues from the chosen frame.
        if (fromUser) {
            frameIndex = frame; // reset baseline time
            if (frame == 8) {
                frameIndex = 0;
            }
        }

        // the frame list may have changed in the meantime
        if (RadarFrameStore.frameBitmaps.size() - 1 < frame) {
            return;
        }

        Bitmap bmp = (Bitmap) RadarFrameStore.frameBitmaps.get(frame);
        if (bmp == null) {
            return;
        }

        // frame and bmp are captured now, so a later change to frameIndex or the frame list does
        // not change what this post draws.
        runOnUiThread(() -> RadarActivity.showFrameOverlay(RadarActivity.this, frame, bmp));

    }
}
