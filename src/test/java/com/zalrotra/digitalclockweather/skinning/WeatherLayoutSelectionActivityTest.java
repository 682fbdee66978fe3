/*
 * Opens the forecast layout screen and checks that it lists one card for each entry of
 * HolderBinder.DEFAULT_ORDER, with current conditions first. It then moves the first card down one
 * place through the adapter and pauses the activity. Afterwards the new order must show in
 * HolderBinder.getCardOrder and in the "weather_layout_cards" pref, and a freshly built screen
 * must list the daily forecast first. reset drops the prefs singleton so the saved order does not
 * reach other tests.
 */
package com.zalrotra.digitalclockweather.skinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.HolderBinder;
import app.core.PrefsManager;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.weatherlayout.WeatherLayoutSelectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The forecast layout screen: the cards in the user's order, a new order is saved. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLayoutSelectionActivityTest {
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void reorderedCardsAreSaved() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<WeatherLayoutSelectionActivity> controller =
                Robolectric.buildActivity(WeatherLayoutSelectionActivity.class).setup();
        WeatherLayoutSelectionActivity activity = controller.get();
        // The RecyclerView is the first child of the content view.
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        list.measure(0, 0);
        // Measuring and laying out the list at 1080 by 2000 creates the rows that getChildAt(0)
        // reads below.
        list.layout(0, 0, 1080, 2000);
        HolderBinder adapter = (HolderBinder) list.getAdapter();
        // One card for each entry of the default order.
        assertEquals(HolderBinder.DEFAULT_ORDER.size(), adapter.getItemCount());
        assertEquals(activity.getString(R.string.wl_current_conditions),
                ((TextView) list.getChildAt(0).findViewById(R.id.txtCardName)).getText().toString());

        // drag the first card (current conditions) below the daily forecast
        assertTrue(adapter.onItemMove(0, 1));
        // The order is checked only after onPause has run.
        controller.pause();

        assertEquals("day", HolderBinder.getCardOrder(context).get(0));
        assertEquals("cur", HolderBinder.getCardOrder(context).get(1));
        // Moving index 0 to 1 swaps only the first two cards, so the saved list starts
        // "day,cur,hour" and the rest keep their places.
        assertTrue(PrefsManager.getInstance().readString(context, "weather_layout_cards", "").startsWith("day,cur,hour"));

        // the screen opens with the saved order
        WeatherLayoutSelectionActivity again = Robolectric.buildActivity(WeatherLayoutSelectionActivity.class).setup().get();
        // The second screen needs the same measure and layout before its first row can be read.
        RecyclerView list2 = (RecyclerView) ((android.view.ViewGroup) again.findViewById(R.id.content)).getChildAt(0);
        list2.measure(0, 0);
        list2.layout(0, 0, 1080, 2000);
        assertEquals(again.getString(R.string.forecast_dailyForecast),
                ((TextView) list2.getChildAt(0).findViewById(R.id.txtCardName)).getText().toString());
    }
}
