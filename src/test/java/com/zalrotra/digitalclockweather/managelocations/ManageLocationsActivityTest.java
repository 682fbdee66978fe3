/*
 * Robolectric tests of the Manage locations screen. Each test saves WeatherData2 locations into
 * the shared LocationRepository and persists them with LocationUtils.saveLocations. It then builds
 * ManageLocationsActivity and gives its RecyclerView a fixed 1080 by 1920 layout, so rows have
 * view holders. Deletes go through a row's delete button and, where one appears, the positive
 * button of the latest AlertDialog. The main looper is idled after each action so posted work has
 * run before the repository is checked.
 */
package com.zalrotra.digitalclockweather.managelocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.ForecastData;
import app.core.ItemTouchAdapter;
import app.core.LocationRepository;
import app.core.LocationUtils;
import app.core.TestSingletons;
import app.core.WeatherData2;
import app.core.WeatherDataSnapshot;

/**
 * Manage locations: each row shows its weather background thumbnail; deleting one of two saved
 * locations leaves the other, saved, and the last one cannot be deleted. A row dragged to a new
 * place is moved alone, and its delete button deletes its own location.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageLocationsActivityTest {
    /**
     * Runs after every test, because openList adds to the repository from
     * LocationRepository.getInstance, and that instance would otherwise carry one test's locations
     * into the next.
     */
    @After
    public void reset() throws Exception {
        TestSingletons.reset();
    }

    private static WeatherData2 location(String name, double latitude, double longitude) {
        WeatherData2 l = new WeatherData2();
        l.locationName = name;
        l.fullLocationName = name;
        // The id is the name plus ", Country", so "Oslo" gets "Oslo, Country" and each test
        // location has its own id.
        l.locationId = name + ", Country";
        l.latitude = latitude;
        l.longitude = longitude;
        // A forecast is present, so opening the list asks for no weather update; the sun is up all day.
        WeatherDataSnapshot now = new WeatherDataSnapshot();
        now.conditionId = 1;
        // Only the hour is set, and minutes and seconds keep the current time's. Sunrise therefore
        // falls in hour 0 and sunset in hour 23 of today.
        now.sunrise = Calendar.getInstance();
        now.sunrise.set(Calendar.HOUR_OF_DAY, 0);
        now.sunset = Calendar.getInstance();
        now.sunset.set(Calendar.HOUR_OF_DAY, 23);
        l.weatherData = new ForecastData();
        l.weatherData.setCurrent(now);
        return l;
    }

    /** Saves the locations, then opens Manage locations with its list laid out. */
    private static RecyclerView openList(WeatherData2... saved) {
        Context context = RuntimeEnvironment.getApplication();
        LocationRepository locations = LocationRepository.getInstance(context);
        for (WeatherData2 location : saved) {
            locations.add(location);
        }
        // The locations are saved as well as held in memory before the activity exists. The second
        // test reloads them with loadLocations to check that a delete reached storage.
        LocationUtils.saveLocations(context, locations, false);
        ManageLocationsActivity activity = Robolectric.buildActivity(ManageLocationsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list must be the first child of R.id.content; any other view placed there first
        // would make this cast fail.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        // Measuring and laying out at a fixed screen size lets the list bind rows. Without it,
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aDraggedRowMovesAloneAndDeletesItsOwnLocation() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = openList(location("Oslo", 59.9133, 10.7389), location("Lima", -12.0621, -77.0365),
                location("Rome", 41.8933, 12.4829));
        List<String> changes = new ArrayList<>();
        // Records each notification the adapter sends: "all" for a whole-list change, "from>to"
        // for a move. A full refresh after the drag would therefore show up as an extra entry.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("all");
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                changes.add(fromPosition + ">" + toPosition);
            }
        });

        // One step of a drag: Lima moves below Rome, and only that move is reported.
        assertTrue(((ItemTouchAdapter) list.getAdapter()).onItemMove(1, 2));
        // Exactly one entry: a single move from 1 to 2 and no whole-list change.
        assertEquals(List.of("1>2"), changes);
        // Laid out again so the holder found at position 2 is the row that now shows Lima.
        list.layout(0, 0, 1080, 1920);
        // After the move the order is Oslo, Rome, Lima. Deleting at position 2 must remove Lima,
        // not Rome, which held that location before the drag.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnDeleteLocation).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, LocationRepository.getInstance(context).count());
        assertEquals("Oslo", LocationRepository.getInstance(context).get(0).locationName);
        assertEquals("Rome", LocationRepository.getInstance(context).get(1).locationName);
    }

    @Test
    public void rowsShowThumbnailsAndTheLastLocationStays() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = openList(location("Oslo", 59.9133, 10.7389), location("Lima", -12.0621, -77.0365));
        // Oslo was added first, so Lima sits at adapter position 1.
        RecyclerView.ViewHolder lima = list.findViewHolderForAdapterPosition(1);
        assertNotNull(lima);
        // Daytime or night, the thumbnail of the location's condition is tinted by a colour filter.
        Drawable thumbnail = ((ImageView) lima.itemView.findViewById(R.id.backgroundImage)).getDrawable();
        assertTrue(thumbnail instanceof BitmapDrawable);
        assertNotNull(thumbnail.getColorFilter());

        lima.itemView.findViewById(R.id.btnDeleteLocation).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, LocationRepository.getInstance(context).count());
        assertEquals("Oslo", LocationRepository.getInstance(context).get(0).locationName);
        // Reloading from storage shows that the delete was saved, not only applied to the
        // in-memory repository.
        LocationRepository reloaded = LocationUtils.loadLocations(context);
        assertEquals(1, reloaded.count());
        assertEquals("Oslo", reloaded.get(0).locationName);

        // The one location left is not deleted; a message says so.
        layOut(list);
        // With one location left, no dialog is confirmed. The click alone should leave the count
        // at 1 and show the toast checked below.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDeleteLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.msg_cannot_delete_default_location), ShadowToast.getTextOfLatestToast());
        assertEquals(1, LocationRepository.getInstance(context).count());
    }
}
