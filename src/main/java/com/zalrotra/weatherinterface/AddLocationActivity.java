/*
 * Lets the user type a place name, look it up, pick one match from a dialog, and store it either
 * as an extra saved location or over the default entry. The search button or the keyboard search
 * action runs searchLocations, which hands the text to LocationGeocoder with searchCallback; that
 * callback dismisses the spinner and builds the match list on the UI thread. selectLocation
 * records the chosen entry, reveals the OK button and immediately calls saveLocation, which writes
 * the repository and, outside initial setup, requests a weather update whose addCallback finishes
 * with RESULT_OK. The fields selectedLocation and progressDialog and the three flags read from the
 * launching intent are shared by all of these steps.
 */
package com.zalrotra.weatherinterface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.AddLocationFocusListener;
import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.AppLogger;
import app.core.BroadcastHelper;
import app.core.ConnectivityUtils;
import app.core.ForecastLoader;
import app.core.DeviceLocationManager;
import app.core.LocationEditorActionListener;
import app.core.LocationGeocoder;
import app.core.LocationItemClickListener;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.PrefsManager;
import app.core.ToolbarActivity;
import app.core.WeatherData2;
import app.core.WeatherUpdater;
import app.core.WidgetHelper;
import net.elrilin.ads.share.AdHost;

/**
 * Handles clicks for both the search and OK buttons through onClick.
 */
