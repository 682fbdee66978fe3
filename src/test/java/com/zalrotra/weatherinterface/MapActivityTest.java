package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.zalrotra.digitalclockweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.PrefsManager;
import app.core.TestWeatherServer;
import app.core.WeatherTileProvider;

/**
 * The weather map non-premium users get: it opens from the forecast screen's intent, answers with
 * result code 120, switches the weather layer with its buttons, and the layer's tiles come from the
 * map tile server set in Remote Config (here the replacement server). The Google map itself does
 * not become ready under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    private TestWeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = TestWeatherServer.start();
        System.setProperty("remoteconfig.app_owm_weather_maps_url", server.url("/owm/map/%s/%d/%d/%d.png?appid="));
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("remoteconfig.app_owm_weather_maps_url");
        PrefsManager.resetInstance();
    }

    @Test
    public void mapSwitchesLayersAndLoadsTheirTiles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("location", 0);
        intent.putExtra("result_code", 120);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = controller.get();

        assertEquals(activity.getString(R.string.weather_map), activity.getSupportActionBar().getTitle().toString());
        assertEquals(WeatherTileProvider.getPrecipitationLayerName(), activity.getSelectedLayer());
        ((RadioButton) activity.findViewById(R.id.layerTemperature)).performClick();
        assertEquals(WeatherTileProvider.getTemperatureLayerName(), activity.getSelectedLayer());

        Tile tile = new WeatherTileProvider(activity.getSelectedLayer()).getTile(33, 19, 6);
        assertNotNull(tile);
        assertNotSame(TileProvider.NO_TILE, tile);
        assertEquals(256, tile.width);
        assertNotNull(tile.data);

        activity.finish();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals(120, org.robolectric.Shadows.shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
    }
}
