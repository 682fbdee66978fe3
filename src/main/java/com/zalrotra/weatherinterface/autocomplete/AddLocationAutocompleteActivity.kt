/*
 * Lets the user type a place name, shows Places autocomplete predictions, and turns a picked
 * prediction into a WeatherData2 selection that the add button then stores. Picking an item
 * fetches the place details with the same session token the suggestion adapter uses, then fills
 * selectedLocation. The button's ClickHandler (kind 5, handled by onButtonClick) calls
 * addSelectedLocation, which either appends the place to the saved list or overwrites entry 0,
 * saves, and asks WeatherUpdater for a refresh. When that refresh reports back through
 * weatherListener, the activity returns RESULT_OK with the location id and finishes. In
 * initial-setup mode back and up are blocked, no refresh is requested, and the screen closes with
 * RESULT_OK right after saving.
 */
package com.zalrotra.weatherinterface.autocomplete

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import app.core.AdsHelper
import app.core.AppLogger
import app.core.AppSettings
import app.core.BroadcastHelper
import app.core.ClickHandler
import app.core.ForecastLoader
import app.core.GooglePlacesClientManager
import app.core.LocationBinding
import app.core.PrefsManager
import app.core.ToolbarActivity
import app.core.WeatherUpdater
import app.core.WidgetHelper
import com.zalrotra.digitalclockweather.R
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import java.lang.ref.WeakReference
import net.elrilin.ads.share.AdHost
import app.core.DeviceLocationManager
import app.core.LocationRepository
import app.core.LocationUtils
import app.core.WeatherData2

class AddLocationAutocompleteActivity : ToolbarActivity() {

