/*
 * Translates each provider's condition notation into the app's condition codes, one method per
 * notation. It also handles the times around forecasts and radar: applyGmtOffset shifts calendars
 * to a location's wall time. parseRadarImageInfo reads the frame list of a radar layer, and
 * filterForecastTimes picks the frames to animate from it; both parse times with
 * createUtcDateFormat. The rest are small formatting and start-up helpers.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Maps the providers' condition codes to the app's condition codes (the index into
 * R.array.weather_conditions, see WeatherUtils.getWeatherCondition), and shifts provider times.
 * Day codes are returned; WeatherUtils.getWeatherCondition turns 2, 3 and 6 into their night texts.
 */
public final class WeatherUtils3 {

    /**
     * Whether the activity log is kept (setting logActivity); SettingsLogger sets it at start-up
     * and the advanced settings when it changes.
     */
    public static boolean updating = false;

    private WeatherUtils3() {
    }

    /**
     * Foreca symbol, e.g. "d320": a day/night letter, then cloudiness (0 clear .. 4 overcast, 5 thin
     * high clouds, 6 fog), precipitation (0 none, 1 light, 2 showers, 3 precipitation, 4 thunder)
     * and its type (0 rain, 1 sleet, 2 snow). Unreadable symbols give 0 (not available).
     */
    public static int mapNwsCodeToIcon(String symbol) {
        if (symbol == null) {
            return 0;
        }
        // The day/night letter is dropped because only day codes are returned. For example "d320"
        // becomes "320": cloudiness 3, precipitation 2 (showers), type 0 (rain).
        String s = symbol.trim().toLowerCase();
        if (s.startsWith("d") || s.startsWith("n")) {
            s = s.substring(1);
        }
        if (s.length() < 3) {
            return 0;
        }
        int clouds = Character.digit(s.charAt(0), 10);
        int precipitation = Character.digit(s.charAt(1), 10);
        int type = Character.digit(s.charAt(2), 10);
        // Character.digit gives -1 for a non-digit, so any non-digit among the three characters
        // yields 0.
        if (clouds < 0 || precipitation < 0 || type < 0) {
            return 0;
        }
        // Without precipitation only cloudiness counts, so "n400" gives 7; with precipitation,
        // cloudiness is ignored.
        if (precipitation == 0) {
            switch (clouds) {
                case 0:
                    return 3;   // sunny (clear at night)
                case 1:
                    return 6;   // mostly sunny
                case 2:
                case 5:
                    return 4;   // partly cloudy
                case 3:
                    return 8;   // cloudy
                case 4:
                    return 7;   // overcast
                case 6:
                    return 36;  // fog
                default:
                    return 0;
            }
        }
        // Thunder outranks the precipitation type, so a thunder digit gives 22 for rain, sleet or
        // snow alike.
        if (precipitation >= 4) {
            return 22;          // thunderstorms
        }
        if (type == 1) {
            return 32;          // sleet
        }
        if (type == 2) {
            return precipitation == 1 ? 24 : (precipitation == 2 ? 27 : 25); // light snow, snow showers, snow
        }
        // Type 0, and any type digit other than 1 or 2, falls through to rain: "d320" has
        // precipitation 2 and gives 14.
        return precipitation == 1 ? 11 : (precipitation == 2 ? 14 : 12);     // light rain, showers, rain
    }

    /**
     * OpenWeatherMap condition id (https://openweathermap.org/weather-conditions), e.g. 500 light
     * rain or 800 clear sky. Unknown ids give 0 (not available).
     */
    public static int mapWeatherIdToIcon(int id) {
        // Two groups are matched by range, so every id from 200 to 399 maps to one code per group;
        // the other ids are matched one by one.
        if (id >= 200 && id < 300) {
            return 22;          // thunderstorms
        }
        if (id >= 300 && id < 400) {
            return 56;          // drizzle
        }
        switch (id) {
            case 500:
                return 11;
            case 501:
                return 12;
            case 502:
            case 503:
            case 504:
                return 17;
            case 511:
                return 29;
            case 520:
                return 13;
            case 521:
                return 14;
            case 522:
            case 531:
                return 15;
            case 600:
                return 24;
            case 601:
                return 25;
            case 602:
            case 622:
                return 26;
            case 611:
            case 612:
            case 613:
                return 32;
            case 615:
            case 616:
                return 28;
            case 620:
            case 621:
                return 27;
            case 701:
                return 34;
            case 711:
                return 37;
            case 721:
                return 38;
            case 731:
            case 751:
                return 40;
            case 741:
                return 36;
            case 761:
            case 762:
                return 35;
            case 771:
                return 48;
            case 781:
                return 43;
            case 800:
                return 3;
            case 801:
                return 6;
            case 802:
                return 4;
            case 803:
                return 5;
            case 804:
                return 7;
            // Ids not listed, including unlisted ids inside a known group, give 0.
            default:
                return 0;
        }
    }

