/*
 * Covers the preview screen of a premium background pack and the receivers that end trials. setUp
 * starts the app providers, takes the PrefsManager singleton, clears premium and allows exact
 * alarms. Each test writes a trial flag and its end millis into prefs and schedules an alarm
 * through ExactAlarmScheduler or InexactAlarmScheduler. It then fires the alarm by building the
 * receiver its PendingIntent names and calling onReceive directly. Because the receiver finishes
 * its check in the background, fireAlarmAndWait polls the prefs flag while idling the main looper.
 * tearDown restores non-premium and drops the PrefsManager instance, so one test's prefs do not
 * reach the next.
 */
package com.zalrotra.digitalclockweather.skinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.AppStart;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.ui.PreviewThemeActivity;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import app.core.ExactAlarmScheduler;
import app.core.InexactAlarmScheduler;
import app.core.PrefsManager;
import app.core.SubscriptionManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The premium background preview (its premium page and its trial) and the alarms that end a
 * premium background trial and the premium icon trial.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialAlarmTest {
    private Context context;
    private PrefsManager prefs;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the app's providers start Firebase, whose Remote Config gives the trial limits
        AppStart.createProviders(context);
        prefs = PrefsManager.getInstance();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Every test starts as non-premium; only the icon reset test turns premium on.
        SubscriptionManager2.getInstance().setPremium(false);
        // The user allows alarms (Alarms & reminders); without it no trial alarm is set.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        SubscriptionManager2.getInstance().setPremium(false);
        PrefsManager.resetInstance();
    }

    /**
     * Delivers the one scheduled alarm to the receiver its PendingIntent names, and waits for the
     * receiver's background check to be done.
     */
    private void fireAlarmAndWait(String key, boolean expectedFlag) throws Exception {
        // getNextScheduledAlarm also removes the alarm from the shadow's queue.
        fire(shadowOf(alarmManager).getNextScheduledAlarm());
        // A missing key reads as !expectedFlag, so it counts as not yet changed; at most 100
        // rounds of 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && prefs.readBoolean(context, key, !expectedFlag) != expectedFlag; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the writes after the flag (end time, icon theme) come right after it
        Thread.sleep(300);
        // A last idle runs anything those later writes posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        assertNotNull("no trial alarm was scheduled", alarm);
        // The saved intent is the one the alarm's PendingIntent wraps, and its component names the
        // receiver class.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // The receiver is built by reflection through its no-argument constructor, so whichever
        // receiver a scheduler targets can be driven without registering it; onReceive runs on the
        // test thread.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(context, intent);
    }

    /**
     * No screen of the app opens the preview; opened for the catalogue's pack 51, its
     * button opens the premium page, and its trial runs once the try-premium screen's video was
     * watched.
     */
    @Test
    public void previewOpensThePremiumPageAndStartsTheTrialAfterAVideo() {
        // themeId 51 selects the catalogue pack titled "Animated backgrounds".
        Intent open = new Intent(context, PreviewThemeActivity.class).putExtra("themeId", 51);
        PreviewThemeActivity preview = Robolectric.buildActivity(PreviewThemeActivity.class, open).setup().get();
        assertEquals("Animated backgrounds", ((TextView) preview.findViewById(R.id.txtThemeTitle)).getText().toString());
        preview.findViewById(R.id.btnGoPremium).performClick();
        // The premium button opens a page tagged with source_action "preview_theme".
        assertEquals("preview_theme", shadowOf(preview).getNextStartedActivity().getStringExtra("source_action"));

        preview.findViewById(R.id.btnTrial).performClick();
        Intent offer = shadowOf(preview).getNextStartedActivity();
        assertEquals(TryPremiumActivity.class.getName(), offer.getComponent().getClassName());
        // Tapping the trial button only opens the offer; the trial flag stays false until a result
        // comes back.
        assertFalse(prefs.readBoolean(context, "preview_premium_bg", false));
        // Returns RESULT_OK with user_action "watch_ad" as if the video was watched; after that
        // the flag is set, an end alarm is queued and the preview finishes.
        shadowOf(preview).receiveResult(offer, Activity.RESULT_OK, new Intent(offer).putExtra("user_action", "watch_ad"));
        assertTrue(prefs.readBoolean(context, "preview_premium_bg", false));
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backgroundTrialEndsWhenItsAlarmFires() throws Exception {
        // The end lies one second in the past, so when the alarm fires the receiver finds the
        // trial over; the start_millis key is given this end value.
        long end = System.currentTimeMillis() - 1000L;
        prefs.writeBoolean(context, "preview_premium_bg", true);
        prefs.writeLong(context, "preview_premium_bg_start_millis", end);
        new ExactAlarmScheduler(alarmManager, context).scheduleTrialAlarm(end);

        fireAlarmAndWait("preview_premium_bg", false);

        assertFalse(prefs.readBoolean(context, "preview_premium_bg", true));
        // With a default of -1, reading 0 shows that the key was written as 0 and not removed.
        assertEquals(0L, prefs.readLong(context, "preview_premium_bg_start_millis", -1L));
    }

    @Test
    public void trialNotYetOverGetsItsAlarmAgain() throws Exception {
        // The end is 3,600,000 ms, one hour, ahead, so an early alarm must leave the trial
        // running.
        long end = System.currentTimeMillis() + 3_600_000L;
        prefs.writeBoolean(context, "preview_premium_bg", true);
        prefs.writeLong(context, "preview_premium_bg_start_millis", end);
        new ExactAlarmScheduler(alarmManager, context).scheduleTrialAlarm(end);

        fire(shadowOf(alarmManager).getNextScheduledAlarm());
        // The first alarm was taken off the queue when it was fired, so any alarm seen here was
        // newly set by the receiver; waits up to about 5 seconds.
        for (int i = 0; i < 100 && shadowOf(alarmManager).peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(prefs.readBoolean(context, "preview_premium_bg", false));
        ShadowAlarmManager.ScheduledAlarm again = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertNotNull(again);
        // The new alarm is due at the same stored end time, not at a time worked out from now.
        assertEquals(end, again.getTriggerAtMs());
    }

    @Test
    public void noTrialAlarmWhileAlarmsAreNotAllowed() {
        // This applies to this test only, since setUp turns it back on.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Even the inexact scheduler queues nothing while exact alarms are refused.
        new InexactAlarmScheduler(alarmManager, context).scheduleInexactAlarm(System.currentTimeMillis() + 60000L);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    /**
     * Stores a premium icon choice as if it were made during a trial: theme "36" from the tiempo
     * icon package, flagged premium, plus the trial flag and its end millis.
     */
    private void choosePremiumIconsOnTrial(long trialEnd) {
        prefs.writeString(context, "weatherIconsTheme", "36");
        prefs.writeString(context, "weatherIconPackageName", "com.zalrotra.weather.icons.tiempo");
        prefs.writeBoolean(context, "weatherIconsIsPremium", true);
        prefs.writeBoolean(context, "preview_premium_icons", true);
        prefs.writeLong(context, "preview_premium_icons_start_millis", trialEnd);
    }

    @Test
    public void expiredIconTrialAlarmResetsThePremiumIcons() throws Exception {
        // The reset does not ask whether the user has premium.
        SubscriptionManager2.getInstance().setPremium(true);
        // The trial ended one second ago, so the fired alarm must reset the icons.
        long end = System.currentTimeMillis() - 1000L;
        choosePremiumIconsOnTrial(end);
        new InexactAlarmScheduler(alarmManager, context).scheduleInexactAlarm(end);

        fireAlarmAndWait("preview_premium_icons", false);

        assertFalse(prefs.readBoolean(context, "preview_premium_icons", true));
        assertEquals(0L, prefs.readLong(context, "preview_premium_icons_start_millis", -1L));
        // After the reset the icons are theme "4" with an empty package name and no premium flag,
        // even though the user is premium.
        assertEquals("4", prefs.readString(context, "weatherIconsTheme", ""));
        assertEquals("", prefs.readString(context, "weatherIconPackageName", "x"));
        assertFalse(prefs.readBoolean(context, "weatherIconsIsPremium", true));
    }
}