    companion object {
        /** Read (and unused) by FocusChangeListener's autocomplete branch. */
        const val stateFlag = 0

        /** ClickHandler kind 5: the button adds the picked place. */
        fun onButtonClick(activity: AddLocationAutocompleteActivity) = with(activity) {
            // Nothing happens until a place fetch has succeeded. A failed fetch sets
            // selectedLocation back to null, so the button does nothing again.
            if (selectedLocation != null) {
                try {
                    AppLogger.log(this@with, "AddLocationAutocomplete.setCurrentLocation ***")
                    addSelectedLocation()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Result code 0 is RESULT_CANCELED. In the normal path weatherListener later
                // replaces it with RESULT_OK when the weather refresh completes.
                setResult(0, intent)
            }
        }
    }

    private var binding: LocationBinding? = null
    /**
     * Set from the "p_add_to_ml" extra. True appends the pick to the saved list; false overwrites
     * entry 0.
     */
    private var addToMyLocations = false
    /**
     * Set from the "p_set_manual_location" extra. It is only consulted when addToMyLocations is
     * false, to switch device location off.
     */
    private var setManualLocation = false
    /**
     * Filled by the place fetch in itemClickListener and read by onButtonClick,
     * addSelectedLocation and weatherListener. The setter is private, so only this class changes
     * it.
     */
    var selectedLocation: WeatherData2? = null
        private set
    private var suggestionAdapter: PlaceSuggestionAdapter? = null
    private var placesClient: PlacesClient? = null
    /** The Places client the activity component hands in (ActivityBinder.bind). */
    lateinit var placesClientManager: GooglePlacesClientManager
    /**
     * One token, created in onCreate, is given both to the suggestion adapter and to the
     * FetchPlaceRequest. As a result, the predictions and the detail fetch belong to the same
     * Places session.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    /**
     * True when the "initial_setup" extra is 1. In that mode back and up are ignored, no weather
     * refresh is requested, and addSelectedLocation closes the screen itself.
     */
    private var initialSetup = false
    /**
     * Minimum number of typed characters before suggestions appear. The default of 3 is replaced
     * by the app setting in onCreate.
     */
    private var threshold = 3

    private val itemClickListener =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            try {
                // The adapter maps the clicked row back to its prediction. A null prediction
                // leaves placeId null, so no request is sent.
                val item = suggestionAdapter?.getPrediction(position)

                var placeId: String? = null
                var variableCountry = ""
                if (item != null) {
                    placeId = item.placeId
                    variableCountry = item.getSecondaryText(null).toString()
                    // The country is the last comma-separated part of the secondary text, kept
                    // untrimmed. For example, "Île-de-France, France" gives " France", text
                    // without commas is used whole, and empty text gives "".
                    val parts = variableCountry.split(",")
                    if (parts.isNotEmpty()) {
                        variableCountry = parts[parts.size - 1]
                    }
                }

                // Only these four fields are requested, so only the name, address and coordinates
                // can be filled below.
                val placeFields = listOf(
                    Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG
                )

                var request: FetchPlaceRequest? = null
                if (placeId != null) {
                    // Construct a request object, passing the place ID and fields array.
                    request = FetchPlaceRequest.builder(placeId, placeFields)
                        .setSessionToken(sessionToken)
                        .build()
                }

                // Add the listener to the task that's returned.
                if (request != null) {
                    WidgetHelper.getInstance(this@AddLocationAutocompleteActivity).logStringEventAsync(
                        this@AddLocationAutocompleteActivity,
                        "ca_network",
                        "places_autocomplete",
                        "select"
                    )

                    // A fixed copy of the country for the success callback, which runs later when
                    // the task completes.
                    val finalCountry = variableCountry
                    placesClient!!.fetchPlace(request)
                        .addOnSuccessListener { response: FetchPlaceResponse? ->
                            val place = response?.place
                            // The new WeatherData2 is assigned before the null check, so a
                            // response without a place still leaves a non-null but unfilled
                            // selection.
                            selectedLocation = WeatherData2()
                            if (place != null) {
                                selectedLocation?.let {
                                    it.locationName = place.name
                                }
                                selectedLocation?.let {
                                    it.address = place.address
                                }
                                selectedLocation?.let {
                                    it.fullLocationName = place.address
                                }
                                selectedLocation?.let {
                                    it.abbreviatedFullLocationName = place.address
                                }
                                selectedLocation?.let {
                                    // The place name doubles as the location id.
                                    // addSelectedLocation uses it for the duplicate check, and
                                    // weatherListener returns it to the caller.
                                    it.locationId = place.name
                                }
                                selectedLocation?.let {
                                    // Latitude and longitude stay null if the place has no LatLng.
                                    it.latitude = place.latLng?.latitude
                                }
                                selectedLocation?.let {
                                    it.longitude = place.latLng?.longitude
                                }
                                selectedLocation?.let {
                                    it.countryName = finalCountry
                                }
                                selectedLocation?.let {
                                    it.state = ""
                                }
                                // hide the keyboard
                                val zAuto = binding!!.auto
                                val imm =
                                    getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(zAuto.windowToken, 0)
                            }
                        }
                        .addOnFailureListener { e: Exception ->
                            e.printStackTrace()
                            // Clearing the selection makes the add button do nothing until another
                            // pick succeeds.
                            selectedLocation = null
                        }
                }
            } catch (e: Exception) {
                // Any exception while building or sending the request is only logged, and the
                // previous selection is kept.
                e.printStackTrace()
            }
        }

