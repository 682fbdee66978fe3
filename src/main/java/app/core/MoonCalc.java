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

    static int getMoonPhaseIndex(Context context, Calendar calendar) {
        return (int) Math.round(new MoonPhaseCalculator(calendar).getAge()) % PHASES;
    }

    /** The name of the phase (R.array.moon_phase_names: new, waxing crescent, ... waning crescent). */
    static String getMoonPhaseName(Context context, int phaseIndex) {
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
     * The first hour from start on (at most 31 days on) at which the moon reaches the phase index.
     * start is moved to that hour.
     */
    static Date getNextPhaseDate(Context context, Calendar start, int phaseIndex) {
        for (int hour = 0; hour < 31 * 24; hour++) {
            if (getMoonPhaseIndex(context, start) == phaseIndex) {
                return start.getTime();
            }
            start.add(Calendar.HOUR_OF_DAY, 1);
        }
        return start.getTime();
    }
}
