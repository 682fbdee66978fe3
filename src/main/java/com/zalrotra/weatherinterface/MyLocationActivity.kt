/*
 * Ties together three asynchronous sources: the permission answer, the map fragment's ready
 * callback and a background reverse geocoding job. They share the companion's lastLocation and the
 * activity's map field, and since they can finish in any order, both handleMapReady and
 * showAddress draw the fix on the map whenever the other has not yet. showLastLocation stores
 * lastLocation before the geocoding starts, so the address callback and the map callback read the
 * same fix. Address results are written to the views on the UI thread.
 */
package com.zalrotra.weatherinterface

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.core.AppLogger
import app.core.ForecastLoader
import app.core.ForwardingCallback
import app.core.GeocoderLocator
import app.core.GooglePlacesClientManager
import app.core.LocaleUtils
import app.core.LocationSource
import app.core.MyLocationMapCallback
import app.core.ReverseGeocodeCoroutine
import app.core.ValueHolder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.zalrotra.digitalclockweather.R
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities
import com.zalrotra.weatherinterface.autocomplete.PlacesAutoCompleteTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * My location, opened from the forecast screen's drawer: the device's last known position on a map,
 * with its address from the reverse geocoders for "my location" (asking for location permission
 * first when it is missing). The result is RESULT_OK with the launching intent.
 */
class MyLocationActivity : AppCompatActivity() {
    private var addressText: TextView? = null
    private var locationDetailsText: TextView? = null
    private var coordinatesText: TextView? = null
    private var map: GoogleMap? = null