    /**
     * MET Norway symbol_code, e.g. "partlycloudy_day", "lightrainshowers_night" or
     * "heavysnowandthunder". The _day/_night/_polartwilight suffix is ignored. Unknown codes give 0.
     */
    public static int getWeatherIconCode(String symbolCode) {
        if (symbolCode == null) {
            return 0;
        }
        String s = symbolCode.trim().toLowerCase();
        int suffix = s.indexOf('_');
        if (suffix >= 0) {
            // Only the part before the first underscore is kept, so "lightrainshowers_night"
            // becomes "lightrainshowers".
            s = s.substring(0, suffix);
        }
        if (s.isEmpty()) {
            return 0;
        }
        // Thunder is checked first, so "heavysnowandthunder" gives 22 rather than a snow code.
        if (s.contains("thunder")) {
            return 22;
        }
        // Intensity is read from the start of the code and showers from anywhere in it, so
        // "lightrainshowers" counts as light showers and gives 13.
        boolean light = s.startsWith("light");
        boolean heavy = s.startsWith("heavy");
        boolean showers = s.contains("showers");
        if (s.contains("sleet")) {
            return 32;
        }
        // Snow is checked before rain, so a code naming both maps to a snow code. Within snow,
        // light wins over showers and showers over heavy.
        if (s.contains("snow")) {
            return light ? 24 : (showers ? 27 : (heavy ? 26 : 25));
        }
        if (s.contains("rain")) {
            if (showers) {
                return light ? 13 : (heavy ? 15 : 14);
            }
            return light ? 11 : (heavy ? 17 : 12);
        }
        // Codes without precipitation must match one of these names exactly.
        switch (s) {
            case "clearsky":
                return 3;
            case "fair":
                return 6;
            case "partlycloudy":
                return 4;
            case "cloudy":
                return 8;
            case "fog":
                return 36;
            default:
                return 0;
        }
    }

    /**
     * Moves the instant by (location offset − device offset), so the calendar's fields read in the
     * device zone show the wall time at the location. gmtOffset is an offset text such as "+02:00"
     * (as WeatherUtils.formatUtcOffset writes it). A null calendar is left alone.
     */
    public static void applyGmtOffset(Calendar calendar, String gmtOffset) {
        if (calendar == null || gmtOffset == null) {
            return;
        }
        long millis = calendar.getTimeInMillis();
        // Both offsets are taken at the calendar's own instant, so the device zone's daylight
        // saving at that moment counts. For example, a device at +01:00 and a location "+05:30"
        // give 19800000 − 3600000 ms, adding 4.5 hours.
        int device = TimeZone.getDefault().getOffset(millis);
        // An offset text that TimeZone cannot read gives GMT, with offset 0.
        int location = TimeZone.getTimeZone("GMT" + gmtOffset.trim()).getOffset(millis);
        calendar.add(Calendar.MILLISECOND, location - device);
    }

    /**
     * An hour of the day as a short label: "14:00" with the 24-hour setting, otherwise "2 PM".
     */
    public static String formatHourLabel(int hour, boolean use24Hour) {
        // The double modulo keeps negative and large hours in 0..23: -1 gives 23 and 25 gives 1.
        int h = ((hour % 24) + 24) % 24;
        if (use24Hour) {
            return String.format(Locale.getDefault(), "%02d:00", h);
        }
        // Hour 0 shows as "12 AM" and hour 12 as "12 PM"; 14 gives "2 PM".
        int h12 = h % 12 == 0 ? 12 : h % 12;
        return h12 + (h < 12 ? " AM" : " PM");
    }

