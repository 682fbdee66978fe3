/*
 * Fills a moon card with the rise and set times, the current phase name, image, illumination and
 * age, and the dates of the next three principal phases. It also sets an orbit control that shows
 * where the moon is between rise and set. loadMoonForecast styles the header and hands a
 * MoonDataTask to this card's TaskRunner. The task's call() computes the texts, the phase index
 * and a date-to-drawable map; its onPostExecute() writes them into the views. Views and activity
 * are held through weak references, so a closed screen is skipped. refresh() recomputes the
 * rise/set window on its own and sets the orbit angle.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.weather.controls.SunMoonOrbit;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class MoonCard extends BaseCard {
    /**
     * Set by loadMoonForecast and read later by refresh(), so refresh shows the default false
     * orientation until a load has run.
     */
    boolean moonriseFirst;

    private final TaskRunner taskRunner = new TaskRunner();

    MoonCard(ImageOptions imgOpt, View baseView) {
        super(imgOpt, baseView);
    }

    final void cancelLoading() {
        // Delegates to the runner so that a pending moon task can be abandoned when the card goes
        // away.
        if (taskRunner != null) taskRunner.cancel();
    }

    /**
     * A missing rise or set is left at 0 millis, which call() later renders as empty text. When
     * the set time is earlier than the rise, the set is replaced by getHour(1).moonset. Example:
     * rise 22:00 and set 03:00 on the same date takes that later entry as the set.
     */
    private static long[] getMoonWindow(ForecastData data) {

        long moonrise = 0;
        long moonset = 0;

        if (data.getCurrentConditions().moonrise != null) {
            moonrise = toMillis(data.getCurrentConditions().moonrise);
        }

        if (data.getCurrentConditions().moonset != null) {
            moonset = toMillis(data.getCurrentConditions().moonset);
        }

        if (moonset < moonrise) {
            // here, we suppose that the next day's date is a later date
            moonset = toMillis(data.getHour(1).moonset);
        }
        return new long[]{moonrise, moonset};
    }

    final void loadMoonForecast() {
        if (options.activity == null || options.activity.isFinishing()) {
            return;
        }

        TextView tReport = rootView.findViewById(R.id.moonf_title);
        tReport.setTypeface(options.primaryTypeface);
        tReport.setTextColor(options.transformer.titleColor);

        // Latitude exactly 0 counts as rise-first.
        moonriseFirst = options.location.latitude >= 0.0;

        setupLayout(R.id.moonForecastLayout);
        boolean displayMoonForecast = options.showMore;

        TextView txtMore = rootView.findViewById(R.id.moonfTxtMore);
        txtMore.setTextColor(options.transformer.moreColor);
        rootView.findViewById(R.id.moonfSeeMoreHotSpot).setOnClickListener(options.clickListener);

        // The window is computed now, on the calling thread, from the current forecast data. Only
        // the view and activity are wrapped weakly.
        MoonDataTask task =
                new MoonDataTask(
                        new WeakReference<>(rootView),
                        new WeakReference<>(options.activity),
                        options.transformer,
                        getMoonWindow(options.forecastData),
                        options.location,
                        moonriseFirst,
                        options.use24HourTime);

        taskRunner.execute(task);
    }

    /**
     * call() fills the one-element arrays and the map, and onPostExecute() writes them to the
     * views. If onPostExecute runs before they are filled, the texts are null and no phase slots
     * are set.
     */
    private final class MoonDataTask extends ResultCallable {
        WeakReference<View> viewRef;
        WeakReference<Activity> activityRef;
        WeatherData2 locationData;
        boolean moonriseFirst;
        final long[] windowMillis;
        ThemeColors themeColors;
        boolean use24Hour;
        final String[] moonriseText = new String[1];
        final String[] moonsetText = new String[1];
        final int[] phaseIndex = new int[1];
        final String[] moonPhaseName = new String[1];
        final Date[] time15 = new Date[1];
        final Date[] time00 = new Date[1];
        final Date[] time07 = new Date[1];
        final Date[] time23 = new Date[1];
        final HashMap<Date, Integer> phaseTimes = new HashMap<>();

        MoonDataTask(
                WeakReference<View> viewRef,
                WeakReference<Activity> activityRef,
                ThemeColors themeColors,
                long[] windowMillis,
                WeatherData2 locationData,
                boolean moonriseFirst,
                boolean use24Hour) {
            this.activityRef = activityRef;
            this.locationData = locationData;
            this.moonriseFirst = moonriseFirst;
            this.windowMillis = windowMillis;
            this.themeColors = themeColors;
            this.use24Hour = use24Hour;
            this.viewRef = viewRef;
        }

        @Override
        public final void onPostExecute() {
            if (viewRef.get() == null) return;
            if (activityRef.get() == null) return;
            if (activityRef.get().isFinishing()) return;

            TextView moonPhase = viewRef.get().findViewById(R.id.moonf_moon_phase);
            TextView moonIllumination = viewRef.get().findViewById(R.id.moonf_illumination);
            TextView moonAge = viewRef.get().findViewById(R.id.moonf_age);
            TextView moonRise = viewRef.get().findViewById(R.id.moonf_moonrise);
            TextView moonSet = viewRef.get().findViewById(R.id.moonf_moonset);
            ImageView moonImageCurrent = viewRef.get().findViewById(R.id.moonf_imgCurPhase);
            ImageView moonImageP1 = viewRef.get().findViewById(R.id.moonf_imgPhase01);
            ImageView moonImageP2 = viewRef.get().findViewById(R.id.moonf_imgPhase02);
            ImageView moonImageP3 = viewRef.get().findViewById(R.id.moonf_imgPhase03);
            TextView phaseTime1 = viewRef.get().findViewById(R.id.moonf_phase01);
            TextView phaseTime2 = viewRef.get().findViewById(R.id.moonf_phase02);
            TextView phaseTime3 = viewRef.get().findViewById(R.id.moonf_phase03);

            moonPhase.setTextColor(themeColors.textColor);
            moonIllumination.setTextColor(themeColors.textColor);
            moonAge.setTextColor(themeColors.textColor);
            phaseTime1.setTextColor(themeColors.textColor);
            phaseTime2.setTextColor(themeColors.textColor);
            phaseTime3.setTextColor(themeColors.textColor);
            moonRise.setTextColor(themeColors.textColor);
            moonSet.setTextColor(themeColors.textColor);

            // When moonriseFirst is false, the two texts are swapped, so the set time appears in
            // the moonrise view and the rise time in the moonset view.
            if (moonriseFirst) {
                moonRise.setText(moonriseText[0]);
                moonSet.setText(moonsetText[0]);
            } else {
                moonRise.setText(moonsetText[0]);
                moonSet.setText(moonriseText[0]);
            }

            if (activityRef.get() == null) return;
            Context c = activityRef.get();
            // Illumination and age are computed here from a fresh calendar in the location's
            // timezone, so they reflect display time rather than the time call() ran. Example:
            // getPhaseAngle() of 45.67 is shown as "45.7%".
            Calendar moonriseCalendar = locationCalendar(locationData.timezone);
            MoonPhaseCalculator phaseCalculator = new MoonPhaseCalculator(moonriseCalendar);
            moonIllumination.setText(activityRef.get().getResources().getString(R.string.moon_illumination)
                    + " " + new DecimalFormat("0.0").format(phaseCalculator.getPhaseAngle()) + "%");
            moonAge.setText(
                    activityRef.get().getResources().getString(R.string.moon_age, new DecimalFormat("0.0").format(phaseCalculator.getAge())));
            moonPhase.setText(moonPhaseName[0]);
            // Adds the phase index to the moon_00 resource id. This relies on the moon_ drawables
            // having consecutive ids in index order.
            moonImageCurrent.setImageResource(R.drawable.moon_00 + phaseIndex[0]);

            if (activityRef.get() == null) return;
            String timeFormat = ApplicationUtilities.getDailyForecastDateFormat(activityRef.get());
            Format formatter = new SimpleDateFormat(timeFormat);
            // The TreeMap orders the phase dates ascending, so the three slots show the soonest
            // phase first. The entry and key arrays share that order.
            TreeMap<Date, Integer> sortedPhaseTimes = new TreeMap<>(phaseTimes);
            Object[] entryArray = sortedPhaseTimes.entrySet().toArray();
            Object[] dateArray = sortedPhaseTimes.keySet().toArray();

            // show the next 3 phases
            try {
                // If call() failed part-way or produced fewer than three dates, indexing past the
                // end throws. The catch keeps the slots already set and leaves the rest unchanged.
                moonImageP1.setImageResource((Integer) ((Map.Entry) entryArray[0]).getValue());
                phaseTime1.setText(formatter.format(dateArray[0]));
                moonImageP2.setImageResource((Integer) ((Map.Entry) entryArray[1]).getValue());
                phaseTime2.setText(formatter.format(dateArray[1]));
                moonImageP3.setImageResource((Integer) ((Map.Entry) entryArray[2]).getValue());
                phaseTime3.setText(formatter.format(dateArray[2]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final Object call() {
            if (activityRef.get() == null) return null;
            if (activityRef.get().isFinishing()) return null;

            // Any formatted time longer than 8 characters keeps its first 8 and gains a ".".
            // Example: a 10-character "10:45 p.m." becomes "10:45 p..".
            String timeFormat = use24Hour ? "HH:mm" : "h:mm a";

            // moon rise, set
            long moonrise = windowMillis[0];
            long moonset = windowMillis[1];
            Calendar tc = Calendar.getInstance();
            tc.setTimeInMillis(moonrise);
            // 0 is the marker from getMoonWindow for a missing time, and it yields empty text.
            moonriseText[0] = moonrise == 0 ? "" : WeatherRepository.formatCalendar(tc, timeFormat);
            if (moonriseText[0].length() > 8) {
                moonriseText[0] = moonriseText[0].substring(0, 8) + ".";
            }

            tc.setTimeInMillis(moonset);
            moonsetText[0] = moonset == 0 ? "" : WeatherRepository.formatCalendar(tc, timeFormat);
            if (moonsetText[0].length() > 8) {
                moonsetText[0] = moonsetText[0].substring(0, 8) + ".";
            }

            try {
                Context c = activityRef.get();
                Calendar moonriseCalendar = locationCalendar(locationData.timezone);

                // The current phase uses today's calendar. Each next-phase search starts from a
                // new calendar advanced one day, because add() mutates the object it is called on.
                // The codes 15, 0, 7 and 23 match the ic_b_moon_ drawables stored below.
                phaseIndex[0] = MoonCalc.getMoonPhaseIndex(activityRef.get(), moonriseCalendar);
                moonPhaseName[0] = MoonCalc.getMoonPhaseName(activityRef.get(), phaseIndex[0]);
                moonriseCalendar = locationCalendar(locationData.timezone);
                moonriseCalendar.add(Calendar.DATE, 1);
                time15[0] = MoonCalc.getNextPhaseDate(activityRef.get(), moonriseCalendar, 15);
                moonriseCalendar = locationCalendar(locationData.timezone);
                moonriseCalendar.add(Calendar.DATE, 1);
                time00[0] = MoonCalc.getNextPhaseDate(activityRef.get(), moonriseCalendar, 0);
                moonriseCalendar = locationCalendar(locationData.timezone);
                moonriseCalendar.add(Calendar.DATE, 1);
                time07[0] = MoonCalc.getNextPhaseDate(activityRef.get(), moonriseCalendar, 7);
                moonriseCalendar = locationCalendar(locationData.timezone);
                moonriseCalendar.add(Calendar.DATE, 1);
                time23[0] = MoonCalc.getNextPhaseDate(activityRef.get(), moonriseCalendar, 23);

                // Only one of the 7 and 23 results is kept, so the map holds at most three dates.
                // Equal dates would share a key, and the later put would win.
                phaseTimes.put(time15[0], R.drawable.ic_b_moon_15);
                phaseTimes.put(time00[0], R.drawable.ic_b_moon_00);
                // 7 or 23, whichever comes first
                if (time07[0].getTime() < time23[0].getTime()) {
                    phaseTimes.put(time07[0], R.drawable.ic_b_moon_07);
                } else {
                    phaseTimes.put(time23[0], R.drawable.ic_b_moon_23);
                }
            } catch (Exception e) {
                // A failure leaves the map with only the entries put before it. onPostExecute then
                // fills fewer phase slots.
                e.printStackTrace();
            }

            return null;
        }
    }

    final void refresh() {
        if (options.activity == null || options.activity.isFinishing()) {
            return;
        }
        // Uses the same window as the task. If that window is not ordered (set before rise),
        // daylightMins goes negative and the angle arithmetic below follows that sign.
        long[] moon = getMoonWindow(options.forecastData);
        long moonrise = moon[0];
        long moonset = moon[1];

        Calendar now = getCalendar(options.locationIndex);
        // Example: rise 20:00 and set 04:00 the next day give 480 minutes. At 22:00, nowMins is
        // 120, so the angle is 120 × 180 / 480 = 45.
        float daylightMins = (moonset - moonrise) / 60000f;

        int angle;
        try {
            float nowMins = (now.getTimeInMillis() - moonrise) / 60000f; // minutes passed since moonrise
            long nowTime = toMillis(now);
            // Before rise the angle is -10 and after set it is 200, which places the moon outside
            // the 0–180 arc.
            if (nowTime < moonrise) { // before moonrise, so angle is lower
                angle = -10;
            } else if (nowTime == moonrise) // we're at 0 degrees
            {
                angle = 0;
            } else if (nowTime < moonset) {
                angle = (int) (nowMins * 180f / daylightMins);
            } else if (nowTime == moonset) {
                angle = 180;
            } else {
                angle = 200;
            }

            // The orbit's image, fill, orientation and angle are all reapplied on every refresh.
            SunMoonOrbit orbit = rootView.findViewById(R.id.moonf_orbit);
            orbit.setImage(BitmapUtils.getDrawable(R.drawable.moon, options.activity));
            orbit.setFillColor(BitmapUtils.getColor(R.color.smo_moon_orbit_fill, options.activity));
            orbit.setMoonriseFirst(moonriseFirst);
            orbit.setAngle(angle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
