/*
 * Shows the map once the fragment hands it over asynchronously, then draws one weather tile layer
 * picked by the radio group through getLayerName. A layer chosen before onMapReady is only stored
 * in layerName and applied there. Each later choice removes the previous overlay before adding the
 * new one, so at most one weather layer is ever on the map.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.zalrotra.digitalclockweather.R;

import app.core.LocationRepository;
import app.core.ToolbarActivity;
import app.core.WeatherData2;
import app.core.WeatherTileProvider;

/**
 * The weather map the forecast screen opens instead of the radar for users without premium
 * (extras "location" = page index, "result_code" = 120): a map around the location with one
 * OpenWeatherMap weather layer (WeatherTileProvider), chosen with the buttons below the map.
 * Returns RESULT_OK with the launching intent, so the forecast screen can match it.
 */
public class MapActivity extends ToolbarActivity implements OnMapReadyCallback {

    private GoogleMap map;
    private TileOverlay layerOverlay;
    /**
     * Precipitation is both the starting layer and getLayerName's fallback, so onMapReady draws
     * precipitation unless a button was checked first.
     */
    private String layerName = WeatherTileProvider.getPrecipitationLayerName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        initToolbar();
        setDisplayHomeAsUp(true);
        setTitle2(getString(R.string.weather_map));
        // The result is set up front, so leaving by any path, up or back, still returns RESULT_OK
        // with the launching intent.
        setResult(Activity.RESULT_OK, getIntent());

        RadioGroup layers = findViewById(R.id.mapLayers);
        layers.setOnCheckedChangeListener((group, checkedId) -> showLayer(getLayerName(checkedId)));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Without the map fragment in the layout, onMapReady never runs and layer choices are only
        // recorded.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        // An index with no saved location leaves the camera at the map's default position, but the
        // layer is still drawn.
        WeatherData2 location = LocationRepository.getInstance(this).get(getIntent().getIntExtra("location", 0));
        if (location != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 6.0f));
        }
        showLayer(layerName);
    }

    /**
     * The layer (WeatherTileProvider's name) of a layer button.
     */
    static String getLayerName(int buttonId) {
        if (buttonId == R.id.layerClouds) {
            return WeatherTileProvider.getCloudsLayerName();
        } else if (buttonId == R.id.layerTemperature) {
            return WeatherTileProvider.getTemperatureLayerName();
        } else if (buttonId == R.id.layerWind) {
            return WeatherTileProvider.getWindLayerName();
        } else if (buttonId == R.id.layerPressure) {
            return WeatherTileProvider.getPressureLayerName();
        }
        // Any other id, an unknown button's included, falls back to precipitation.
        return WeatherTileProvider.getPrecipitationLayerName();
    }

    /**
     * Replaces the weather layer on the map; before the map is ready only the choice is kept.
     */
    private void showLayer(String name) {
        layerName = name;
        if (map == null) {
            return;
        }
        if (layerOverlay != null) {
            layerOverlay.remove();
        }
        // A provider is built per layer name, so every switch makes a fresh provider and overlay.
        layerOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(new WeatherTileProvider(name)));
    }

    String getSelectedLayer() {
        return layerName;
    }
}