    /**
     * Created as a property initializer so the launcher is registered before the activity starts,
     * as registerForActivityResult requires; the callback is cast to the map-typed callback the
     * multiple-permissions contract delivers.
     */
    @Suppress("UNCHECKED_CAST")
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ForwardingCallback(this, 1) as ActivityResultCallback<Map<String, Boolean>>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_location)

        val toolbar = findViewById<Toolbar>(R.id.actionbar)!!
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_up)
        toolbar.setNavigationOnClickListener { finish() }
        setTitle(R.string.menu_mylocation)

        addressText = findViewById(R.id.txtAddress)
        locationDetailsText = findViewById(R.id.txtLocationDetails)
        coordinatesText = findViewById(R.id.txtCoordinates)

        // Set before anything else can fail, so every way out of the screen returns it.
        setResult(RESULT_OK, intent)

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(MyLocationMapCallback(this))

        // Either permission is enough; without one the system dialog is shown and the answer
        // decides later (see handlePermissionsResult).
        if (hasLocationPermission()) {
            showLastLocation()
        } else {
            permissionLauncher.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        }
    }

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows the coordinates of the last known fix at once, then its address once the reverse
     * geocoders for "my location" (request source 2) have answered.
     */
    private fun showLastLocation() {
        // Without a fix the views say so, and lastLocation keeps whatever an earlier showing
        // stored, since it is static.
        val location = LocationSource.getLastKnownLocation(this)
        if (location == null) {
            addressText?.text = getString(R.string.msg_location_not_available)
            coordinatesText?.visibility = View.GONE
            locationDetailsText?.visibility = View.GONE
            return
        }
        // Stored before geocoding starts, so showAddress and a map that becomes ready later both
        // use this fix.
        lastLocation = location
        coordinatesText?.visibility = View.VISIBLE
        coordinatesText?.text = "${location.latitude}, ${location.longitude}"

        val appContext = applicationContext
        val addressCallback = object : ForecastLoader() {
            // The addresses arrive in routePoints and can come off the main thread, so the views
            // are only touched through runOnUiThread.
            override fun applyLocation(location: Location?, routePoints: MutableList<Any?>?) {
                @Suppress("UNCHECKED_CAST")
                this@MyLocationActivity.runOnUiThread { showAddress(routePoints as List<Address>?) }
            }
        }
        // lifecycleScope cancels the lookup when the activity is destroyed; the lookup itself runs
        // on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            ReverseGeocodeCoroutine(
                GeocoderLocator(), 2, appContext, ValueHolder(), location.latitude, location.longitude,
                ApplicationUtilities.getWeatherLanguage(appContext), AppLogger.getLogFile(appContext).absolutePath, addressCallback
            ).resolveAddresses()
        }
    }

    /**
     * The place search field and the last fix on the map, then the first address: its first line, then "region, locality,
     * postal code, country" (hidden when all are blank) and its coordinates. Without a first line,
     * the lines before the last one lead the details. A null list changes nothing; an empty one
     * stops after the map.
     */
    private fun showAddress(addresses: List<Address>?) {
        if (addresses == null) {
            return
        }
        try {
            setupAutoComplete(this, lastLocation)
            // The map may still be null if it is not ready yet; handleMapReady then draws the same
            // lastLocation.
            showLocationOnMap(lastLocation, map)
            val address = addresses[0]
            var details = ""
            val firstLine = address.getAddressLine(0)
            if (firstLine != null && firstLine.trim() != "") {
                addressText!!.visibility = View.VISIBLE
                addressText!!.text = firstLine
            } else {
                var lines = ""
                for (i in 0 until address.maxAddressLineIndex) {
                    lines += address.getAddressLine(i).trim()
                }
                if (lines.trim() != "") {
                    details = lines.replace("\n", ", ")
                }
            }
            // With details empty, adminArea "Region", locality "Town", no postal code and
            // countryName "Country" give "Region, Town, Country"; parts LocaleUtils.isEmpty
            // reports empty are skipped, so no commas double up.
            for (part in listOf(address.adminArea, address.locality, address.postalCode, address.countryName)) {
                if (!LocaleUtils.isEmpty(part)) {
                    details += (if (details == "") "" else ", ") + part.trim()
                }
            }
            // A blank result hides the details; a text alone does not show them again once hidden.
            if (details.trim() != "") {
                locationDetailsText!!.text = details
            } else {
                locationDetailsText!!.visibility = View.GONE
            }
            coordinatesText!!.visibility = View.VISIBLE
            // The geocoded address's coordinates replace the device fix written by
            // showLastLocation.
            coordinatesText!!.text = "${address.latitude}, ${address.longitude}"
        } catch (e: Exception) {
            // An exception stops the update part way; views set before it keep their new values.
            e.printStackTrace()
        }
    }

    companion object {
        /** The last fix this screen showed. */
        @JvmStatic
        var lastLocation: Location? = null

        /**
         * Answer of the location permission request: with fine or coarse location granted, the
         * position is shown; otherwise the screen says it is not available.
         */
        @JvmStatic
        fun handlePermissionsResult(activity: MyLocationActivity, result: Map<String, Boolean>) {
            // Any granted entry is enough, matching hasLocationPermission's either-or rule; an
            // empty result counts as denied.
            if (result.values.any { it }) {
                activity.showLastLocation()
            } else {
                activity.addressText?.text = activity.getString(R.string.msg_location_not_available)
                activity.coordinatesText?.visibility = View.GONE
                activity.locationDetailsText?.visibility = View.GONE
            }
        }

        /** The map is ready (MyLocationMapCallback): it shows the last fix when there is one. */
        @JvmStatic
        fun handleMapReady(activity: MyLocationActivity, googleMap: GoogleMap) {
            // The map is kept so a later showAddress can redraw on it; with no fix yet nothing is
            // drawn now.
            activity.map = googleMap
            showLocationOnMap(lastLocation, googleMap)
        }

        /** Shows the place search field once there is a fix, its predictions from the Places client. */
        @JvmStatic
        fun setupAutoComplete(activity: MyLocationActivity, location: Location?) {
            if (location == null) {
                return
            }
            // Each call gives the field a new Places client manager; the field stays hidden until
            // a fix exists.
            val auto = activity.findViewById<PlacesAutoCompleteTextView>(R.id.auto)!!
            auto.placesClientManager = GooglePlacesClientManager(activity)
            auto.visibility = View.VISIBLE
        }

        /** Centres the map on the location with a marker there; without either, nothing changes. */
        @JvmStatic
        fun showLocationOnMap(location: Location?, googleMap: GoogleMap?) {
            if (location == null || googleMap == null) {
                return
            }
            val position = LatLng(location.latitude, location.longitude)
            // clear() removes the earlier marker, so drawing twice (map ready, then address)
            // leaves one marker; zoom 13 is much closer than the weather map's 6.
            googleMap.clear()
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 13f))
            googleMap.addMarker(MarkerOptions().position(position))
        }
    }
}
