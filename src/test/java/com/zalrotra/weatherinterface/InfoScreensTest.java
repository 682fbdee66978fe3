/*
 * Checks two activities that are reached only through the manifest. registered resolves each one
 * by class name and fails if the package manager finds no entry. Each test builds the activity
 * from that intent, presses OK and expects the activity to be finishing.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The two screens that only the manifest names open from their intent and close with OK. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Builds an explicit intent by class name. The assertion ties the test to the manifest entry,
     * because buildActivity alone would also build an activity that isn't declared.
     */
    private static Intent registered(Class<? extends Activity> screen) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(context, screen.getName());
        assertNotNull(screen + " is not in the manifest", context.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void overlayInfoShowsItsLayoutUntilOk() {
        Activity overlay = Robolectric.buildActivity(OverlayInfoActivity.class, registered(OverlayInfoActivity.class)).setup().get();
        overlay.findViewById(R.id.btnOk).performClick();
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void huaweiNoticeShowsTheAppUntilOk() {
        Activity notice = Robolectric.buildActivity(HuaweiNotificationActivity.class, registered(HuaweiNotificationActivity.class)).setup().get();
        // This screen shows its content in a dialog, so the title and the OK button are looked up
        // on the dialog rather than on the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(notice.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.textAppTitle)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(notice.isFinishing());
    }
}