    /**
     * Logs when the app runs in a new version (the version code is kept in the setting
     * app_version_code), e.g. after an update from the store.
     */
    public static void checkAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            long current = info.versionCode;
            long stored = PrefsManager.getInstance().readLong(context, "app_version_code", -1L);
            // On the first run the stored value is -1, so the change is logged with -1 as the old
            // code and then stored; later runs log only when the code changes.
            if (stored != current) {
                AppLogger.log(context, "[ver] app version " + stored + " -> " + current);
                PrefsManager.getInstance().writeLong(context, "app_version_code", current);
            }
        } catch (Exception e) {
            // A failure is logged and not rethrown.
            AppLogger.log(context, "[ver] version check failed, " + e.getMessage());
        }
    }

    /**
     * The frame list of one radar layer from the capabilities answer of the Foreca map API:
     * {"images": [{"id": 22, "times": {"available": ["2024-07-01T12:00:00Z", ...], "current": "..."}}]}.
     * The answer covers every place, so location is not used. The interval is the minutes between
     * the first two frames. Null when the layer is missing or the answer cannot be read.
     */
    public static RadarFrameInfo parseRadarImageInfo(JSONObject json, LatLng location, int layerId) {
        try {
            JSONArray images = json.getJSONArray("images");
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                // Only the first image with the requested id is read; an image without an id
                // counts as -1.
                if (image.optInt("id", -1) != layerId) {
                    continue;
                }
                JSONObject times = image.getJSONObject("times");
                JSONArray available = times.getJSONArray("available");
                RadarFrameInfo info = new RadarFrameInfo(layerId);
                for (int j = 0; j < available.length(); j++) {
                    info.times.add(available.getString(j));
                }
                // current stays null when the answer has none, and filterForecastTimes then starts
                // from the clock.
                info.current = times.optString("current", null);
                if (info.times.size() > 1) {
                    DateFormat format = createUtcDateFormat();
                    // The step comes from the first two frames only: 12:00:00 and 12:15:00 give
                    // 900000 ms, stored as interval "15".
                    long step = format.parse(info.times.get(1)).getTime() - format.parse(info.times.get(0)).getTime();
                    info.setInterval(String.valueOf(step / 60000));
                }
                return info;
            }
        } catch (JSONException | ParseException e) {
            // A missing key or an unreadable time gives null, even after the times were read.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The eight frames the radar screen animates: from the current frame (or, without one, the last
     * frame not after now) forward over 4 hours, or over 24 hours when the future radar is set to
     * 24 hours, evenly spaced; each step takes the first available time at or after its target.
     * Fewer than eight when the list ends earlier.
     */
    public static List<String> filterForecastTimes(RadarFrameInfo info, boolean hours24) {
        List<String> frames = new ArrayList<>();
        DateFormat format = createUtcDateFormat();
        try {
            long[] millis = new long[info.times.size()];
            for (int i = 0; i < millis.length; i++) {
                millis[i] = format.parse(info.times.get(i)).getTime();
            }
            // A current time that is not in the list counts as missing.
            int start = info.current == null ? -1 : info.times.indexOf(info.current);
            if (start < 0) {
                long now = System.currentTimeMillis();
                start = 0;
                // start becomes the last frame in list order that is not after now, or 0 when
                // every frame is in the future.
                for (int i = 0; i < millis.length; i++) {
                    if (millis[i] <= now) {
                        start = i;
                    }
                }
            }
            if (millis.length == 0) {
                return frames;
            }
            // Eight steps over the span: 4 hours gives 30-minute steps and 24 hours gives 3-hour
            // steps.
            long step = (hours24 ? 24 : 4) * 3600000L / 8;
            int next = start;
            for (int k = 0; k < 8 && next < millis.length; k++) {
                // Targets are measured from the start frame, not from the previous pick. With
                // 15-minute frames from 12:00 and the 4-hour span, the picks are 12:00, 12:30 and
                // so on up to 15:30.
                long target = millis[start] + k * step;
                while (next < millis.length && millis[next] < target) {
                    next++;
                }
                if (next < millis.length) {
                    frames.add(info.times.get(next));
                    // Moving past the picked frame keeps it from being picked twice when frames
                    // are sparser than the step.
                    next++;
                }
            }
        } catch (ParseException e) {
            // All times are parsed before any frame is picked, so an unreadable time leaves the
            // list empty.
            e.printStackTrace();
        }
        return frames;
    }

    /**
     * Reads and writes the radar frame times, e.g. "2024-07-01T12:00:00Z" (UTC).
     */
    public static DateFormat createUtcDateFormat() {
        // Locale.US keeps the digits fixed on any device language. A new format is made per call
        // because SimpleDateFormat keeps state while it parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A calendar in the given zone at the given instant.
     */
    public static Calendar toZonedCalendar(Date date, TimeZone zone) {
        // The result's fields read as wall time in zone, while the instant stays the same.
        Calendar calendar = Calendar.getInstance(zone);
        calendar.setTime(date);
        return calendar;
    }
}
