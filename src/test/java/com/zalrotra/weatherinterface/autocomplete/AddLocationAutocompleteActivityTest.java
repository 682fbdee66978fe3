package com.zalrotra.weatherinterface.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrotra.weatherinterface.AddLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the Places SDK the autocomplete screen hands its request on to the text search. */
@RunWith(RobolectricTestRunner.class)
public class AddLocationAutocompleteActivityTest {
    @Test
    public void handsOnToTextSearchWithTheSameExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLocationAutocompleteActivity.class);
        intent.putExtra("p_add_to_ml", "0");
        intent.putExtra("result_code", 200);
        AddLocationAutocompleteActivity activity = Robolectric.buildActivity(AddLocationAutocompleteActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("p_add_to_ml"));
        assertEquals(200, next.getIntExtra("result_code", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }
}
