/*
 * Tests that LocationRepository survives a restart. A test writes locations through
 * LocationUtils.saveLocations, resets the singletons, and asks getInstance again. That second
 * instance has to read the locations file. A truncated file must give an empty repository.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved locations: added, saved to the locations file and read back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LocationRepositoryTest {
    @After
    public void reset() throws Exception {
        // Resetting forces the next getInstance to read the file again instead of returning the
        // cached repository.
        TestSingletons.reset();
    }

    private static WeatherData2 location(String name, double latitude, double longitude) {
        WeatherData2 l = new WeatherData2();
        l.locationName = name;
        l.locationId = name + ", Country";
        l.latitude = latitude;
        l.longitude = longitude;
        // An alert is attached so the test also checks that nested data survives the round trip.
        l.alert = new ForecastData2();
        l.alert.headline = "Storm warning for " + name;
        return l;
    }

    @Test
    public void savedLocationsComeBackAfterRestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationRepository locations = LocationRepository.getInstance(context);
        // A fresh application context starts with no saved locations.
        assertEquals(0, locations.count());
        locations.add(location("Oslo", 59.9139, 10.7522));
        // Only Oslo gets a forecast, so after reloading Oslo's must be present and Lima's null.
        locations.get(0).weatherData = new ForecastData();
        locations.add(location("Lima", -12.0464, -77.0428));
        LocationUtils.saveLocations(context, locations, false);

        // Dropping the singleton makes getInstance load from the locations file, as at the next
        // app start.
        TestSingletons.reset();
        LocationRepository loaded = LocationRepository.getInstance(context);

        // Confirms the data came from the file and not from the old instance.
        assertNotSame(locations, loaded);
        assertEquals(2, loaded.count());
        assertEquals("Oslo", loaded.get(0).locationName);
        assertEquals(59.9139, loaded.get(0).latitude, 0.0);
        // get and getLocation are both expected to return the location at that index.
        assertEquals("Lima", loaded.getLocation(1).locationName);
        assertEquals(-77.0428, loaded.get(1).longitude, 0.0);
        assertEquals("Storm warning for Lima", loaded.get(1).alert.headline);
        assertNotNull(loaded.get(0).weatherData);
        assertNull(loaded.get(1).weatherData);
        // An index past the end gives null, not an exception.
        assertNull(loaded.get(2));
    }

    @Test
    public void corruptFileGivesNoLocations() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "locations.xml"))) {
            // The XML stops mid-element, so parsing cannot finish.
            out.write("<locations><location><locationName attribute=\"Oslo\"");
        }
        LocationRepository loaded = LocationRepository.getInstance(context);
        // The broken file gives an empty repository instead of an exception at startup.
        assertNull(loaded.get(0));
    }
}
