/*
 * Lets the user pick a fixed weather location by searching for a place name. searchLocations
 * checks connectivity, shows a progress dialog and passes the typed text to LocationGeocoder.
 * searchCallback later dismisses that dialog and hands the found locations, with code 3, to a
 * RunOnUiRunnable on the UI thread. showLocationChoices lists the matches in a dialog, and
 * selectLocation applies a chosen index: it stores the location as fixed, turns off device
 * location, requests a weather update, sets "locationInitialized", refreshes widgets and opens
 * WeatherForecastActivity. Once that preference is set, onCreate returns the widget result and
 * finishes without inflating a layout.
 */
package com.zalrotra.digitalclockweather;

import app.core.AppLogger;
import app.core.BroadcastHelper;
import app.core.ConnectivityUtils;
import app.core.FocusChangeListener;
import app.core.ForecastLoader;
import app.core.DeviceLocationManager;
import app.core.LocationGeocoder;
import app.core.LocationItemClickListener;
import app.core.LocationRepository;
import app.core.LocationSearchListener;
import app.core.PrefsManager;
import app.core.RunOnUiRunnable;
import app.core.ToolbarActivity;
import app.core.WeatherData2;
import app.core.WeatherUpdater;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.ArrayList;

public class LocationSetupActivity extends ToolbarActivity implements View.OnClickListener {

