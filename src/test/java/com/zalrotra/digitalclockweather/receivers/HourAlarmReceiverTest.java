/*
 * Schedules the hourly chime through HourAlarmScheduler, fires the resulting alarm's PendingIntent
 * as AlarmManager would, and checks that the receiver leaves another full-hour alarm behind. The
 * quiet window is built from the current hour so the firing path runs without playing a sound.
 * PrefsManager is reset after each test so the chime settings do not carry over.
 */
package com.zalrotra.digitalclockweather.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.core.HourAlarmScheduler;
import app.core.PrefsManager;

/** The hourly chime: the alarm comes at the full hour, and each alarm sets the next one. */
@RunWith(RobolectricTestRunner.class)
public class HourAlarmReceiverTest {
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void chimeAlarmFiresOnTheHourAndSetsTheNextOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeBoolean(context, "playHourSound", true);
        // A quiet window that leaves out the current hour, so no sound is played here.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At 9 the window is 11:0 to 12:0; at 23 the modulo wraps it to 1:0 and 2:0, so the window
        // never covers the current hour.
        prefs.writeString(context, "hourSoundStartTime", ((hour + 2) % 24) + ":0");
        prefs.writeString(context, "hourSoundEndTime", ((hour + 3) % 24) + ":0");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        HourAlarmScheduler.scheduleHourAlarm(context);
        // getNextScheduledAlarm removes the alarm it returns, so the later call can only see an
        // alarm scheduled after this point, i.e. by the receiver.
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertNotNull(first);
        assertOnTheHour(first.triggerAtTime);
        // The alarm lies ahead of now, the next full hour rather than the one already passed.
        assertTrue(first.triggerAtTime > System.currentTimeMillis());

        // The system fires the alarm: HourAlarmReceiver gets it and sets the next one.
        first.operation.send();
        // The PendingIntent is delivered as a broadcast; idling runs HourAlarmReceiver before the
        // next alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        assertOnTheHour(next.triggerAtTime);
    }

    /**
     * Minute, second and millisecond must all be zero, so 15:00:00.000 passes and 15:00:00.001
     * fails.
     */
    private static void assertOnTheHour(long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
        assertEquals(0, at.get(Calendar.MILLISECOND));
    }
}
