// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services on a device, so
// the build puts this plain stand-in in its place): only the members the app calls. It draws
// nothing. It keeps the camera (target and zoom, held between the min and max zoom preference); after
// each camera change it calls the camera listeners on the main thread (move started, move, idle),
// and it asks each tile overlay's TileProvider, on a background thread, for the 256 dp tiles that
// cover the map view at the camera's whole zoom level, as a map view would before drawing them.
// Once those are in, the map counts as loaded (OnMapLoadedCallback, called once). Markers, shapes,
// ground overlays, map type and style are taken and not drawn.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** A tile overlay with the keys ("zoom/x/y") of the tiles its provider has given. */
    private static final class Layer {
        final TileProvider provider;
        final Set<String> fetched = ConcurrentHashMap.newKeySet();

        Layer(TileProvider provider) {
            this.provider = provider;
        }
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService tileThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "map-tiles");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Layer> layers = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2f).build();
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private OnCameraIdleListener idleListener;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;
    private boolean renderPending;

    /** The map of a map fragment's view; it asks for tiles again when the view's size changes. */
    GoogleMap(View view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                render();
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, null);
    }

    /** Moves at once (there is no animation to watch), then reports the end to the callback. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        move(update, callback);
    }

    private void move(CameraUpdate update, CancelableCallback callback) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, update.position.zoom));
        camera = new CameraPosition.Builder().target(update.position.target).zoom(zoom).build();
        // Jumps straight to the target, so each listener runs once per move; the SDK animates over
        // time and calls onCameraMove repeatedly while it does.
        main.post(() -> {
            if (moveStartedListener != null) {
                moveStartedListener.onCameraMoveStarted(3); // REASON_DEVELOPER_ANIMATION: the app moved it
            }
            if (moveListener != null) {
                moveListener.onCameraMove();
            }
            if (callback != null) {
                callback.onFinish();
            }
            if (idleListener != null) {
                idleListener.onCameraIdle();
            }
        });
        render();
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    /** No move is ever cancelled here: each one ends at once. */
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
    }

    /** Called once, when the visible tiles are in; at once when the map has already loaded. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) {
            main.post(this::reportLoaded);
        }
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        Layer layer = new Layer(options.getTileProvider());
        layers.add(layer);
        render();
        return new TileOverlay(() -> layers.remove(layer), () -> {
            layer.fetched.clear();
            render();
        });
    }

    /** Removes the tile overlays (nothing else is drawn). */
    public void clear() {
        layers.clear();
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay();
    }

    /**
     * Returns nothing and draws nothing, where the SDK returns the Marker it adds to the map.
     */
    public void addMarker(MarkerOptions options) {
    }

    public void addPolyline(PolylineOptions options) {
    }

    public void addPolygon(PolygonOptions options) {
    }

    public void setMapType(int type) {
    }

    public void setMapStyle(MapStyleOptions style) {
    }

    /**
     * Does nothing and needs no location permission; the SDK shows the location layer and throws
     * SecurityException when that permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** The map view as it is drawn, given to the callback on the main thread. */
    public void snapshot(SnapshotReadyCallback callback) {
        // Captures only the plain view, so the bitmap holds no tiles, unlike the SDK's snapshot of
        // the drawn map.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        main.post(() -> callback.onSnapshotReady(bitmap));
    }

    /** Asks for the visible tiles once the current main-thread work is done (one request per turn). */
    private void render() {
        if (!renderPending) {
            renderPending = true;
            main.post(this::requestTiles);
        }
    }

    private void requestTiles() {
        renderPending = false;
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return; // not laid out yet: the size change renders again
        }
        List<int[]> tiles = visibleTiles();
        List<Layer> shown = new ArrayList<>(layers);
        tileThread.execute(() -> {
            for (Layer layer : shown) {
                for (int[] tile : tiles) {
                    String key = tile[2] + "/" + tile[0] + "/" + tile[1];
                    if (!layer.fetched.contains(key) && layer.provider.getTile(tile[0], tile[1], tile[2]) != null) {
                        layer.fetched.add(key);
                    }
                }
            }
            main.post(() -> {
                loaded = true;
                reportLoaded();
            });
        });
    }

    private void reportLoaded() {
        OnMapLoadedCallback callback = loadedCallback;
        loadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    /**
     * {x, y, zoom} of the Web Mercator tiles under the view: the world is 256 * 2^zoom dp wide at a
     * whole zoom level, and the camera's fraction of a level scales it.
     */
    private List<int[]> visibleTiles() {
        int zoom = (int) camera.zoom;
        int count = 1 << zoom;
        double worldSize = 256.0 * count;
        double scale = Math.pow(2, camera.zoom - zoom) * view.getResources().getDisplayMetrics().density;
        double halfWidth = view.getWidth() / scale / 2;
        double halfHeight = view.getHeight() / scale / 2;
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        double centerX = (camera.target.longitude + 180.0) / 360.0 * worldSize;
        double centerY = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        int firstX = (int) Math.floor((centerX - halfWidth) / 256);
        int lastX = Math.min(firstX + count - 1, (int) Math.floor((centerX + halfWidth) / 256));
        int firstY = Math.max(0, (int) Math.floor((centerY - halfHeight) / 256));
        int lastY = Math.min(count - 1, (int) Math.floor((centerY + halfHeight) / 256));
        List<int[]> tiles = new ArrayList<>();
        for (int x = firstX; x <= lastX; x++) {
            for (int y = firstY; y <= lastY; y++) {
                tiles.add(new int[]{Math.floorMod(x, count), y, zoom});
            }
        }
        return tiles;
    }
}
