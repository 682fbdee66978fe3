/*
 * Shortens the countdown to two seconds with FirebaseRemoteConfig.setValue, opens the timer
 * activity and moves the main looper's clock past the countdown. The label must step from 2 down
 * to 0, and the latest toast must be the no-ads message. No thanks must then finish the screen
 * with the default result code and a result intent without user_action. The @After method puts the
 * value back to 300 because it is set on the class, not on this test's objects.
 */
package com.zalrotra.weatherinterface.tryfeaturetimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.digitalclockweather.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The try-feature timer the forecast screen opens (try_feature_timer_seconds > 0): no rewarded video
 * loads in this build, so the countdown ends in the "no video" message and the screen never
 * returns watch_ad.
 */
@RunWith(RobolectricTestRunner.class)
public class TryFeatureTimerActivityTest {
    @After
    public void reset() {
        FirebaseRemoteConfig.setValue("try_feature_timer_seconds", "300");
    }

    @Test
    public void countdownEndsInNoVideoMessageAndNoReward() {
        // Two seconds keeps the run short; the three seconds idled later cover the whole countdown
        // with a second to spare.
        FirebaseRemoteConfig.setValue("try_feature_timer_seconds", "2");
        Context context = RuntimeEnvironment.getApplication();
        TryFeatureTimerActivity activity = Robolectric.buildActivity(TryFeatureTimerActivity.class,
                new Intent(context, TryFeatureTimerActivity.class)).setup().get();
        TextView watchAd = activity.findViewById(R.id.txtWatchAd);
        // The label starts at the full count, passed into txt_timer_counter as a string.
        assertEquals(activity.getString(R.string.txt_timer_counter, "2"), watchAd.getText().toString());

        // idleFor moves the main looper's clock forward and runs every task due by then, so each
        // tick the countdown posts fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(activity.getString(R.string.txt_timer_counter, "0"), watchAd.getText().toString());
        assertEquals(activity.getString(R.string.msg_no_ads_found), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.txtNoThanks).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(TryFeatureTimerActivity.defaultResultCode, shadowOf(activity).getResultCode());
        // The test assumes a result intent was set: it must exist, and it must carry no
        // user_action extra.
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("user_action"));
    }
}
