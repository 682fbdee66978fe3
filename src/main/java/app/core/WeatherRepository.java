/*
 * Collects stateless helpers used by the weather screens. Unit texts from the settings become
 * 1-based ids through one shared table lookup, and become display names by indexing string arrays
 * with those ids. Location timezone texts become TimeZone objects for formatting, and geocoder
 * results become place names. Radar list settings are read as text and parsed with a fallback.
 * Only the unit tables persist between calls; every formatter is created per call.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.text.format.DateUtils;

import com.zalrotra.digitalclockweather.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers of the weather screens: unit ids and names, fonts, date and time formatting.
 * <p>
 * Unit ids are 1-based, as the WeatherFormatter switches use them:
 * wind 1 m/s ("mps"), 2 km/h ("kmph", also any unknown value), 3 "mph", 4 Beaufort ("bft"),
 * 5 knots ("knots"); pressure as WeatherFonts gives it; distance 1 "m", 2 "km", 3 "mi" (also unknown);
 * precipitation 1 "mm", 2 "in" (also unknown), 3 "cm". The unit settings hold these tokens
 * (ApplicationUtilities.get*Unit lowercases them).
 */
public final class WeatherRepository {

    /**
     * Each token's position plus one is its id, so the order must match the name arrays in
     * getWindSpeedUnitName and getPrecipUnitName.
     */
    private static final String[] WIND_UNITS = {"mps", "kmph", "mph", "bft", "knots"};
    private static final String[] DISTANCE_UNITS = {"m", "km", "mi"};
    private static final String[] PRECIPITATION_UNITS = {"mm", "in", "cm"};

    private WeatherRepository() {
    }

