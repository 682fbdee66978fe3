/*
 * Map card for a weather location. Once the GoogleMap is ready, onMapReady stores it, centres the
 * camera on the location, turns off gestures and controls, wires clicks, styles the map and adds a
 * marker. It then calls loadMapTiles, which adds the precipitation tile overlay once. When the map
 * has loaded, a snapshot is sent to MapSnapshotCallback for the mapPreview image. clearMap clears
 * the map and drops it, which turns later tile and snapshot work into no-ops.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.BitmapUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

final class MapController extends BaseCard {
    /**
     * Null until onMapReady and again after clearMap.
     */
    private GoogleMap map;
    /**
     * Set once the tile overlay has been added; clearMap does not reset it.
     */
    private boolean mapInitialized = false;

    MapController(ImageOptions imageOptions, View view) {
        super(imageOptions, view);
    }

    public static void onMapReady(MapController mapController, View view, GoogleMap googleMap) {
        mapController.map = googleMap;
        try {
            AppLogger.log(mapController.options.activity, "[scl] [dbg] got map");
            // The camera target comes from LocationRepository at options.locationIndex, while the
            // marker uses options.location.
            LatLng latLng = new LatLng(LocationRepository.getInstance(mapController.options.activity).getLocation(mapController.options.locationIndex).latitude, LocationRepository.getInstance(mapController.options.activity).getLocation(mapController.options.locationIndex).longitude);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(6.0f).build()));
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            // All gestures and controls are off, so the map cannot be moved by touch; clicks go to
            // the dispatcher instead.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            Activity activity = mapController.options.activity;
            // The my-location layer is turned off only when activity is non-null and neither fine
            // nor coarse location is granted (0 means granted).
            if (activity != null && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0
                    && ContextCompat.checkSelfPermission(mapController.options.activity, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                googleMap.setMyLocationEnabled(false);
            }
            // One dispatcher serves both the passed view and clickOverlay.
            ClickDispatcher3 clickDispatcher3 = new ClickDispatcher3(mapController, 0);
            if (view != null) {
                view.setOnClickListener(clickDispatcher3);
            }
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mapController.options.activity, R.raw.map_blue_muted));
            googleMap.setMapType(4);
            Bitmap markerBitmap = BitmapUtils.getMarkerBitmap(mapController.options.activity);
            LatLng markerPosition = new LatLng(mapController.options.location.latitude, mapController.options.location.longitude);
            googleMap.addMarker(new MarkerOptions().position(markerPosition).title("").alpha(1.0f).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));
            View clickOverlay = mapController.rootView.findViewById(R.id.clickOverlay);
            if (clickOverlay != null) {
                clickOverlay.setOnClickListener(clickDispatcher3);
            }
            // Tile loading runs last, after map has been assigned, because loadMapTiles needs it.
            mapController.loadMapTiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void clearMap() {
        GoogleMap googleMap = this.map;
        if (googleMap != null) {
            googleMap.clear();
        }
        this.map = null;
    }

    final void loadMapTiles() {
        try {
            // Nothing happens unless a map is present and options.listener reports isAdded.
            if (this.map != null && this.options.listener.isAdded()) {
                if (!this.mapInitialized) {
                    this.mapInitialized = true;
                    GoogleMap googleMap = this.map;
                    TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
                    Activity activity = this.options.activity;
                    String layerName = WeatherTileProvider.getPrecipitationLayerName();
                    googleMap.addTileOverlay(tileOverlayOptions.tileProvider(new WeatherTileProvider(layerName)));
                }
                // The callback reads this.map again when it fires, so a clearMap before loading
                // finishes makes it do nothing.
                this.map.setOnMapLoadedCallback(() -> {
                    GoogleMap loadedMap = this.map;
                    if (loadedMap == null) {
                        return;
                    }
                    ImageView mapPreview = (ImageView) this.rootView.findViewById(R.id.mapPreview);
                    // The snapshot goes to MapSnapshotCallback together with the mapPreview
                    // ImageView.
                    loadedMap.snapshot(new MapSnapshotCallback(this, mapPreview));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
