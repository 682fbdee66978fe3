/*
 * Builds the radar settings activity under Robolectric, takes its fragment from the container and
 * drives the layer list as a user's pick would: the change listener first, then setValue. The list
 * summary and the value WeatherRepository reads are checked before and after the change. Back then
 * has to finish the screen with RESULT_OK.
 */
package com.zalrotra.weatherinterface.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.preference.ListPreference;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.radar.preference.RadarPreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.RadarPreferencesFragment;
import app.core.WeatherRepository;

/**
 * The radar settings screen: its list summaries follow the stored values, a change of the layer is
 * what the radar screen then reads, and leaving by Back returns RESULT_OK to the radar screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarPreferencesActivityTest {

    @Test
    public void layerChangeReachesTheRadarAndBackReturnsOk() {
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so the fragment is already attached when the
        // container is searched.
        RadarPreferencesActivity activity = Robolectric.buildActivity(RadarPreferencesActivity.class).setup().get();
        RadarPreferencesFragment fragment = (RadarPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        assertNotNull(fragment);
        ListPreference layer = fragment.findPreference("key_radar_layer_type");
        assertEquals("Precipitation", layer.getSummary().toString());
        // Before any change the stored layer is 22, whose list entry reads Precipitation, so the
        // summary and the stored value are checked as a pair.
        assertEquals(22, WeatherRepository.getRadarLayerType(context));

        // The listener must accept "2" first; setValue then stores it, which is the order the
        // preference itself follows after a pick.
        assertTrue(layer.callChangeListener("2"));
        layer.setValue("2");
        assertEquals("Temperature", layer.getSummary().toString());
        assertEquals(2, WeatherRepository.getRadarLayerType(context));

        // Going through the dispatcher runs any back callbacks the screen registered before the
        // default finish, as a real Back press does.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