public class AddLocationActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Index of the repository entry that is overwritten in place when the location is not added as
     * an extra one.
     */
    public final static int defaultValue = 0;
    /**
     * Stays null until selectLocation runs; saveLocation and addCallback dereference it.
     */
    private WeatherData2 selectedLocation = null;

    /**
     * Both flags are true only when the matching string extra is exactly "1".
     */
    private boolean addToMyLocations = false;
    private boolean setManualLocation = false;
    /**
     * Shared by the search and save steps; a later dialog replaces the reference, and onPause or a
     * callback dismisses whichever is current.
     */
    private ProgressDialog progressDialog = null;
    private ArrayList<String> locationNames = null;

    /**
     * When true, no weather update is requested, and saveLocation finishes the activity itself
     * with RESULT_OK.
     */
    private boolean initialSetup = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for the window.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent in = getIntent();
        // Cancelled is set first so that leaving by back or home reports cancel unless a save
        // later overwrites the result.
        setResult(RESULT_CANCELED, in);

        try {
            if (in.hasExtra("initial_setup")) {
                // Only the int value 1 enables setup mode; a missing extra or any other value
                // leaves it false.
                initialSetup = in.getIntExtra("initial_setup", 0) == 1;
            }

            if (in.getStringExtra("p_add_to_ml") != null) {
                addToMyLocations = in.getStringExtra("p_add_to_ml").equals("1");
            }

            if (in.getStringExtra("p_set_manual_location") != null) {
                setManualLocation = in.getStringExtra("p_set_manual_location").equals("1");
            }
        } catch (Exception e) {
            // A failure while reading the extras leaves the remaining flags at their default of
            // false.
            e.printStackTrace();
        }

        setContentView(R.layout.location_add);
        initToolbar();
        setTitle2(getResources().getString(R.string.selectLocation_name));

        setDisplayHomeAsUp(true);

        // ads
        AdsManager m = AdsHelper.getAdsManager(getApplicationContext());
        AdHost.AdHostBuilder adBuilder = new AdHost.AdHostBuilder(this);
        adBuilder.setActivityRef(new WeakReference<>(this));
        adBuilder.setViewGroupId(R.id.adLayout);
        adBuilder.setUnitId("BANNER_GENERAL");
        // Shows a banner in the adLayout container; null is passed as the second argument.
        m.loadBanner(adBuilder.build(), null);

        WidgetHelper.getInstance(this).logEventAsync(this, "pv_ut_select_location");

        Button b = findViewById(R.id.btnSearch);
        if (b != null) {
            b.setOnClickListener(this);
        }

        b = findViewById(R.id.btnOk);
        if (b != null) {
            b.setOnClickListener(this);
            // Hidden until a location has been chosen; selectLocation makes it visible.
            b.setVisibility(View.GONE);
        }

        TextView textSelectedLocation = findViewById(R.id.textSelectedLocation);
        textSelectedLocation.setText("");

        EditText editLocation = findViewById(R.id.editLocation);
        // Both listeners receive this activity so they can call back into it.
        editLocation.setOnEditorActionListener(new LocationEditorActionListener(this));
        editLocation.setOnFocusChangeListener(new AddLocationFocusListener(this));
        editLocation.requestFocus();
    }

    /**
     * Receives the geocoder's matches through showProgress, the only method it overrides.
     */
    ForecastLoader searchCallback = new ForecastLoader() {
        @Override
        public void showProgress(ProgressDialog progress, LocationRepository locData) {
            AppLogger.log(AddLocationActivity.this, "[loc] gotMatchingLocations...");
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            AppLogger.log(AddLocationActivity.this, "[loc] select location");

            // Posting to the UI thread lets the dialog be built whatever thread the geocoder calls
            // back on.
            AddLocationActivity.this.runOnUiThread(() -> showLocationList(AddLocationActivity.this, locData));
        }
    };

    /**
     * Called with an index into the matches; besides showing the choice, it saves at once, so a
     * later OK tap runs saveLocation a second time.
     */
    public static void selectLocation(AddLocationActivity activity, LocationRepository locationData, int index) {

        // get data and display a confirmation message
        activity.selectedLocation = locationData.get(index);

        try {
            TextView textSelectedLocation = activity.findViewById(R.id.textSelectedLocation);
            // The resource string is a format taking the full name; a missing resource is caught
            // so the OK button and keyboard steps still run.
            textSelectedLocation.setText(String.format(activity.getResources().getString(R.string.selected_location), locationData.get(index).fullLocationName));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        Button b = activity.findViewById(R.id.btnOk);
        if (b != null) {
            b.setVisibility(View.VISIBLE);
        }

        EditText editLocation = activity.findViewById(R.id.editLocation);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the soft keyboard using the edit field's window token.
            imm.hideSoftInputFromWindow(editLocation.getWindowToken(), 0);
        }

        activity.saveLocation();
    }

    private void searchLocations() {

        EditText editLocation = findViewById(R.id.editLocation);

        // nothing to search for
        if (editLocation.getText().toString().equals("")) {
            return;
        }

        if (!ConnectivityUtils.isNetworkConnectedSafe(getApplicationContext())) {
            AppLogger.showMessage(AddLocationActivity.this, getResources().getString(R.string.msg_no_internet_connecton_for_location));
            return;
        }

        try {
            // If show throws, progressDialog keeps its previous value, possibly null, and that
            // value is passed on to the geocoder.
            progressDialog = ProgressDialog.show(this,
                    getString(R.string.ls_searching_for_locations),
                    getString(R.string.ls_please_wait));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String searchLocation = editLocation.getText().toString();

        AppLogger.log(getApplicationContext(), "[loc] find, calling FMLT");

        LocationGeocoder loc = new LocationGeocoder();
        // The dialog is passed along so searchCallback can dismiss it once results arrive.
        loc.findLocations(getApplicationContext(), ApplicationUtilities.getWeatherLanguage(this), progressDialog,
                searchLocation, searchCallback);
    }

    private void saveLocation() {
        try {
            if (addToMyLocations) {
                AppLogger.log(AddLocationActivity.this.getApplicationContext(), "[loc] Adding to my locations...");

                // Duplicates are detected by locationId; the OK button is hidden again and the
                // result is reset to cancelled.
                if (LocationRepository.getInstance(getApplicationContext()).contains(selectedLocation.locationId)) {
                    AppLogger.showMessage(AddLocationActivity.this, getResources().getString(R.string.msg_location_already_exists));

                    Button b = findViewById(R.id.btnOk);
                    if (b != null) {
                        b.setVisibility(View.GONE);
                    }

                    setResult(RESULT_CANCELED, getIntent());
                } else {
                    int newIndex;

                    // A copy is stored, so later changes to selectedLocation do not touch the
                    // repository entry.
                    LocationRepository.getInstance(getApplicationContext()).add(new WeatherData2(selectedLocation));
                    LocationUtils.saveLocations(this, LocationRepository.getInstance(getApplicationContext()), false);
                    // The update targets the last position; for example, with three entries after
                    // the add, newIndex is 2.
                    newIndex = LocationRepository.getInstance(getApplicationContext()).count() - 1;

                    // get some data to display
                    AppLogger.log(AddLocationActivity.this.getApplicationContext(), "[loc] Requesting weather update for location " + newIndex);
                    // This spinner replaces the search dialog reference; addCallback or onPause
                    // dismisses it.
                    progressDialog = new ProgressDialog(new ContextThemeWrapper(AddLocationActivity.this, android.R.style.Theme_Holo_Light_Dialog));
                    progressDialog.setMessage(getResources().getString(R.string.msg_please_wait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();

                    // During initial setup addCallback never runs, so the finish below closes the
                    // activity instead.
                    if (!initialSetup) {
                        // no update during the initial setup
                        WeatherUpdater.requestUpdate(getApplicationContext(), addCallback, newIndex, "SelectLocation", false);
                    }
                }
            } else {
                // clear current location first
                DeviceLocationManager.getInstance(getApplicationContext()).clearLastLocationName();

                // check if we set the location manually
                if (setManualLocation) {
                    // disable "my location" option
                    DeviceLocationManager.getInstance(getApplicationContext()).setUseDeviceLocation("AddLocationActivity", false);
                    // The "useMyLocation" preference is cleared along with the device location
                    // setting, so manual choices stick.
                    PrefsManager.getInstance().writeBoolean(this, "useMyLocation", false);
                }

                AppLogger.log(getApplicationContext(), "[loc] add, tz=" + selectedLocation.timezone);
                // Copies the chosen data into the existing entry 0 rather than replacing the
                // object.
                LocationRepository.getInstance(getApplicationContext()).get(defaultValue).copyFrom(selectedLocation);
                LocationUtils.saveLocations(this, LocationRepository.getInstance(getApplicationContext()), false);
                // get some data to display

                if (!initialSetup) {
                    // no update during the initial setup
                    WeatherUpdater.requestUpdate(getApplicationContext(), addCallback, defaultValue, "SelectLocation", false);
                }
            }

            // Marks setup done and returns RESULT_OK without waiting for any weather data.
            if (initialSetup) {
                PrefsManager.getInstance().writeBoolean(this, "locationInitialized", true);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        } catch (Exception e) {
            // Any failure is only printed; the activity stays open with its current result.
            e.printStackTrace();
        }
    }

    /**
     * Passed to WeatherUpdater.requestUpdate; its refreshWidget dismisses the spinner, refreshes
     * widgets and closes with the chosen id.
     */
    ForecastLoader addCallback = new ForecastLoader() {
        @Override
        public void refreshWidget(Context context, int appWidgetId, boolean done) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            BroadcastHelper.updateWidgets(getApplicationContext());

            Intent in = getIntent();
            // The caller receives the chosen locationId in the "selectedLocation" extra of the
            // result intent.
            in.putExtra("selectedLocation", selectedLocation.locationId);
            setResult(RESULT_OK, in);
            finish();
        }
    };

    public static void showLocationList(AddLocationActivity activity, LocationRepository locData) {

        // The name list is rebuilt on every call, so earlier matches never carry over.
        activity.locationNames = new ArrayList<>();
        boolean resultsFound = true;

        try {
            if (locData != null) {
                // A null result or a count of zero shows a no-matches message and stops before any
                // dialog is built.
                if (locData.count() <= 0) {
                    resultsFound = false;
                    AppLogger.log(activity, "[loc] count = 0...");
                }
            } else {
                resultsFound = false;
                AppLogger.log(activity, "[loc] null...");
            }

            if (!resultsFound) {
                AppLogger.showMessage(activity.getApplicationContext(), activity.getResources().getString(R.string.msg_no_matching_locations_found));
                return;
            }
        } catch (Exception e) {
            // If showing the message fails, execution falls through; the null check below still
            // guards the loop.
            e.printStackTrace();
        }

        if (locData != null) {
            for (int i = 0; i < locData.count(); i++) {
                AppLogger.log(activity, "[loc] adding " + i);
                // Names are added in repository order, so list position i matches locData.get(i).
                activity.locationNames.add(locData.get(i).fullLocationName);
            }

            try {
                CharSequence[] cs = activity.locationNames.toArray(new CharSequence[activity.locationNames.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.selectLocation_name));
                // The click listener receives the activity, the same match data and the constant
                // 1.
                builder.setItems(cs, new LocationItemClickListener(activity, locData, 1));
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean handleEditorAction(AddLocationActivity activity, int id) {
        boolean rv = false;

        // Only the search action starts a lookup; true is returned only then, and every other
        // action yields false.
        if (id == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchLocations();
            rv = true;
        }

        return rv;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btnOk) {
            saveLocation();
        } else if (id == R.id.btnSearch) {
            searchLocations();
        }
    }

    @Override
    public void onPause() {
        // Dismissing here keeps a dialog from outliving the paused window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the support action bar after the base teardown.
        setSupportActionBar(null);
    }

    // menu handling
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon finishes with whatever result was last set; control falls through to
        // default, and false is returned for every item, home included.
        switch (item.getItemId()) {
            // handle icon tap
            case android.R.id.home:
                finish();
            default:
        }
        return false;
    }
}
