/*
 * Opens the minute forecast screen for an unsaved, in-memory location and waits for its
 * asynchronous loader to finish. The test then checks the final state. The location name and
 * condition icon are shown, the no-data panel is visible, the progress bar, list and play button
 * are gone, and the location's minute forecast holds an empty record list.
 */
package com.zalrotra.weatherinterface.minuteforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zalrotra.digitalclockweather.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.LocationRepository;
import app.core.MinuteForecastBinding;
import app.core.MinuteForecastBinding2;
import app.core.TestSingletons;
import app.core.WeatherData2;

/**
 * The minute forecast screen of a saved location: its loader runs through the app's fetcher, which
 * has no source in this app (no host in the code), so the screen ends in its "no data" panel with
 * the list and the player hidden, and the location's forecast holds no records. The screen is bound
 * by the first commit's binding, which draws the background of the condition it was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class MinuteForecastActivityTest {

    @After
    public void reset() throws Exception {
        TestSingletons.reset();
    }

    @Test
    public void showsNoDataWithoutASource() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherData2 oslo = new WeatherData2();
        oslo.locationName = "Oslo";
        oslo.latitude = 59.91;
        oslo.longitude = 10.75;
        // The location is only added to the in-memory repository; the screen reaches it through
        // the locationIndex extra, which is 0.
        LocationRepository.getInstance(context).add(oslo);

        Intent intent = new Intent(context, MinuteForecastActivity.class);
        intent.putExtra("locationIndex", 0);
        // The condition id drives what the binding draws; the test only checks that an icon
        // drawable was set, not which one.
        intent.putExtra("conditionId", 3);
        MinuteForecastActivity activity = Robolectric.buildActivity(MinuteForecastActivity.class, intent).setup().get();

        assertEquals("Oslo", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        MinuteForecastBinding binding = DataBindingUtil.findBinding(activity.findViewById(R.id.location));
        assertTrue(binding instanceof MinuteForecastBinding2);
        View noData = activity.findViewById(R.id.noDataLayout);
        // the loader runs on a background dispatcher; its result arrives on the main looper
        for (int i = 0; i < 100 && noData.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, noData.getVisibility());
        // The top icon comes from the condition id given at launch, so it is set even though no
        // forecast data arrived.
        assertNotNull(binding.iconTop.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnPlayPause).getVisibility());
        // The loader stores an empty forecast object on the same WeatherData2 instance rather than
        // leaving the field null.
        assertNotNull(oslo.minuteForecastEntity);
        assertTrue(oslo.minuteForecastEntity.forecastRecords.isEmpty());
    }
}