    /**
     * Passed to WeatherUpdater.requestUpdate; its refreshWidget is the completion callback that
     * ends the screen.
     */
    private val weatherListener: ForecastLoader = object : ForecastLoader() {
        override fun refreshWidget(
            context: Context,
            currentLocation: Int,
            locationChanged: Boolean
        ) {
            BroadcastHelper.updateWidgets(applicationContext)
            val resultIntent = intent
            val zLoc = selectedLocation!!
            // The caller receives the added place's locationId (its name) in the
            // "selectedLocation" extra, together with RESULT_OK.
            resultIntent.putExtra("selectedLocation", zLoc.locationId)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun onBackPressed() {
        // During initial setup the back press is swallowed, so the user can leave only by adding a
        // location.
        if (!initialSetup) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LocationBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        threshold = AppSettings.getInstance().getLocationAutocompleteThreshold()

        // default result is canceled
        val resultIntent = intent
        // The result starts as canceled, so leaving without adding anything returns
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, resultIntent)

        // read parameters
        try {
            val intent = intent
            if (intent.hasExtra("initial_setup")) {
                // initial_setup must be the int 1, and the two string flags must be exactly "1".
                // Any other or missing value leaves the field false.
                initialSetup = intent.getIntExtra("initial_setup", 0) == 1
            }
            if (null != intent.getStringExtra("p_add_to_ml")) {
                addToMyLocations = intent.getStringExtra("p_add_to_ml") == "1"
            }
            if (null != intent.getStringExtra("p_set_manual_location")) {
                setManualLocation = intent.getStringExtra("p_set_manual_location") == "1"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // set actionbar
        val actionBar = binding!!.actionbar
        setSupportActionBar(actionBar)
        // No up arrow is shown in initial setup, matching the blocked back press.
        if (!initialSetup) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        // load the banner ad
        val mgr = AdsHelper.getInstance(applicationContext)
        val helper = AdHost.AdHostBuilder(this)
        // The ad host holds the activity only through a weak reference and places the banner into
        // R.id.adLayout.
        helper.setActivityRef(WeakReference(this as Activity))
        helper.setViewGroupId(R.id.adLayout)
        helper.setUnitId("BANNER_GENERAL")
        val controller = helper.build()
        mgr.loadBanner(controller, null)

        // send 'open screen' event
        WidgetHelper.getInstance(this).logEventAsync(
            this,
            "pv_ut_select_location"
        )

        // initialize places
        sessionToken = AutocompleteSessionToken.newInstance()
        val appInfo: ApplicationInfo = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        // The Places key is read from the manifest meta-data. Without it the screen shows an error
        // and returns here, before any client, adapter or field listeners are set, so no
        // suggestions ever appear.
        val apiKey = appInfo.metaData.getString("com.google.android.maps.v2.API_KEY") ?: ""
        if (apiKey.isEmpty()) {
            AppLogger.showMessage(this, "Internal error!")
            return
        }

        // Initialize the SDK
        if (!Places.isInitialized()) {
            // Places is initialized only once per process; later openings of this screen reuse it.
            Places.initialize(applicationContext, apiKey)
        }

        // Create a new Places client instance
        placesClient = Places.createClient(this)
        WidgetHelper.getInstance(this).logStringEventAsync(
            this,
            "ca_network",
            "places_autocomplete",
            "init"
        )
        binding?.auto?.threshold = threshold
        binding?.auto?.onItemClickListener = itemClickListener
        if (sessionToken != null) {
            // The adapter queries predictions with the same client and session token that the
            // fetch in itemClickListener uses.
            suggestionAdapter = PlaceSuggestionAdapter(
                this, sessionToken!!, placesClient!!
            )
            binding?.auto?.setAdapter(suggestionAdapter)
        }

        // set location click
        binding?.button?.setOnClickListener(ClickHandler(this, 5))

        // hide the keyboard when the user presses enter
        val zAuto = binding!!.auto
        // A done, next, send or go IME action, or an Enter key-down, hides the keyboard. Returning
        // false lets the view's default handling run as well.
        zAuto.setOnEditorActionListener { textView: TextView?, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_GO
                || keyEvent != null
                && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
                && keyEvent.action == KeyEvent.ACTION_DOWN
            ) {
                val imm = textView?.context
                    ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(textView?.windowToken, 0)
            }
            false
        }
        zAuto.onFocusChangeListener =
            View.OnFocusChangeListener { view: View?, hasFocus: Boolean ->
                val handler = Handler()
                // After 200 ms, if the field gained focus, the keyboard is shown and the drop-down
                // opens with the adapter's current suggestions. Losing focus does nothing.
                handler.postDelayed({
                    if (hasFocus) {
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(view, 0)

                        // show default list
                        (view as? AutoCompleteTextView)?.showDropDown()
                    }
                }, 200)
            }
        // Called after the focus listener is installed, so this focus request can run it at
        // startup.
        zAuto.requestFocus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through onBackPressed, so it obeys the same initial-setup
        // block.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Stores the selection in one of two ways and, during initial setup, marks the location as
     * initialized and closes with RESULT_OK. Any exception is only logged.
     */
    private fun addSelectedLocation() {
        try {
            if (addToMyLocations) {
                AppLogger.log(applicationContext, "[loc] Adding to my locations...")
                // Duplicates are detected by locationId (the place name). A match shows a message and leaves the result
                // canceled.
                if (!LocationRepository.getInstance(applicationContext).contains(selectedLocation!!.locationId)) {
                    LocationRepository.getInstance(applicationContext).add(WeatherData2(selectedLocation!!))
                    val zLocMgr = LocationRepository.getInstance(
                        applicationContext
                    )
                    LocationUtils.saveLocations(
                        this,
                        zLocMgr,
                        false
                    )
                    // The new entry's index is taken as the last position. For example, with 4
                    // locations after adding, the index is 3.
                    val index =
                        LocationRepository.getInstance(applicationContext)
                            .count() - 1
                    AppLogger.log(
                        applicationContext,
                        "[loc] Requesting weather update for location $index"
                    )
                    // The progress indicator stays visible until weatherListener finishes the
                    // activity.
                    binding!!.progress.visibility = View.VISIBLE
                    // In initial setup no refresh is requested; the block at the end of this
                    // method closes the screen instead.
                    if (!initialSetup) {
                        WeatherUpdater.requestUpdate(
                            applicationContext,
                            weatherListener,
                            index,
                            "SelectLocation",
                            false
                        )
                    }
                } else {
                    AppLogger.showMessage(
                        this,
                        resources.getString(R.string.msg_location_already_exists)
                    )
                    val resultIntent = intent
                    // Result code 0 keeps the caller's result canceled when the location is a
                    // duplicate.
                    setResult(0, resultIntent)
                }
            } else {
                // Without addToMyLocations, the pick replaces entry 0 in place through copyFrom
                // instead of adding a new entry.
                DeviceLocationManager.getInstance(applicationContext).clearLastLocationName()
                // A manual pick also turns device location off, both in DeviceLocationManager and
                // in the "useMyLocation" preference.
                if (setManualLocation) {
                    DeviceLocationManager.getInstance(applicationContext).setUseDeviceLocation(
                        "AddLocationActivity",
                        false
                    )
                    PrefsManager.getInstance()
                        .writeBoolean(
                            this,
                            "useMyLocation",
                            false
                        )
                }
                AppLogger.log(applicationContext, "[loc] add, tz=" + selectedLocation!!.timezone)
                LocationRepository.getInstance(applicationContext).get(0).copyFrom(selectedLocation!!)
                LocationUtils.saveLocations(
                    this,
                    LocationRepository.getInstance(applicationContext),
                    false
                )
                if (!initialSetup) {
                    // Refreshes entry 0, the one just overwritten.
                    WeatherUpdater.requestUpdate(
                        applicationContext,
                        weatherListener,
                        0,
                        "SelectLocation",
                        false
                    )
                }
            }
            // This runs after either branch, including the duplicate case. So unless an exception
            // was thrown first, initial setup always ends with locationInitialized set to true and
            // RESULT_OK.
            if (initialSetup) {
                PrefsManager.getInstance()
                    .writeBoolean(
                        this,
                        "locationInitialized",
                        true
                    )
                val zIntent = intent
                setResult(RESULT_OK, zIntent)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