    /**
     * Trims and lowercases with Locale.ROOT, so " KMPH " matches "kmph" on any device language.
     * For example "mph" sits at index 2 and gives 3, while null or an unknown token gives
     * defaultId.
     */
    static int unitId(String[] units, String unit, int defaultId) {
        if (unit == null) {
            return defaultId;
        }
        String u = unit.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < units.length; i++) {
            if (units[i].equals(u)) {
                return i + 1;
            }
        }
        return defaultId;
    }

    public static int getWindSpeedUnitId(String unit) {
        // The full word "beaufort" is checked first because the table only holds "bft"; a null
        // unit skips this and falls back to 2.
        if ("beaufort".equalsIgnoreCase(unit)) {
            return 4;
        }
        return unitId(WIND_UNITS, unit, 2);
    }

    public static int getPressureUnitId(String unit) {
        return WeatherFonts.getPressureUnitId(unit);
    }

    public static int getDistanceUnitId(String unit) {
        return unitId(DISTANCE_UNITS, unit, 3);
    }

    public static int getPrecipUnitId(String unit) {
        return unitId(PRECIPITATION_UNITS, unit, 2);
    }

    public static String getWindSpeedUnitName(Context context, String unit) {
        int[] names = {R.string.mps, R.string.kmph, R.string.mph, R.string.beaufort, R.string.knots};
        // The id is always 1 to 5 (a table position or one of the defaults 2 and 4), so
        // subtracting 1 gives a valid index into names, whose order follows WIND_UNITS.
        return context.getString(names[getWindSpeedUnitId(unit) - 1]);
    }

    public static String getPressureUnitName(Context context, String unit) {
        return WeatherFonts.getPressureUnitName(context, unit);
    }

    public static String getPrecipUnitName(Context context, String unit) {
        int[] names = {R.string.unit_mm, R.string.unit_in_short, R.string.unit_cm};
        // As for wind, the id is always 1 to 3 and the names follow PRECIPITATION_UNITS: "cm"
        // gives 3 and so R.string.unit_cm.
        return context.getString(names[getPrecipUnitId(unit) - 1]);
    }

    /**
     * "f" gives °F; anything else °C, as ApplicationUtilities.isCelsius decides.
     */
    public static String getTemperatureUnitName(Context context, String unit) {
        return context.getString("f".equalsIgnoreCase(unit) ? R.string.unit_fahrenheit : R.string.unit_celsius);
    }

    public static Typeface getRobotoRegularFont(Context context) {
        // The context is not used; the platform's sans-serif families are requested by name.
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getRobotoMediumFont(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getRobotoLightFont(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * A time zone from a location's timezone text: an id such as "Europe/Oslo", or a GMT offset
     * such as "+1", "-05:00", "5:30" or the OWM loader's "-8.0". An empty or unreadable text gives GMT.
     */
    public static TimeZone toTimeZone(String timezone) {
        String tz = timezone == null ? "" : timezone.trim();
        // Region ids and explicit GMT or UTC ids go straight to TimeZone.getTimeZone, which
        // returns GMT for an id it cannot read. Only bare offsets such as "-8.0" go through
        // WeatherUtils.getGmtOffsetString.
        if (tz.contains("/") || tz.startsWith("GMT") || tz.startsWith("UTC")) {
            return TimeZone.getTimeZone(tz);
        }
        if (tz.isEmpty()) {
            return TimeZone.getTimeZone("GMT");
        }
        return TimeZone.getTimeZone(WeatherUtils.getGmtOffsetString(tz));
    }

    /**
     * Whether the first location shows the device clock instead of the location's own time: when
     * the first location follows the device (setting useMyLocation) or the location time is not
     * wanted (setting displayLocationTime off, the default), as ClockWidgetUpdater decides.
     */
    public static boolean useDeviceTimeZone(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        // With both settings at their defaults the first clause is false and the second true, so
        // the device time is used.
        return prefs.readBoolean(context, "useMyLocation", false)
                || !prefs.readBoolean(context, "displayLocationTime", false);
    }

    public static String formatDate(Date date, TimeZone timeZone, String pattern) {
        // A new format per call in the device locale, so month and day names follow the device
        // language while the zone decides which wall time is shown.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * Formats date as the wall time of the location whose timezone text is given (see
     * toTimeZone).
     */
    public static String formatDateInZone(String timezone, String pattern, Date date) {
        return formatDate(date, toTimeZone(timezone), pattern);
    }

    /**
     * A null calendar gives "".
     */
    public static String formatCalendar(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        // The format uses the device's default zone, not the calendar's own zone, so calendars
        // shifted by WeatherUtils3.applyGmtOffset print the location's wall time.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * Length of the span from start to end, e.g. "13h 05m". Missing times give "".
     */
    public static String formatDuration(Context context, Calendar start, Calendar end) {
        if (start == null || end == null) {
            return "";
        }
        // Whole minutes, truncated: sunrise 06:10 to sunset 19:15 gives 785 minutes, printed as
        // "13h 05m".
        long minutes = (end.getTimeInMillis() - start.getTimeInMillis()) / 60000L;
        if (minutes < 0) {
            // An end before the start counts as the next day: 22:00 to 06:00 gives -480, plus 1440
            // is 960, shown as "16h 00m".
            minutes += 24 * 60;
        }
        return String.format(Locale.getDefault(), "%dh %02dm", minutes / 60, minutes % 60);
    }

    /**
     * How long ago the given time was, e.g. "5 minutes ago".
     */
    public static String formatElapsedTime(Context context, long timeMillis) {
        // Measured against the current time, with a minimum resolution of one minute.
        return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The place name of the first geocoder address: with detailed names the neighbourhood
     * (sub-locality) first, otherwise the town (locality), then the wider areas. Null when the
     * address has none of them.
     */
    public static String pickLocalityName(List<Address> addresses, boolean detailed) {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address a = addresses.get(0);
        // Detailed names try the sub-locality first. Both lists then fall back to wider areas in
        // order, and the first non-blank entry wins, returned untrimmed.
        String[] candidates = detailed
                ? new String[]{a.getSubLocality(), a.getLocality(), a.getSubAdminArea(), a.getAdminArea()}
                : new String[]{a.getLocality(), a.getSubAdminArea(), a.getAdminArea()};
        for (String c : candidates) {
            if (c != null && !c.trim().isEmpty()) {
                return c;
            }
        }
        return null;
    }

    /**
     * "Place, Region, Country" of the first geocoder address; the short form is "Place, Region"
     * (or "Place, Country" without a region). Parts that are missing are left out.
     */
    public static String buildAddressName(List<Address> addresses, boolean shortForm, boolean detailed) {
        if (addresses == null || addresses.isEmpty()) {
            return "";
        }
        Address a = addresses.get(0);
        StringBuilder b = new StringBuilder();
        appendPart(b, pickLocalityName(addresses, detailed));
        String region = a.getAdminArea();
        // The region is skipped when it equals the place name, so an address whose town and region
        // share a name does not repeat it.
        if (region != null && !region.equals(pickLocalityName(addresses, detailed))) {
            appendPart(b, region);
        }
        // The country is added in the long form, and in the short form only when the address has
        // no region.
        if (!shortForm || region == null) {
            appendPart(b, a.getCountryName());
        }
        return b.toString();
    }

    /**
     * The name a location search shows for the first geocoder address: the full address name, or
     * its first address line when there is no place name.
     */
    public static String buildSearchLocationName(Context context, List<Address> addresses) {
        String name = buildAddressName(addresses, false, false);
        // getMaxAddressLineIndex is -1 when the address has no lines, so the first line is only
        // read when one exists.
        if (name.isEmpty() && addresses != null && !addresses.isEmpty()
                && addresses.get(0).getMaxAddressLineIndex() >= 0) {
            name = addresses.get(0).getAddressLine(0);
        }
        // Never returns null, since the address line itself may be null.
        return name == null ? "" : name;
    }

    /**
     * Blank parts are dropped and the rest trimmed, with ", " only between parts, so missing
     * pieces leave no empty separators.
     */
    private static void appendPart(StringBuilder b, String part) {
        if (part == null || part.trim().isEmpty()) {
            return;
        }
        if (b.length() > 0) {
            b.append(", ");
        }
        b.append(part.trim());
    }

    public static String getPlayStoreUrl(Context context) {
        // Builds the store page address from this app's own package name.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Returns the argument so the check can wrap an expression inline.
     */
    public static <T> T requireNonNullArgument(T argument) {
        if (argument == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return argument;
    }

    /**
     * type only names the class in the message; the value is not checked against it.
     */
    public static <T> void requireFieldSet(Class<T> type, T value) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return copyStreamWithBuffer(in, out, 8192);
    }

    /**
     * Copies until the input reports end of stream and returns the byte count. Neither stream is
     * flushed or closed here, so the caller keeps ownership of both.
     */
    public static long copyStreamWithBuffer(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    // Radar settings (RadarPreferencesFragment, preferences_radar.xml); the lists store their values as text.

    /**
     * The radar layer: 22 precipitation (the default), 2 temperature.
     */
    public static int getRadarLayerType(Context context) {
        // The list value is text, so it is parsed; the stored default "22" and the fallback agree.
        return parseIntOr(PrefsManager.getInstance().readString(context, "key_radar_layer_type", "22"), 22);
    }

    /**
     * The radar map style: 1 normal (the default), 2 satellite, 3 terrain, 4 hybrid, 101 gray, 102 dark gray.
     */
    public static int getRadarMapStyle(Context context) {
        return parseIntOr(PrefsManager.getInstance().readString(context, "key_radar_map_style", "1"), 1);
    }

    /**
     * True when the radar animates the next 24 hours (the default), false for the next 4 hours.
     */
    public static boolean isFutureRadar24Hours(Context context) {
        // Any stored value other than "24" counts as the 4-hour setting.
        return "24".equals(PrefsManager.getInstance().readString(context, "key_future_radar_forecast_hours", "24"));
    }

    private static int parseIntOr(String text, int fallback) {
        try {
            // Catching RuntimeException covers both a null text, which fails at trim, and a
            // non-number, so either gives the fallback.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