    public static final int defaultValue = 0;
    /** Read (and unused) by FocusChangeListener's set-up branch. */
    public static final int stateFlag = 0;
    /**
     * Static, so it outlives one instance; onCreate assigns it only when the
     * "launch_weather_forecast" extra is present, so an intent without that extra keeps the
     * previous value. It is true only for the exact string "1".
     */
    private static boolean launchWeatherForecast;
    /**
     * Rebuilt on every showLocationChoices call, even when the repository turns out to be null.
     */
    private static ArrayList<String> locationNames;
    /**
     * Receives the dialog that searchLocations passed to findLocations. Any exception while
     * dismissing it is printed and swallowed, so the results are still handed to the UI thread
     * afterwards.
     */
    ForecastLoader searchCallback = new ForecastLoader() {

        @Override
        public final void showProgress(ProgressDialog progress,
                              LocationRepository foundLocations) {
            try {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocationSetupActivity.this.runOnUiThread(new RunOnUiRunnable(LocationSetupActivity.this, foundLocations, 3));
        }
    };
    /**
     * Passed to WeatherUpdater.requestUpdate by selectLocation; its refreshWidget only broadcasts
     * "update_weather".
     */
    ForecastLoader callback = new UpdateWeatherCallback();
    /**
     * Null until onCreate sets it: to the application context when one exists, otherwise to the
     * activity. Preference, location-manager and string lookups all go through it.
     */
    private Context context = null;
    private ImageView pinImage;
    private EditText searchEditText;
    private TextView locationText;
    private LinearLayout searchLayout;
    private TextView searchTitle;
    private TextView locationTitle;
    private TextView retryButton;
    private LinearLayout enterLocationLayout;
    private LinearLayout locationResultLayout;
    private ProgressDialog progressDialog;
    /**
     * Set by showLocationChoices, then dismissed and cleared in onPause.
     */
    AlertDialog locationDialog = null;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * choice must be a valid index into locations. A blank locationName is replaced by
     * fullLocationName; a null one is left as is.
     */
    public static void selectLocation(LocationSetupActivity setupActivity, LocationRepository locations, int choice) {
        // For example, choice 2 shows the third result's fullLocationName in locationText, and
        // that same WeatherData2 is later stored as the fixed location.
        setupActivity.locationText.setText(locations.get(choice).fullLocationName);
        if (locations.get(choice).locationName != null) {
            if (locations.get(choice).locationName.trim().equals("")) {
                locations.get(choice).locationName = locations.get(choice).fullLocationName;
            }
        }

        // The preference is written false here and again inside the try below, so it is already
        // off even if a later step throws.
        PrefsManager.getInstance().writeBoolean(setupActivity, "useMyLocation", false);
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    setupActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(setupActivity.searchEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WeatherData2 lData = locations.get(choice);

        setupActivity.enterLocationLayout.setVisibility(View.GONE);
        // All remaining steps share one try, so an exception ends the sequence where it occurs. If
        // setFixedLocation throws, for example, no update is requested, "locationInitialized"
        // stays unset and the activity stays open.
        try {
            AppLogger.log(setupActivity, "LocationSetupActivity.setCurrentLocation ***");
            PrefsManager.getInstance().writeBoolean(setupActivity, "useMyLocation", false);
            DeviceLocationManager.getInstance(setupActivity.context).setUseDeviceLocation("LocationSetupActivity", false);
            AppLogger.log(setupActivity, "Calling processFixedLocation...");
            DeviceLocationManager.getInstance(setupActivity.context).setFixedLocation(lData);

            // This branch only logs the first stored address; it does not change what is
            // requested.
            if (LocationRepository.getInstance(setupActivity.context).count() > 0) {
                AppLogger.log(setupActivity, "Requesting weather data, " +
                        LocationRepository.getInstance(setupActivity.context).get(0).address);
            } else {
                AppLogger.log(setupActivity, "no locations found...");
            }
            WeatherUpdater.requestUpdate(setupActivity,
                    setupActivity.callback, 0, "LocationSetupActivity.setCurrentLocation", true);
            // With this flag set, a later onCreate skips the setup screen and returns the widget
            // result straight away.
            PrefsManager.getInstance().writeBoolean(setupActivity, "locationInitialized", true);
            BroadcastHelper.updateWidgets(setupActivity);

            Intent intent = new Intent(setupActivity.getBaseContext(), WeatherForecastActivity.class);
            setupActivity.startActivity(intent);

            setupActivity.returnWidgetResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean handleEditorAction(LocationSetupActivity setupActivity, int actionId) {
        // Returns true only for the search action, after starting a search; any other action
        // returns false and does nothing. Unlike the Find button path in onClick, this path does
        // not check the text for blanks.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            setupActivity.searchLocations();
            return true;
        } else {
            return false;
        }
    }

    public static void showLocationChoices(final LocationSetupActivity setupActivity, LocationRepository locations) {
        CharSequence[] items = null;

        // The list is reset before the null check, so a null repository leaves it empty and shows
        // no dialog.
        locationNames = new ArrayList<>();
        if (locations == null) {
            return;
        }
        try {
            if (locations.count() > 0) {
                //search was successful...
            } else {
                AppLogger.showMessage(setupActivity.context, setupActivity.getResources().getString(R.string.msg_no_matching_locations_found));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Names are added in repository order, so dialog position i corresponds to
        // locations.get(i), the kind of index selectLocation takes as choice.
        for (int i = 0; i < locations.count(); i++) {
            locationNames.add(locations.get(i).fullLocationName);
        }

        try {
            items = locationNames.toArray(new CharSequence[locationNames.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(setupActivity);
            builder.setTitle(setupActivity.context.getString(R.string.selectLocation_name));
            builder.setItems(items, new LocationItemClickListener(setupActivity, locations, 1));
            setupActivity.locationDialog = builder.create();
            setupActivity.locationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void searchLocations() {
        // When offline, a message is shown and neither a dialog nor a lookup is started.
        if (!ConnectivityUtils.isNetworkConnectedSafe(context)) {
            AppLogger.showMessage(LocationSetupActivity.this,
                    getResources().getString(R.string.msg_no_internet_connecton_for_location));
            return;
        }

        // Kept in a field so onPause can dismiss it if the activity leaves the foreground during a
        // search.
        progressDialog = new ProgressDialog(LocationSetupActivity.this);
        try {
            progressDialog.setTitle(getResources().getString(R.string.ls_searching_for_locations));
            progressDialog.setMessage(getResources().getString(R.string.ls_please_wait));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String location = searchEditText.getText().toString();
        LocationGeocoder lTask = new LocationGeocoder();
        lTask.findLocations(context, ApplicationUtilities.getWeatherLanguage(this)
                , progressDialog, location, searchCallback);
    }

    private void returnWidgetResult() {
        // Any extras, even without a widget id, produce RESULT_OK, with INVALID_APPWIDGET_ID as
        // the fallback id. With no extras no result is set, and finish runs in both cases.
        Bundle extras = getIntent().getExtras();
        int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
        }
        finish();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFind:
                String location = searchEditText.getText().toString();
                // trim makes input of only spaces count as empty, so the user gets a prompt
                // instead of a search.
                if (location.trim().equals("")) {
                    AppLogger.showMessage(LocationSetupActivity.this, context
                            .getResources().getString(R.string.ls_please_enter_location));
                    return;
                } else {
                    searchLocations();
                }
                break;

            case R.id.txtRetry:
                // Swaps back to the search views: the search area, title, pin and location title
                // become visible, while the result area and the Retry button are hidden.
                searchLayout.setVisibility(View.VISIBLE);
                searchTitle.setVisibility(View.VISIBLE);
                searchTitle.setText(context.getResources().getString(R.string.ls_searching));
                locationResultLayout.setVisibility(View.GONE);
                pinImage.setVisibility(View.VISIBLE);
                locationTitle.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is routed to handleBackPressed, which returns the widget result and finishes in
        // place of the default back behaviour.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                handleBackPressed();
            }
        });

        AppLogger.log(LocationSetupActivity.this, "LocationSetupActivity.onCreate");

        context = LocationSetupActivity.this;
        if (getApplicationContext() != null)
            context = getApplicationContext();

        try {
            if (getIntent() != null) {
                if (getIntent().getStringExtra("launch_weather_forecast") != null) {
                    launchWeatherForecast = getIntent().getStringExtra("launch_weather_forecast").equals("1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchWeatherForecast = false;
        }
        AppLogger.log(LocationSetupActivity.this, "isLaunchWeatherForecast = " + launchWeatherForecast);

        // check if location has been initialized
        try {
            // Returning here comes before setContentView, so no layout is inflated and the view
            // fields stay null; returnWidgetResult has already called finish.
            if (PrefsManager.getInstance().readBoolean(context, "locationInitialized", false)) {
                returnWidgetResult();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.quick_setup);
        initToolbar().setNavigationIcon(R.drawable.ic_settings);
        setTitle2(getResources().getString(R.string.selectLocation_name));
        setDisplayHomeAsUp(false);

        searchLayout = findViewById(R.id.searchLayout);
        searchTitle = findViewById(R.id.searchTitle);
        Button findButton = findViewById(R.id.btnFind);
        enterLocationLayout = findViewById(R.id.enterLocationLayout);
        locationResultLayout = findViewById(R.id.locationResultLayout);
        locationText = findViewById(R.id.location);
        searchEditText = findViewById(R.id.editFindLocation);
        pinImage = findViewById(R.id.imgLocationPin);
        locationTitle = findViewById(R.id.locationTitle);
        retryButton = findViewById(R.id.txtRetry);
        retryButton.setOnClickListener(this);
        searchTitle.setText(getResources().getString(R.string.ls_searching));
        locationResultLayout.setVisibility(View.GONE);

        findButton.setOnClickListener(this);

        try {
            searchEditText.setOnEditorActionListener(new LocationSearchListener(LocationSetupActivity.this));
            searchEditText.setOnFocusChangeListener(new FocusChangeListener(LocationSetupActivity.this, 0));
            searchEditText.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //hide edit location
        searchLayout.setVisibility(View.GONE);
        searchTitle.setVisibility(View.GONE);
        // show location result
        locationResultLayout.setVisibility(View.VISIBLE);
        // The screen opens in the result state: pin, location title and Retry are hidden, and
        // locationText shows the manual-entry prompt until selectLocation replaces it with a
        // chosen name.
        locationTitle.setVisibility(View.GONE);
        pinImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        locationText.setVisibility(View.VISIBLE);
        locationText.setText(context.getResources().getString(R.string.lbr_enter_location_manually));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent evt) {
        return super.onKeyDown(keyCode, evt);
    }

    @Override
    public final void onPause() {
        // Both dialogs are dismissed before the finish below, so neither one stays showing after
        // the activity ends.
        if (locationDialog != null) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
                locationDialog = null;
            }
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // This block only writes log lines; it neither requests nor cancels a location.
        try {
            AppLogger.log(LocationSetupActivity.this, "Cancelling currentLocation...");
            boolean initialized = PrefsManager.getInstance().readBoolean(context, "locationInitialized", false);
            if (!initialized) {
                AppLogger.log(LocationSetupActivity.this, "Calling requestLocation...");
            }
            if (DeviceLocationManager.getInstance(context) == null) {
                AppLogger.log(LocationSetupActivity.this, "LocationSetupActivity, myLocation is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
        // Finishing on every pause means that leaving the screen, even briefly, ends it.
        finish();
    }

    public final void handleBackPressed(){
        returnWidgetResult();
    }
}
