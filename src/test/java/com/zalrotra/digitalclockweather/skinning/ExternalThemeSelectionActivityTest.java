/*
 * Opens the external theme screen with no theme pack installed. It checks that the single row
 * shows its not-installed layout, and that tapping the row starts a view intent for the pack's
 * store page and closes the screen.
 */
package com.zalrotra.digitalclockweather.skinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.externalthemes.ExternalThemeSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The external theme screen without theme packs installed: the pack is offered from its store page. */
@RunWith(RobolectricTestRunner.class)
public class ExternalThemeSelectionActivityTest {
    @Test
    public void packNotInstalledOpensItsStorePage() {
        ExternalThemeSelectionActivity activity =
                Robolectric.buildActivity(ExternalThemeSelectionActivity.class).setup().get();

        ListView list = activity.findViewById(R.id.list);
        // The list offers exactly one pack.
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build a fresh row, whose sub-layouts are
        // then inspected.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutNotInstalled).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layoutInstalled).getVisibility());

        // Position 0 and id 0 run the list's item click listener the way a tap would.
        list.performItemClick(row, 0, 0);

        // getNextStartedActivity takes the intent the activity started; if nothing was started,
        // the next line fails with a NullPointerException.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalrotra.digitalclockweather.theme01",
                store.getDataString());
        // The screen finishes as soon as it has started the store intent.
        assertTrue(activity.isFinishing());
    }
}
