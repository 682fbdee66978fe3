/*
 * Every result is worked out afresh from a Calendar, and no state is kept. getMoonPhaseIndex turns
 * MoonPhaseCalculator's age into an index. getMoonPhaseName sorts indices into eight names, and
 * getMoonDrawable offsets a first resource id. getNextPhaseDate steps hour by hour until the index
 * matches, and the next new moon and full moon helpers start that search from tomorrow in the
 * place's calendar.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Moon phases by the moon's age in days (MoonPhaseCalculator): phase index 0 to 29 is the age
 * rounded to whole days, 0 new moon, 7 first quarter, 15 full moon, 23 last quarter.
 */
public final class MoonCalc {
    private static final int PHASES = 30;

    private MoonCalc() {
    }

    public static int getMoonPhaseIndex(Context context, Calendar calendar) {
        // An age of 29.6 days rounds to 30, which the modulo folds back to 0 (new moon), so the
        // index stays within 0 to 29.
        return (int) Math.round(new MoonPhaseCalculator(calendar).getAge()) % PHASES;
    }

    /** The name of the phase (R.array.moon_phase_names: new, waxing crescent, ... waning crescent). */
    public static String getMoonPhaseName(Context context, int phaseIndex) {
        // The array needs at least eight entries: the exact phases 0, 7, 15 and 23 get entries 0,
        // 2, 4 and 6, and the days between them share entries 1, 3, 5 and 7, with 24 to 29 all
        // giving 7.
        String[] names = context.getResources().getStringArray(R.array.moon_phase_names);
        int name;
        if (phaseIndex == 0) {
            name = 0;
        } else if (phaseIndex < 7) {
            name = 1;
        } else if (phaseIndex == 7) {
            name = 2;
        } else if (phaseIndex < 15) {
            name = 3;
        } else if (phaseIndex == 15) {
            name = 4;
        } else if (phaseIndex < 23) {
            name = 5;
        } else if (phaseIndex == 23) {
            name = 6;
        } else {
            name = 7;
        }
        return names[name];
    }

    /**
     * The picture of a phase index among the 30 that follow firstId (moon_p_00 to moon_p_29). South
     * of the equator (negative latitude) the moon is seen the other way round, so a phase shows
     * the picture of its mirror phase: index 7 (first quarter) shows 23.
     */
    public static int getMoonDrawable(int firstId, int phaseIndex, double latitude) {
        // At index 0 the modulo keeps the southern picture at 0 rather than the out-of-range 30.
        return firstId + (latitude < 0 ? (PHASES - phaseIndex) % PHASES : phaseIndex);
    }

    /** The next new moon after today at a place with the given UTC offset ("+02:00"). */
    public static Date getNextNewMoon(Context context, String timezone) {
        return getNextPhaseAfterToday(context, timezone, 0);
    }

    /** The next full moon after today at a place with the given UTC offset ("+02:00"). */
    public static Date getNextFullMoon(Context context, String timezone) {
        return getNextPhaseAfterToday(context, timezone, 15);
    }

    /** As the moon card does, the search starts one day on. */
    private static Date getNextPhaseAfterToday(Context context, String timezone, int phaseIndex) {
        Calendar start = BaseCard.locationCalendar(timezone);
        start.add(Calendar.DATE, 1);
        return getNextPhaseDate(context, start, phaseIndex);
    }

    /**
     * The moon page's hand-over of the device's current time. Every phase here is worked out from
     * the date it is asked for, so there is no stored date to bring up to date.
     */
    public static void updateDate(Context context, Date now) {
    }

    /**
     * The first hour from start on (at most 31 days on) at which the moon reaches the phase index.
     * start is moved to that hour.
     */
    static Date getNextPhaseDate(Context context, Calendar start, int phaseIndex) {
        // 31 × 24 = 744 hourly steps cover more than one lunar month; if no hour matches, start
        // ends up 744 hours on and that time is returned.
        for (int hour = 0; hour < 31 * 24; hour++) {
            // Each step builds a new MoonPhaseCalculator, so one search can cost up to 744 age
            // computations.
            if (getMoonPhaseIndex(context, start) == phaseIndex) {
                return start.getTime();
            }
            start.add(Calendar.HOUR_OF_DAY, 1);
        }
        return start.getTime();
    }
}
