package com.zalrotra.weatherinterface

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.core.AppLogger
import app.core.LocationSource
import app.core.reverseGeocode
import com.zalrotra.digitalclockweather.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * My location, opened from the forecast screen's drawer: the address and coordinates of the
 * device's last known position (asking for location permission first when it is missing). The
 * result is RESULT_OK with the launching intent.
 */
class MyLocationActivity : AppCompatActivity() {
    private var addressText: TextView? = null
    private var locationDetailsText: TextView? = null
    private var coordinatesText: TextView? = null

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result -> handlePermissionsResult(this, result) }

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

        setResult(RESULT_OK, intent)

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
     * geocoder (or its cache) has answered.
     */
    private fun showLastLocation() {
        val location = LocationSource.getLastKnownLocation(this)
        if (location == null) {
            addressText?.text = getString(R.string.msg_location_not_available)
            coordinatesText?.visibility = View.GONE
            locationDetailsText?.visibility = View.GONE
            return
        }
        coordinatesText?.visibility = View.VISIBLE
        coordinatesText?.text = "${location.latitude}, ${location.longitude}"

        val appContext = applicationContext
        lifecycleScope.launch {
            val addresses = try {
                withContext(Dispatchers.IO) { reverseGeocode(appContext, location.latitude, location.longitude) }
            } catch (e: Exception) {
                AppLogger.log(appContext, "[loc] my location, geocoder error " + e.message)
                null
            }
            showAddress(addresses)
        }
    }

    /**
     * The first address: its first line (or all its lines), then "region, locality, postal code,
     * country" (hidden when all are blank) and its coordinates.
     */
    private fun showAddress(addresses: List<Address>?) {
        if (addresses.isNullOrEmpty()) {
            return
        }
        val address = addresses[0]
        val firstLine = address.getAddressLine(0)
        val lines = if (!firstLine.isNullOrBlank()) {
            firstLine.trim()
        } else {
            (0..address.maxAddressLineIndex).mapNotNull { address.getAddressLine(it)?.trim() }
                .filter { it.isNotEmpty() }.joinToString(", ")
        }
        addressText?.visibility = View.VISIBLE
        addressText?.text = lines

        val details = listOf(address.adminArea, address.locality, address.postalCode, address.countryName)
            .mapNotNull { it?.trim() }.filter { it.isNotEmpty() }.joinToString(", ")
        if (details.isEmpty()) {
            locationDetailsText?.visibility = View.GONE
        } else {
            locationDetailsText?.visibility = View.VISIBLE
            locationDetailsText?.text = details
        }

        if (address.hasLatitude() && address.hasLongitude()) {
            coordinatesText?.visibility = View.VISIBLE
            coordinatesText?.text = "${address.latitude}, ${address.longitude}"
        }
    }

    companion object {
        /**
         * Answer of the location permission request: with fine or coarse location granted, the
         * position is shown; otherwise the screen says it is not available.
         */
        @JvmStatic
        fun handlePermissionsResult(activity: MyLocationActivity, result: Map<String, Boolean>) {
            if (result.values.any { it }) {
                activity.showLastLocation()
            } else {
                activity.addressText?.text = activity.getString(R.string.msg_location_not_available)
                activity.coordinatesText?.visibility = View.GONE
                activity.locationDetailsText?.visibility = View.GONE
            }
        }
    }
}
