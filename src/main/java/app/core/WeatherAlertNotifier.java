/*
 * Checks one saved location's forecast and posts up to three notifications: a coming weather
 * condition the user opted into, an hourly temperature outside the low/high limits, and wind above
 * a limit. call() runs checkAlerts for location 0 with a null activity class, and checkAlerts runs
 * the condition check, then the temperature check, then checkWindWarnings, each inside the same
 * lock. What was last sent (hour, day title, condition id, warning time and location name) is kept
 * in preferences and read back on the next run to avoid repeating a notification. Most work sits
 * in try blocks that print and swallow exceptions; an exception outside them leaves checkAlerts
 * and skips the later checks, and call() catches it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class WeatherAlertNotifier extends ResultCallable {
    /**
     * Weak, so holding the notifier does not keep the Context reachable; every step calls get()
     * again, and each check returns early when it yields null.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Shared by the three checks so concurrent runs cannot interleave their preference reads and
     * writes.
     */
    private final Object lock = new Object();
    /**
     * Last alert hour, used to avoid showing alerts too many times.
     */
    private int lastAlertHour = 0;
    /**
     * Date time format, used for comparing stored dates.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyMMdd HH:mm");
    /**
     * Date format, used for parsing forecast dates.
     */
    @SuppressLint("SimpleDateFormat")
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

    /**
     * Package-private; the caller supplies the weak reference.
     */
    WeatherAlertNotifier(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * Checks for weather alerts, then temperature and wind warnings
     */
    public final void checkAlerts(Class activityInstance, int location) {
        // First check: the next hour, within 12 hours, whose weather condition the user asked to
        // be alerted about.
        synchronized (lock) {
            // check general weather notifications
            weatherAlerts:
            {
                if (contextRef.get() == null) {
                    break weatherAlerts;
                }
                Context c = contextRef.get();
                // The weatherAlerts preference defaults to true, so the check runs unless the user
                // turned it off or the location index has no entry.
                if (!PrefsManager.getInstance().readBoolean(c, "weatherAlerts", true)
                        || LocationRepository.getInstance(contextRef.get()) == null
                        || LocationRepository.getInstance(contextRef.get()).getLocation(location) == null) {
                    break weatherAlerts;
                }

                // With no weather data the whole condition check is skipped.
                ForecastData w = LocationRepository.getInstance(contextRef.get()).getLocation(location).weatherData;

                if (w != null) {
                    ForecastContainer hours = w.getDay0();

                    // get location current hour
                    int currentHour;
                    Context c1 = contextRef.get();
                    ForecastContainer fc = w.getDay0();
                    if (fc == null) {
                        currentHour = 0;
                    } else {
                        int hour = WeatherFormatter.getHourOfDay(location, c1);

                        // Finds the index of the first day-0 entry whose hour is after the
                        // location's current hour. It stops early at the last index, or where
                        // hours stop rising (so a first entry at hour 0 keeps index 0). Example:
                        // hours 9, 12, 15, 18 at 13:00 go 9 then 12, then stop at index 2 (hour
                        // 15).
                        currentHour = 0;
                        // advance while the forecast hours are not in the future and keep ascending
                        for (int tmp = 0; fc.getItemAt(currentHour) != null && fc.getItemAt(currentHour).hour <= hour
                                && currentHour < fc.getItems().size() - 1 && fc.getItemAt(currentHour).hour > tmp;
                             tmp = fc.getItemAt(currentHour).hour, currentHour++) {
                        }
                    }

                    // Hour of day at the location, compared with entry hours below; currentHour is
                    // an index, not an hour.
                    int localCurrentHour = WeatherFormatter.getHourOfDay(location, contextRef.get());

                    // get last notified hour
                    try {
                        Context c2 = contextRef.get();
                        // Stored as a string; a missing or unparsable value becomes -1, meaning no
                        // hour has been alerted yet.
                        String buf = PrefsManager.getInstance().readString(c2, "last_alert_hour", "-1");
                        int foo;
                        try {
                            foo = Integer.parseInt(buf);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            foo = -1;
                        }
                        lastAlertHour = foo;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // get last notified date
                    Context c2 = contextRef.get();
                    // Holds the day-0 title from the last alert that was sent; "0" when none has
                    // been stored.
                    String lastDate =
                            PrefsManager.getInstance().readString(c2, "last_alert_date", "0");

                    // if last alert date <> current date, reset last notified hour
                    try {
                        ArrayList<ForecastHour> filteredHours = hours.items;

                        // A different day-0 title means a new forecast day, so the stored hour no
                        // longer applies and every hour may alert again.
                        if (!lastDate.equals(w.getDay0().title)) {
                            lastAlertHour = -1;
                        }

                        // skip past hours
                        if (filteredHours.get(currentHour).hour <= localCurrentHour) {
                            currentHour++;
                        }

                        // Index into filteredHours of the entry to alert on; -1 while none is
                        // chosen.
                        int alertHour = -1;
                        // send alert if at most 12 hours before conditions are met
                        Context c3 = contextRef.get();
                        // Condition id of the last alert, default 0; it is reset to 0 once the
                        // scan passes the 12-hour window.
                        int lastCondition = PrefsManager.getInstance().readInt(c3, 0, "last_wa_condition");

                        boolean match = false;
                        for (int i = currentHour; i < filteredHours.size(); i++) {

                            ForecastHour h = filteredHours.get(i);
                            int nwc = h.conditionId;
                            int r = h.hour;
                            // Hours earlier than now belong to the next day, so 24 is added: at
                            // 22:00 an entry at hour 3 becomes 27, five hours ahead.
                            if (r - localCurrentHour < 0) {
                                r = 24 + r;
                            }

                            // if the next weather condition is too far away, move on
                            if (r - localCurrentHour > 12) {
                                // reset last condition to the present
                                Context c4 = contextRef.get();
                                PrefsManager.getInstance().writeInt(c4, 0, "last_wa_condition");

                                break;
                            }

                            // if at a future hour from the last alert hour
                            if (r < lastAlertHour) continue;

                            Context c4 = contextRef.get();
                            // An entry qualifies only when the user enabled the preference for its
                            // condition id (default false) and it differs from the present
                            // condition.
                            if (PrefsManager.getInstance().readBoolean(c4,
                                    WeatherNotifier.getConditionKey(nwc), false)
                                    && nwc != w.getCurrentConditions().conditionId) {
                                // The same condition at the hour already alerted ends the scan
                                // without sending, so one forecast event alerts once.
                                if (r == lastAlertHour && nwc == lastCondition) {
                                    break;
                                }
                                // Picks the first qualifying entry whose condition differs from
                                // the last one sent and whose hour differs from the last alert
                                // hour; other qualifying entries are passed over.
                                if (nwc != lastCondition && filteredHours.get(i).hour != lastAlertHour) {
                                    alertHour = i;
                                    lastCondition = nwc;
                                    match = true;
                                    break;
                                }
                            }
                        }

                        // Sends only when the condition has non-empty text after trimming;
                        // condition id, hour and day title are then saved for the next run's
                        // repeat checks.
                        if (match && alertHour != -1) {
                            Context c5 = contextRef.get();
                            ForecastHour hour = w.getDay0().getItemAt(alertHour);
                            String cond = WeatherUtils.getWeatherCondition(c5, hour.conditionId, false).trim();
                            if (!(cond == null ? "" : cond).equals("")) {
                                // The saves below happen even when sendDetailedAlert returns
                                // without posting because notifications cannot be shown.
                                sendDetailedAlert(contextRef.get(), activityInstance, location, w, alertHour);
                                Context c6 = contextRef.get();
                                PrefsManager.getInstance().writeInt(c6, lastCondition, "last_wa_condition");
                                Context c7 = contextRef.get();
                                // Saves the entry's raw hour of day, not the index or the +24
                                // adjusted value.
                                saveLastAlertHour(filteredHours.get(alertHour).hour, c7);

                                Context c8 = contextRef.get();
                                String b = w.getDay0().title;
                                PrefsManager.getInstance().writeString(c8, "last_alert_date", b);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // check temperature warnings
        synchronized (lock) {
            // Second check: the first forecast hour in the next 24 hours whose rounded temperature
            // is below the low limit or above the high limit.
            try {
                temperatureWarnings:
                {
                    if (contextRef.get() == null) {
                        break temperatureWarnings;
                    }
                    if (!ApplicationUtilities.isLowHighTemperatureNotificationsEnabled(contextRef.get())) {
                        break temperatureWarnings;
                    }

                    ForecastData w = LocationRepository.getInstance(contextRef.get()).getLocation(location).weatherData;
                    ForecastContainer hours = w.getDay0();
                    ArrayList<ForecastHour> filteredHours = hours.items;

                    Date lastAlertDate;
                    Context c = contextRef.get();
                    String lastPlace = PrefsManager.getInstance().readString(c, "last_temp_warning_location", "");
                    // Falls back to the current time when nothing usable is stored; see
                    // getLastTempWarningDate.
                    lastAlertDate = getLastTempWarningDate(contextRef.get());

                    // Limits come from preferences, with integer resources as defaults; readInt
                    // takes the default before the key.
                    int minTemp = PrefsManager.getInstance().readInt(contextRef.get(),
                            contextRef.get().getResources().getInteger(R.integer.notif_default_low_temperature_warning),
                            "lowTemperatureWarning");
                    int maxTemp = PrefsManager.getInstance().readInt(contextRef.get(),
                            contextRef.get().getResources().getInteger(R.integer.notif_default_high_temperature_warning),
                            "highTemperatureWarning");
                    String currentLocation = LocationRepository.getInstance(contextRef.get()).getLocation(location).locationName;

                    // start from the forecast hour after the current one
                    int localCurrentHour = WeatherFormatter.findForecastIndex(contextRef.get(), w, location) + 1;

                    // time window: from now until the same time tomorrow
                    Calendar today = Calendar.getInstance();
                    // The window runs from now, truncated to the minute, to the same clock time
                    // one calendar day later.
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    Date sd = today.getTime();

                    Calendar nextDay = Calendar.getInstance();
                    nextDay.setTime(sd);
                    nextDay.add(Calendar.DATE, 1);
                    Date ed = nextDay.getTime();

                    // do not resend for the same location before the last alert date
                    if (lastPlace.equals(currentLocation) && sd.before(lastAlertDate)) {
                        break temperatureWarnings;
                    }

                    for (int i = localCurrentHour; i < filteredHours.size(); i++) {
                        ForecastHour h = filteredHours.get(i);
                        // Temperatures arrive as strings and are rounded half up: "-2.5" gives -2
                        // and "3.5" gives 4.
                        int temp = Math.round(Float.parseFloat(h.temperature));

                        // check forecast dates
                        Date futureDate = parseForecastDate(h.date);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(futureDate);
                        cal.add(Calendar.HOUR_OF_DAY, h.hour);

                        Date compareDate = cal.getTime();
                        // The first entry outside the window ends the scan instead of being
                        // skipped.
                        if (compareDate.before(sd) || compareDate.after(ed)) {
                            break;
                        }

                        // Only the first out-of-range entry is considered; each branch below ends
                        // the loop.
                        if (temp < minTemp || temp > maxTemp) {
                            // do not resend the same notification on the same day for the same location
                            if (lastPlace.equals(currentLocation)
                                    && this.dateFormat.format(compareDate).equals(this.dateFormat.format(lastAlertDate))) {
                                break;
                            }

                            // When the value is out of range on the low side, the low warning is
                            // used. The message shows the configured limit, not the forecast
                            // temperature.
                            if (temp < minTemp) {
                                sendTempWarning(contextRef.get(), activityInstance, minTemp, location,
                                        h.date, h.hour, contextRef.get().getResources().getString(R.string.temp_alert_low),
                                        AppCompatResources.getDrawable(contextRef.get(),
                                                R.drawable.ic_wi_low_temp_alert_n));
                            } else {
                                sendTempWarning(contextRef.get(), activityInstance, maxTemp, location,
                                        h.date, h.hour, contextRef.get().getResources().getString(R.string.temp_alert_high),
                                        AppCompatResources.getDrawable(contextRef.get(),
                                                R.drawable.ic_wi_high_temp_alert_n));
                            }

                            // store last notified date and location
                            Context c3 = contextRef.get();
                            // Saves the forecast time to the minute; the next run compares it
                            // against now and against this calendar day.
                            PrefsManager.getInstance().writeString(c3, "last_temp_warning_date", dateTimeFormat.format(compareDate));

                            Context c4 = contextRef.get();
                            PrefsManager.getInstance().writeString(c4, "last_temp_warning_location", currentLocation);

                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        checkWindWarnings(activityInstance, location);
    }

    /**
     * Same scan as the temperature check but for wind speed above one limit; each stop condition
     * returns instead of breaking out of a block.
     */
    private void checkWindWarnings(Class activityInstance, int location) {
        synchronized (lock) {
            try {
                Date lastAlertDate;
                if (contextRef.get() == null) {
                    return;
                }

                if (!PrefsManager.getInstance().readBoolean(contextRef.get(),
                        "strongWindNotifications", contextRef.get().getResources().getBoolean(R.bool.notif_default_wind_alerts))) {
                    return;
                }

                ForecastData w = LocationRepository.getInstance(contextRef.get()).getLocation(location).weatherData;
                ForecastContainer hours = w.getDay0();
                ArrayList<ForecastHour> filteredHours = hours.items;

                Context ctx2 = contextRef.get();
                String lastPlace = PrefsManager.getInstance().readString(ctx2, "last_wind_warning_location", "");
                lastAlertDate = getLastWindWarningDate(contextRef.get());

                // Holds the wind-speed limit from strongWindWarning, with an integer resource as
                // default.
                int maxTemp = PrefsManager.getInstance().readInt(contextRef.get(),
                        contextRef.get().getResources().getInteger(R.integer.notif_default_wind_warning),
                        "strongWindWarning");
                String currentLocation = LocationRepository.getInstance(contextRef.get()).getLocation(location).locationName;

                // start from the forecast hour after the current one
                int localCurrentHour = WeatherFormatter.findForecastIndex(contextRef.get(), w, location) + 1;

                // time window: from now until the same time tomorrow
                Calendar today = Calendar.getInstance();
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                Date sd = today.getTime();

                Calendar nextDay = Calendar.getInstance();
                nextDay.setTime(sd);
                nextDay.add(Calendar.DATE, 1);
                Date ed = nextDay.getTime();

                // do not resend for the same location before the last alert date
                if (lastPlace.equals(currentLocation) && sd.before(lastAlertDate)) {
                    return;
                }

                for (int i = localCurrentHour; i < filteredHours.size(); i++) {
                    ForecastHour h = filteredHours.get(i);
                    // Wind speed arrives as a string and is rounded half up before being compared
                    // with the limit.
                    int windSpeed = Math.round(Float.parseFloat(h.windSpeed));

                    // check forecast dates
                    Date fd = parseForecastDate(h.date);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(fd);
                    cal.add(Calendar.HOUR_OF_DAY, h.hour);

                    Date fhd = cal.getTime();
                    if (fhd.before(sd) || fhd.after(ed)) {
                        return;
                    }

                    // Strictly greater: a rounded speed equal to the limit does not warn.
                    if (windSpeed > maxTemp) {
                        // do not resend the same notification on the same day for the same location
                        if (lastPlace.equals(currentLocation) && this.dateFormat.format(fhd).equals(this.dateFormat.format(lastAlertDate))) {
                            return;
                        }

                        sendWindWarning(contextRef.get(), activityInstance, maxTemp, location, h.date, h.hour);

                        // store last notified date and location
                        Context ctx1 = contextRef.get();
                        // Stored values mirror the temperature check, under wind-specific keys, so
                        // the two checks suppress their repeats independently.
                        PrefsManager.getInstance().writeString(ctx1, "last_wind_warning_date", dateTimeFormat.format(fhd));
                        Context ctx = contextRef.get();
                        PrefsManager.getInstance().writeString(ctx, "last_wind_warning_location", currentLocation);

                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the condition alert for the entry at currentForecastHour, choosing day or night text
     * and icon by comparing its hour with sunrise and sunset rounded to whole hours.
     */
    private static void sendDetailedAlert(Context context, Class activityToOpen,
                                          int weatherSource, ForecastData w,
                                          int currentForecastHour) {
        // Returns without posting when the helper reports that notifications cannot be shown.
        if (!WeatherNotificationHelper.getInstance().canPostNotifications(context)) return;

        ForecastContainer hours = w.getDay0();
        ForecastHour h = hours.getItemAt(currentForecastHour);

        // round sunrise/sunset to the nearest hour
        WeatherDataSnapshot d = w.getCurrentConditions();
        Calendar dawn = d.sunrise;
        int dawnHour = dawn.get(Calendar.HOUR_OF_DAY);
        // Rounds to the nearest hour: 6:45 becomes 7 and 6:30 stays 6; the cap below keeps 23:45
        // at 23 instead of 24.
        if (dawn.get(Calendar.MINUTE) > 30) {
            dawnHour++;
        }
        if (dawnHour >= 24) {
            dawnHour--;
        }
        Calendar dusk = d.sunset;
        int duskHour = dusk.get(Calendar.HOUR_OF_DAY);
        if (dusk.get(Calendar.MINUTE) > 30) {
            duskHour++;
        }
        if (duskHour >= 24) {
            duskHour--;
        }

        // The hour counts as day unless isHourOutsideRange reports it outside the rounded
        // sunrise-to-sunset range; night uses the night condition text and icon.
        boolean isDay = !WeatherUtils.isHourOutsideRange(
                h.hour, dawnHour, duskHour
        );

        String hour = WeatherUtils3.formatHourLabel(h.hour, ApplicationUtilities.use24HourTime(context));
        String cond = WeatherUtils.getWeatherCondition(context, h.conditionId, !isDay).toLowerCase();
        // The message resource receives the lowercased condition first and the hour label second.
        String alert = String.format(context.getResources().getString(R.string.msg_detailed_alert_info),
                cond, hour);

        int iconTheme = WeatherIcons.getIconTheme(context);
        // Title is the location name that DeviceLocationManager returns for the same index.
        WeatherNotifier.getInstance().showAlertNotification(
                context, weatherSource, activityToOpen,
                WeatherBackgrounds.getWeatherIconById(context, iconTheme, h.conditionId, !isDay),
                DeviceLocationManager.getInstance(context).getLocation(weatherSource).locationName, alert,
                10001,
                ApplicationUtilities.getNotificationTheme(context)
        );
    }

    /**
     * Posts a temperature warning that names the configured limit and the forecast hour; warning
     * is a format string with two placeholders.
     */
    private void sendTempWarning(Context context, Class activityToOpen,
                                 int threshold, int weatherSource,
                                 String nextForecast, int nextForecastHourId, String warning,
                                 Drawable icon) {
        if (!WeatherNotificationHelper.getInstance().canPostNotifications(context)) return;

        Date currentDate = Calendar.getInstance().getTime();
        String today = this.dateFormat.format(currentDate);
        DateFormat dayFormat = new SimpleDateFormat("EEEE");
        String day = "";
        // A forecast date other than today's yyMMdd string adds a comma and the full weekday name
        // after the hour label.
        if (!nextForecast.equals(today)) {
            day = ", " + dayFormat.format(parseForecastDate(nextForecast));
        }

        String hour = WeatherUtils3.formatHourLabel(nextForecastHourId,
                ApplicationUtilities.use24HourTime(context));
        hour += day;

        boolean isCelsius = ApplicationUtilities.isCelsius(context);
        // The limit is converted for the unit setting and suffixed with °C or °F, then fills the
        // first placeholder; the hour label fills the second.
        warning = String.format(warning,
                WeatherFormatter.convertTemperature(threshold, isCelsius) +
                        "°" + (isCelsius ? "C" : "F"),
                hour);

        WeatherNotifier.getInstance().showAlertNotification(
                context, weatherSource, activityToOpen,
                icon, DeviceLocationManager.getInstance(context).getLocation(weatherSource).locationName, warning,
                10002, ApplicationUtilities.getNotificationTheme(context)
        );
    }

    /**
     * Posts a wind warning that names the limit, converted to the user's wind unit, and the
     * forecast hour.
     */
    private void sendWindWarning(Context context, Class activityToOpen,
                                 int threshold, int weatherSource,
                                 String nextForecast, int nextForecastHourId) {
        if (!WeatherNotificationHelper.getInstance().canPostNotifications(context)) return;

        Date currentDate = Calendar.getInstance().getTime();
        String today = this.dateFormat.format(currentDate);
        DateFormat dayFormat = new SimpleDateFormat("EEEE");
        String day = "";
        if (!nextForecast.equals(today)) {
            day = ", " + dayFormat.format(parseForecastDate(nextForecast));
        }
        String hour = WeatherUtils3.formatHourLabel(
                nextForecastHourId, ApplicationUtilities.use24HourTime(context)) + day;

        // Maps the wind-unit setting to an id that both conversion and unit naming use, so the
        // number and unit agree.
        int windUnit = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(context));
        String wind = WeatherFormatter.convertWindSpeed(context, "" + threshold, windUnit) +
                WeatherFormatter.getWindUnitName(context, windUnit);
        String warning = String.format(context.getResources().getString(R.string.msg_wind_warning),
                    wind, hour);

        WeatherNotifier.getInstance().showAlertNotification(context, weatherSource,
                activityToOpen,
                AppCompatResources.getDrawable(context, R.drawable.ic_wi_wind_alert_n),
                DeviceLocationManager.getInstance(context).getLocation(weatherSource).locationName, warning,
                10003, ApplicationUtilities.getNotificationTheme(context));
    }

    /**
     * Parses the stored temperature warning time; an empty or unparsable value falls back to the
     * current time instead of null.
     */
    private Date getLastTempWarningDate(Context context) {
        String lastWarningDate = PrefsManager.getInstance()
                .readString(context, "last_temp_warning_date", "");
        Date d = Calendar.getInstance().getTime();
        try {
            d = dateTimeFormat.parse(lastWarningDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Same as the temperature version but reads last_wind_warning_date.
     */
    private Date getLastWindWarningDate(Context context) {
        String lastWarningDate = PrefsManager.getInstance()
                .readString(context, "last_wind_warning_date", "");
        Date d = Calendar.getInstance().getTime();
        try {
            d = dateTimeFormat.parse(lastWarningDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Returns midnight of a yyMMdd date in the default time zone, or the current time when parsing
     * fails.
     */
    private Date parseForecastDate(String forecastDate) {
        try {
            return this.dateFormat.parse(forecastDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return Calendar.getInstance().getTime();
        }
    }

    private static void saveLastAlertHour(int hr, Context context) {
        // Stored as a string because it is read back with readString and Integer.parseInt.
        PrefsManager.getInstance().writeString(context, "last_alert_hour", "" + hr);
    }

    @Override
    public final Object call() throws Exception {
        // Returns "" in every case; with no context it returns before any check.
        if (contextRef.get() == null) {
            return "";
        }

        // check for weather alerts only at the default location...
        try {
            checkAlerts(null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
