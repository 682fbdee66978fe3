/*
 * Opens the try-premium activity with trial_type "once" and source_action "radar" through open(),
 * then checks both ways out of it. The first test checks the Hilt wiring (the generated component,
 * the default view model factory and a view model that needs injected arguments), the "once" text
 * and the logged no-fill request. It then checks the no-ads toast on Watch video and a close that
 * returns requestCode without user_action. The second test taps Go premium and expects
 * PremiumSubscriptionActivity to start with the same source_action while the offer finishes.
 */
package com.zalrotra.weatherinterface.trypremiumdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.minuteforecast.MinuteForecastViewModel;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.core.MultiViewModelFactory;
import app.core.TryPremiumComponent;

/**
 * The try-premium offer WFA opens (try_premium_feature_with_ad, trial_type "once"): no rewarded video
 * loads in this build, so watching one only says that none is available and the screen never
 * returns watch_ad; "Go premium" opens the premium page. The screen is a Hilt screen: its view
 * models come from the app's view model component.
 */
@RunWith(RobolectricTestRunner.class)
public class TryPremiumActivityTest {

    /**
     * Each test gets a fresh activity, taken through create, start and resume with the same
     * extras, so the source_action checked on the premium page is the one put here.
     */
    private static TryPremiumActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, TryPremiumActivity.class)
                .putExtra("trial_type", "once").putExtra("source_action", "radar");
        return Robolectric.buildActivity(TryPremiumActivity.class, intent).setup().get();
    }

    @Test
    public void watchingAVideoSaysNoneIsAvailableAndReturnsNoReward() {
        TryPremiumActivity activity = open();
        assertTrue(activity.generatedComponent() instanceof TryPremiumComponent);
        // ViewModelProvider(activity) below builds through this default factory, which is why the
        // factory has to be the app's MultiViewModelFactory.
        assertTrue(activity.getDefaultViewModelProviderFactory() instanceof MultiViewModelFactory);
        // Only the view model component can build this one (it takes a MinuteForecastLoader).
        assertEquals(0, new ViewModelProvider(activity).get(MinuteForecastViewModel.class).getLocationIndex());
        assertEquals(activity.getString(R.string.try_premium_once),
                ((TextView) activity.findViewById(R.id.txtTry)).getText().toString());
        // idle runs the tasks already queued on the main looper, so the ad request's answer has
        // been logged before the log is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The rewarded request went to the ad network (AdMob stand-in) and found no fill.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(item -> item.msg.equals("rewarded ad request: no fill")));

        activity.findViewById(R.id.btnWatchVideo).performClick();
        // The toast is compared with the string resource rather than fixed text, so a change to
        // the wording of msg_no_ads_found does not break the test.
        assertEquals(activity.getString(R.string.msg_no_ads_found), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
        // The result code compared is the class's requestCode constant; the result intent has to
        // exist and must lack user_action.
        assertEquals(TryPremiumActivity.requestCode, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("user_action"));
    }

    @Test
    public void goPremiumOpensThePremiumPage() {
        TryPremiumActivity activity = open();
        activity.findViewById(R.id.btnPremium).performClick();

        // getNextStartedActivity takes the earliest intent the activity started, so it must be the
        // premium page and no other screen started first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumSubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("radar", next.getStringExtra("source_action"));
        // The offer finishes after starting the premium page, so Back from there does not return
        // to it.
        assertTrue(activity.isFinishing());
    }
}
