package com.zalrotra.digitalclockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.PrefsManager;

/** The consent screen as the forecast screen opens it (launchConsentCheck, result_code 190). */
@RunWith(RobolectricTestRunner.class)
public class CheckConsentActivityTest {
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    private static CheckConsentActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CheckConsentActivity.class).putExtra("result_code", 190);
        return Robolectric.buildActivity(CheckConsentActivity.class, intent).setup().get();
    }

    @Test
    public void continuingReturnsResultCode190AsOk() {
        CheckConsentActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_consent).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // WFA.handleActivityResult reads the code from the result data.
        assertEquals(190, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
        // The screen records nothing itself; the forecast screen saves consent_checked on 190.
        assertEquals(false, PrefsManager.getInstance().readBoolean(activity, "consent_checked", false));
    }

    @Test
    public void backingOutReturnsCanceled() {
        CheckConsentActivity activity = open();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
