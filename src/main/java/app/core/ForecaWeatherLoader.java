/*
 * Fetches one location's Foreca JSON answer through the app's HTTP file cache and turns it into a
 * ForecastData. getWeather calls fetchWeatherData, which builds the request URL and calls
 * requestWeatherJson. parseWeatherResponse then fills, in this order, the current snapshot from
 * "cc", its UTC offset from "location", one day entry per "daily" element and one hour entry per
 * "hourly" element. Failures are logged through AppLogger and mostly end in a null or partly
 * filled result rather than an exception. lastVisibility and astroSet carry state between entries
 * and between loads, so loads are serialised on the instance.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads weather data from the remote weather service and parses current conditions,
 * daily and hourly forecasts.
 */
public final class ForecaWeatherLoader {

    /**
     * Carries the last parsed hourly visibility forward, so a blank value repeats the previous
     * entry. It is never reset, so a blank first entry takes the value left by the previous load.
     */
    private String lastVisibility = "";
    /**
     * Set once the first daily entry has filled the current snapshot's sun and moon times; reset
     * at the start of each response.
     */
    private boolean astroSet = false;
    /**
     * Formats the whole kilometres of hourly visibility, so 8 prints as "8". It is only used
     * inside the synchronized load, which matters because DecimalFormat instances are not
     * thread-safe.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#.#");

    /**
     * Synchronized because parsing writes the instance fields lastVisibility and astroSet. Returns
     * null if fetching or parsing fails outright.
     */
    public final synchronized ForecastData getWeather(final Context context, final int weatherServiceId, final boolean showMoonPhase, final WeatherData2 loc, final double latitude, final double longitude, final boolean includeLineBreak) {
        ForecastData wi = null;
        try {
            wi = fetchWeatherData(context, weatherServiceId, showMoonPhase, loc, latitude, longitude, includeLineBreak);
            // A null result makes the next line throw, which this inner catch absorbs, so null is
            // still returned.
            try {
                if (wi.getHour(0) != null) {
                    // Takes the first daily entry's moon times over those set while parsing,
                    // because that entry falls back to its sunset when "mr" is blank instead of
                    // midnight.
                    wi.getCurrentConditions().moonrise = wi.getHour(0).moonrise;
                    wi.getCurrentConditions().moonset = wi.getHour(0).moonset;
                }
            } catch (Exception were) {
                were.printStackTrace();
            }
        } catch (Exception e) {
            // Anything thrown outside the inner try is only logged, and the result so far, often
            // null, is returned.
            AppLogger.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
        }
        return wi;
    }

    /**
     * Returns null on any failure or when no response could be read.
     */
    private ForecastData fetchWeatherData(final Context context, final int weatherServiceId, final boolean showMoonPhase, final WeatherData2 loc, final double latitude, final double longitude, final boolean includeLineBreak) {
        ForecastData wi = null;
        try {
            // A comma decimal separator is turned into a dot, so "52,37" is sent as "52.37".
            String urlStr = AppSettings.getInstance().getForecaBaseUrl() + "lat=" + loc.latitude.toString().replace(",", ".") + "&lon=" + loc.longitude.toString().replace(",", ".");
            urlStr = urlStr + "&units=metrickmh";
            urlStr = urlStr + "&auth=" + AppSettings.getInstance().getForecaAuthKey();
            // URL does not encode, so any space is escaped by hand.
            urlStr = urlStr.replace(" ", "%20");
            // A badly formed address throws here and ends in the catch below, which returns null.
            URL url = new URL(urlStr);
            StringBuilder response = requestWeatherJson(context, weatherServiceId, showMoonPhase, url, loc, includeLineBreak);
            // A null response means a connection or URL error. An empty one is still parsed and
            // gives a mostly empty ForecastData.
            if (response != null) {
                wi = parseWeatherResponse(context, response, loc, latitude, longitude);
            }
        } catch (Exception e) {
            AppLogger.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
        }
        return wi;
    }

    /**
     * Returns a new instance, so later edits never touch the source. Seconds and milliseconds keep
     * the current clock values.
     */
    private static Calendar copyDate(Calendar startTime) {
        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.YEAR, startTime.get(Calendar.YEAR));
        endTime.set(Calendar.MONTH, startTime.get(Calendar.MONTH));
        endTime.set(Calendar.DAY_OF_MONTH, startTime.get(Calendar.DAY_OF_MONTH));
        endTime.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
        endTime.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
        return endTime;
    }

    private static String getJsonString(final String name, final JSONObject js) {
        // Missing keys and JSON nulls read as blank text.
        return optJsonString(js, name, "");
    }

    /**
     * A missing key returns the default. A JSON null reads back as the text "null" and is treated
     * as missing too.
     */
    private static String optJsonString(final JSONObject js, final String name, final String defaultValue) {
        try {
            if (js.has(name)) {
                // Android's getString turns non-string values into text, so a number such as -3.7
                // comes back as "-3.7" for the parsers below.
                if (js.getString(name).equals("null")) {
                    return defaultValue;
                }
                return js.getString(name);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Expects "HH:mm"; "06:45" gives 06:45 on the given day. A blank value gives midnight. An
     * unreadable hour or minute falls back to 12 on its own. Seconds keep the current clock
     * values.
     */
    private static Calendar parseTime(Calendar day, String sTime) {
        int h;
        int m;

        // The blank check comes first, so an empty value never reaches the substring calls.
        if (sTime.trim().equals("")) {
            Calendar startTime = Calendar.getInstance();
            startTime.set(Calendar.YEAR, day.get(Calendar.YEAR));
            startTime.set(Calendar.MONTH, day.get(Calendar.MONTH));
            startTime.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
            startTime.set(Calendar.HOUR_OF_DAY, 0);
            startTime.set(Calendar.MINUTE, 0);
            return startTime;
        }

        try {
            // Fixed positions need two-digit fields: "6:45" reads "6:" as the hour and has no
            // characters 3 to 5, so both fall back and the result is 12:12.
            h = Integer.parseInt(sTime.substring(0, 2));
        } catch (Exception e) {
            e.printStackTrace();
            h = 12;
        }

        try {
            m = Integer.parseInt(sTime.substring(3, 5));
        } catch (Exception e) {
            e.printStackTrace();
            m = 12;
        }

        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, day.get(Calendar.YEAR));
        startTime.set(Calendar.MONTH, day.get(Calendar.MONTH));
        startTime.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
        startTime.set(Calendar.HOUR_OF_DAY, h);
        startTime.set(Calendar.MINUTE, m);
        return startTime;
    }

    /**
     * Returns an empty builder when no stream is opened, and null on a connection or URL error.
     */
    private static StringBuilder requestWeatherJson(final Context context, final int weatherServiceId, final boolean showMoonPhase, final URL url, final WeatherData2 loc, final boolean includeLineBreak) {
        InputStream inputStream;
        StringBuilder response = new StringBuilder();

        try {
            // The cache period depends on the location's index, the moon-phase option, the service
            // and the line-break flag.
            final int index = WeatherFormatter.getLocationIndex(context, loc);
            // Worked out on every request from the current options, so a changed option applies to
            // the next load.
            final int cacheDuration = HttpFileCache.getCachePeriod(index, showMoonPhase, weatherServiceId, includeLineBreak);

            // The cached copy is stored under a file name built from the location id, so each
            // location keeps its own answer.
            inputStream = HttpFileCache.openStream(context, url,
                    formatCoordinate(loc.locationId), cacheDuration,
                    100L, "request_weather_cache",
                    "request_weather_server",
                    WeatherUtils.getProviderName(7), includeLineBreak);

            if (inputStream != null) {
                InputStreamReader isr = new InputStreamReader(inputStream);
                try {
                    int rsz = 0;
                    char[] buffer = new char[36 * 1024];
                    // Appends only the rsz characters just read, because the last read usually
                    // fills the buffer only partly.
                    while ((rsz = isr.read(buffer)) != -1) {
                        response.append(buffer, 0, rsz);
                    }
                } finally {
                    // Both are closed even if reading throws; the IOException then reaches the
                    // catch below, and what was read is dropped.
                    inputStream.close();
                    isr.close();
                }
            }
        } catch (MalformedURLException e) {
            AppLogger.log(context, "[wea] Error processing request");
            response = null;
        } catch (IOException e) {
            AppLogger.log(context, "[wea] Error connecting to server");
            response = null;
        }

        return response;
    }

    /**
     * Reads "yyyy-MM-dd" from the start of the text and pins the time to 12:00:00.000, so the
     * result never depends on the current time of day. Short or non-numeric text throws.
     */
    private static long parseDateToMillis(String date) {
        // Starts from now, but every field from year to millisecond is set, so only the time zone
        // affects the result.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        // Calendar months are zero-based, so "03" is stored as 2.
        startTime.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
        startTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
        startTime.set(Calendar.HOUR_OF_DAY, 12);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        return startTime.getTimeInMillis();
    }

    /**
     * The cache file name of a location's Foreca answer, e.g. "12345.forf".
     */
    private static String formatCoordinate(String loc) {
        return loc + ".forf";
    }

    /**
     * Expects "yyyy-MM-dd HH:mm" and returns "yyMMdd". Short or non-numeric text throws.
     */
    @SuppressLint("SimpleDateFormat")
    private static String toShortDate(String date) {
        Calendar c = Calendar.getInstance();
        Calendar d = Calendar.getInstance();

        d.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
        d.set(Calendar.MONTH, Integer.parseInt(date.substring(5, 7)) - 1);
        d.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10)));
        d.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(11, 13)));
        d.set(Calendar.MINUTE, Integer.parseInt(date.substring(14, 16)));
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        // Calendar is lenient, so out-of-range fields roll over; an hour of 24 gives the following
        // day's date.
        c.setTimeInMillis(d.getTimeInMillis());

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        return sdf.format(c.getTime());
    }

    /**
     * Replaces the current snapshot. Only JSONException is caught, so a non-numeric "t" throws out
     * of this method.
     */
    private static void parseCurrentConditions(final Context context, final ForecastData wi, final JSONObject js) {
        JSONObject cc;
        int code;

        try {
            cc = js.getJSONObject("cc");
            // A fresh snapshot per response, so no value from an earlier load survives.
            wi.setCurrent(new WeatherDataSnapshot());

            WeatherDataSnapshot timeSet = wi.getCurrentConditions();
            // The value is not kept, but a missing station or dt throws JSONException and ends
            // this method with the new snapshot mostly unset.
            cc.getString("station");
            timeSet.dewPoint = "";

            String dt = cc.getString("dt");
            // The result is not kept. A dt that is too short or not numeric throws a runtime
            // exception that no catch in this class stops before fetchWeatherData, which then
            // returns null.
            toShortDate(dt);
            // Left null here; the first daily entry fills them, and they stay null when the
            // response has no daily entries.
            timeSet.sunrise = null;
            timeSet.sunset = null;
            timeSet.moonrise = null;
            timeSet.moonset = null;

            // A numeric "pw" is mapped to an icon code. When the code is unlisted or the value is
            // not a number, the code stays 0 and the symbol text "s" decides below.
            if (!optJsonString(cc, "pw", "").equals("")) {
                String pw = getJsonString("pw", cc);
                code = 0;
                try {
                    // Each listed case ends in its own break, so the position of default does not
                    // matter; any number not listed keeps code 0.
                    switch (Integer.parseInt(pw)) {
                        case 5:
                        case 104:
                        case 105:
                            code = 38;
                            break;
                        case 110:
                        case 10:
                            code = 34;
                            break;
                        case 19:
                            code = 4;
                            break;
                        case 18:
                            code = 22;
                            break;
                        default:
                            break;
                        case 4:
                            code = 37;
                            break;
                        case 7:
                        case 8:
                        case 6:
                        case 204:
                        case 220:
                        case 221:
                        case 206:
                        case 207:
                        case 208:
                        case 209:
                            code = 35;
                            break;
                        case 199:
                            code = 43;
                            break;
                        case 9:
                        case 30: case 31: case 32: case 33: case 34: case 35:
                            code = 40;
                            break;
                        case 11:
                        case 12:
                        case 130: case 131: case 132: case 133: case 134: case 135:
                        case 40: case 41: case 42: case 43: case 44:
                        case 45: case 46: case 47: case 48: case 49:
                        case 241: case 242: case 243: case 244:
                        case 245: case 246: case 247: case 248: case 249:
                            code = 36;
                            break;
                        case 127:
                        case 128:
                        case 129:
                            code = 25;
                            break;
                    }
                } catch (NumberFormatException nfe) {
                    // not a numeric code, the condition text is used below
                }
                timeSet.conditionId = code;
                if (code == 0) {
                    timeSet.conditionId = WeatherUtils3.mapNwsCodeToIcon(getJsonString("s", cc));
                }
            } else {
                timeSet.conditionId = WeatherUtils3.mapNwsCodeToIcon(getJsonString("s", cc));
            }
            // Truncates toward zero, so "-3.7" gives -3.
            timeSet.temperature = (int) Double.parseDouble(optJsonString(cc, "t", "0"));
            // Feels-like, precipitation, humidity and pressure stay as the service's text, with
            // defaults only for missing or null keys.
            timeSet.feelsLike = optJsonString(cc, "tf", "0");
            timeSet.precipitation = optJsonString(cc, "pr", "0");
            optJsonString(cc, "uv", "0");
            try {
                // The float round trip normalises the text, so "12" becomes "12.0".
                timeSet.windSpeed = "" + Float.parseFloat(optJsonString(cc, "ws", "0"));
            } catch (NumberFormatException nfe) {
                timeSet.windSpeed = "0";
            }

            timeSet.windDirectionText = optJsonString(cc, "wn", "");
            timeSet.windDirection = optJsonString(cc, "wd", "0");
            // Built from the normalised speed, so ws 12 and wn NW give "12.0 kmph NW".
            timeSet.windInfo = timeSet.windSpeed + " kmph " + timeSet.windDirectionText;
            timeSet.humidity = optJsonString(cc, "rh", "0");
            timeSet.pressure = optJsonString(cc, "p", "1010");
            try {
                timeSet.pressureAlt = optJsonString(cc, "pa", "760");
            } catch (Exception e) {
                timeSet.pressureAlt = timeSet.pressure;
                e.printStackTrace();
            }
            try {
                // Integer division turns metres into whole kilometres, so "8500" gives "8".
                timeSet.visibility = "" + Integer.parseInt(optJsonString(cc, "v", "1000")) / 1000;
            } catch (Exception e) {
                // A value with a decimal point or letters, or one beyond int range, fails to parse
                // and gives 1 km; a missing key gives 1000 m, which is also 1 km.
                timeSet.visibility = "1";
            }
            // Overwrites the blank set at the start; a missing dp leaves it blank rather than 0.
            timeSet.dewPoint = getJsonString("dp", cc);
            // A symbol starting with "n" marks night.
            boolean isNight = getJsonString("s", cc).toLowerCase().startsWith("n");
            timeSet.condition = WeatherUtils.getWeatherCondition(context, timeSet.conditionId, isNight);
            getJsonString("s", cc);

            // Blank until the location section of the response sets it.
            timeSet.utcOffset = "";

        } catch (JSONException je) {
            AppLogger.log(context, je.toString());
        }
    }

    /**
     * Appends one entry per day. dayIndex must equal the entry's position in the hours list, which
     * holds because the list starts empty.
     */
    private void parseDailyForecast(final Context context, final ForecastData wi, final JSONObject fdaily, int dayIndex) {
        wi.getHours().add(new WeatherForecast());
        WeatherForecast hourTimeSet = wi.getLastHour();

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(parseDateToMillis(getJsonString("dt", fdaily)));
        String dt = getJsonString("dt", fdaily);
        Calendar dateDay = Calendar.getInstance();
        dateDay.setTimeInMillis(parseDateToMillis(dt));
        // The same "yyMMdd" form that the hourly entries use for their dates.
        hourTimeSet.date = new SimpleDateFormat("yyMMdd").format(dateDay.getTime());
        // Calendar weekday numbering, where Sunday is 1 and Saturday is 7.
        hourTimeSet.weekday = day.get(Calendar.DAY_OF_WEEK);
        hourTimeSet.dayName = WeatherFormatter.getWeekdayName(hourTimeSet.weekday);
        hourTimeSet.shortDayName = hourTimeSet.dayName;

        float maxTemp;
        try {
            maxTemp = Float.parseFloat(optJsonString(fdaily, "tx", ""));
        } catch (NumberFormatException nfe) {
            // Missing or non-numeric temperatures become -1000.
            maxTemp = -1000.0F;
        }

        hourTimeSet.maxTemp = maxTemp;

        float minTemp;
        try {
            minTemp = Float.parseFloat(optJsonString(fdaily, "tn", ""));
        } catch (NumberFormatException nfe) {
            minTemp = -1000.0F;
        }
        hourTimeSet.minTemp = minTemp;

        // When both values truncate to the same whole degree, the minimum is lowered by one, so
        // 20.4 and 20.9 give 19.4. Two missing values give -1001 and -1000.
        if ((int) minTemp == (int) maxTemp) {
            hourTimeSet.minTemp = minTemp - 1;
        }

        // Daily entries take their icon from the symbol text only; the numeric "pw" mapping serves
        // the current conditions alone.
        hourTimeSet.conditionId = WeatherUtils3.mapNwsCodeToIcon(getJsonString("s", fdaily));
        getJsonString("s", fdaily);
        hourTimeSet.precipitation = optJsonString(fdaily, "pr", "0");
        hourTimeSet.precipChance = optJsonString(fdaily, "pp", "0");
        try {
            hourTimeSet.windSpeed = "" + Float.parseFloat(optJsonString(fdaily, "ws", "0"));
        } catch (NumberFormatException nfe) {
            hourTimeSet.windSpeed = "0";
        }
        hourTimeSet.windDirectionText = optJsonString(fdaily, "wn", "");
        hourTimeSet.windDirection = optJsonString(fdaily, "wd", "0");

        // Humidity and the two pressures are the means of the day's minimum and maximum. The sum
        // is cast before the integer division, so 3.6 and 4.9 give 8 / 2 = 4.
        try {
            hourTimeSet.humidity = "" + (int) (Double.parseDouble(optJsonString(fdaily, "rn", "0")) +
                    Double.parseDouble(optJsonString(fdaily, "rx", "0"))) / 2;
        } catch (NumberFormatException nfe) {
            hourTimeSet.humidity = "0";
        }
        try {
            hourTimeSet.pressure = "" + (int) (Double.parseDouble(optJsonString(fdaily, "pn", "0")) +
                    Double.parseDouble(optJsonString(fdaily, "px", "0"))) / 2;
        } catch (NumberFormatException nfe) {
            hourTimeSet.pressure = "0";
        }

        try {
            hourTimeSet.pressureAlt = "" + (int) (Double.parseDouble(optJsonString(fdaily, "pan", "0")) +
                    Double.parseDouble(optJsonString(fdaily, "pax", "0"))) / 2;
        } catch (NumberFormatException nfe) {
            // Falls back to the daily mean pressure computed just above.
            hourTimeSet.pressureAlt = hourTimeSet.pressure;
            nfe.printStackTrace();
        }

        optJsonString(fdaily, "uv", "0");

        hourTimeSet.sunrise = parseTime(day, getJsonString("sr", fdaily));
        hourTimeSet.sunset = parseTime(day, getJsonString("ss", fdaily));
        if (getJsonString("mr", fdaily).equals("")) {
            // A blank moonrise copies the previous day's moonrise with that day's date. The first
            // day uses its own sunset instead.
            if (dayIndex > 0) {
                // A run of days with blank moonrise keeps copying, so each of them repeats the
                // last real moonrise time.
                hourTimeSet.moonrise = copyDate(wi.getHour(dayIndex - 1).moonrise);
            } else {
                hourTimeSet.moonrise = copyDate(hourTimeSet.sunset);
            }
        } else {
            hourTimeSet.moonrise = parseTime(day, getJsonString("mr", fdaily));
        }
        // A blank moonset becomes midnight of the entry's day, unlike moonrise, which borrows from
        // the previous entry.
        hourTimeSet.moonset = parseTime(day, getJsonString("ms", fdaily));
        // Needs a current snapshot, so parseCurrentConditions must run first.
        if (!astroSet) {
            // Only the first daily entry of a response gets here, since the flag is set right
            // after.
            wi.getCurrentConditions().sunrise = parseTime(day, getJsonString("sr", fdaily));
            wi.getCurrentConditions().sunset = parseTime(day, getJsonString("ss", fdaily));
            wi.getCurrentConditions().moonrise = parseTime(day, getJsonString("mr", fdaily));
            wi.getCurrentConditions().moonset = parseTime(day, getJsonString("ms", fdaily));
            astroSet = true;
        }

        boolean isNight = false;
        WeatherUtils.getWeatherCondition(context, hourTimeSet.conditionId, isNight);

        // The mean of min and max feeds the feels-like value, and it includes any -1000 value.
        float temp = (hourTimeSet.minTemp + hourTimeSet.maxTemp) / 2;
        // A missing temperature pulls the mean far down; e.g. max 20 and a missing min give (-1000
        // + 20) / 2 = -490.
        hourTimeSet.feelsLike = WeatherFormatter.adjustForHumidity(temp, hourTimeSet.humidity);

        WeatherFormatter.computeWindChill(temp, hourTimeSet.windSpeed);
    }

    /**
     * Every hourly entry goes into one container, created on the first call. That container reads
     * the first daily entry, so at least one daily entry must exist.
     */
    private void parseHourlyForecast(final Context context, final ForecastData wi, final JSONObject fhourly) {
        ForecastHour hourTimeSet;
        // The first hourly element finds no day container and creates the only one; all later
        // elements join it.
        ForecastContainer dts = wi.getLastDay();
        if (dts == null) {
            wi.getDays().add(new ForecastContainer());
            dts = wi.getLastDay();
            // The container is labelled with the first daily entry's weekday and yyMMdd date.
            dts.version = wi.getFirstHour().weekday;
            dts.title = wi.getFirstHour().date;
        }
        dts.items.add(new ForecastHour());
        hourTimeSet = dts.items.get(dts.items.size() - 1);
        String hour = getJsonString("dt", fhourly);
        try {
            // Expects "yyyy-MM-dd HH:mm"; the hour is read from characters 11 to 13, and falls
            // back to 0.
            hourTimeSet.hour = Integer.parseInt(hour.substring(11, 13));
        } catch (Exception e) {
            hourTimeSet.hour = 0;
        }
        hourTimeSet.date = getJsonString("dt", fhourly);
        try {
            // Turns "yyyy-MM-dd ..." into "yyMMdd". Text that is too short falls back to today's
            // date.
            hourTimeSet.date = hourTimeSet.date.substring(2, 4) + hourTimeSet.date.substring(5, 7) + hourTimeSet.date.substring(8, 10);
        } catch (Exception e) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            hourTimeSet.date = sdf.format(Calendar.getInstance().getTime());
        }
        // Kept as text, unlike the current snapshot's whole-degree int.
        hourTimeSet.temperature = optJsonString(fhourly, "t", "0");
        hourTimeSet.feelsLike = optJsonString(fhourly, "tf", "0");
        hourTimeSet.conditionId = WeatherUtils3.mapNwsCodeToIcon(getJsonString("s", fhourly));
        // Night is judged from the symbol text, as for the current conditions.
        boolean isNight = getJsonString("s", fhourly).toLowerCase().startsWith("n");
        hourTimeSet.condition = WeatherUtils.getWeatherCondition(context, hourTimeSet.conditionId, isNight);
        try {
            hourTimeSet.windSpeed = "" + Float.parseFloat(optJsonString(fhourly, "ws", "0"));
        } catch (NumberFormatException nfe) {
            hourTimeSet.windSpeed = "0";
        }
        hourTimeSet.windDirectionText = optJsonString(fhourly, "wn", "");
        hourTimeSet.windDirection = optJsonString(fhourly, "wd", "0");
        // Missing pressure values default to 1010 for both pressures.
        hourTimeSet.pressure = optJsonString(fhourly, "p", "1010");
        try {
            hourTimeSet.pressureAlt = optJsonString(fhourly, "pa", "1010");
        } catch (Exception e) {
            hourTimeSet.pressureAlt = hourTimeSet.pressure;
            e.printStackTrace();
        }
        hourTimeSet.precipChance = optJsonString(fhourly, "pp", "0");

        hourTimeSet.precipitation = optJsonString(fhourly, "pr", "0");

        // condition codes 23..28 report precipitation scaled down by ten
        if (hourTimeSet.conditionId >= 23 && hourTimeSet.conditionId <= 28) {
            try {
                // E.g. "0.3" becomes "3.0"; non-numeric text stays as received.
                hourTimeSet.precipitation = "" + Float.parseFloat(hourTimeSet.precipitation) * 10;
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        // Missing dew point, UV index and humidity read as "0".
        hourTimeSet.dewPoint = optJsonString(fhourly, "dp", "0");
        hourTimeSet.uvIndex = optJsonString(fhourly, "uv", "0");

        hourTimeSet.humidity = optJsonString(fhourly, "rh", "0");
        // A missing key gives "0", so only a value that is present but blank repeats the previous
        // hour. A decimal such as "8500.5" fails parseInt and stores "0".
        hourTimeSet.visibility = optJsonString(fhourly, "v", "0").trim();
        if (hourTimeSet.visibility.equals("")) {
            hourTimeSet.visibility = lastVisibility;
        } else {
            try {
                if (Integer.parseInt(hourTimeSet.visibility) != 0) {
                    // Integer division before formatting keeps whole kilometres, so "8500" gives
                    // "8". Non-numeric text gives "0".
                    lastVisibility = "" + decimalFormat.format(Integer.parseInt(hourTimeSet.visibility) / 1000);
                } else {
                    lastVisibility = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastVisibility = "0";
            }
        }
        hourTimeSet.visibility = lastVisibility;
        // Cloud cover is always left blank here.
        hourTimeSet.cloudCover = "";
    }

    /**
     * Always returns an object; an empty or unreadable body leaves it mostly empty.
     */
    private ForecastData parseWeatherResponse(final Context context, final StringBuilder response, final WeatherData2 loc, final double latitude, final double longitude) {
        // Created before parsing, so even an unreadable body gives back an object, with nothing
        // filled in by this method.
        ForecastData wi = new ForecastData();
        try {
            // An empty or malformed body throws here and skips straight to the outer catch.
            JSONObject js = new JSONObject(response.toString());
            // Resets the flag so each response fills the current sun and moon times again.
            astroSet = false;

            // Must run before the daily entries, which write into the current snapshot.
            parseCurrentConditions(context, wi, js);

            // Each section has its own try, so a missing section skips only that part.
            try {
                JSONObject jLoc = js.getJSONObject("location");
                wi.getCurrentConditions().utcOffset = WeatherUtils.formatUtcOffset(optJsonString(jLoc, "tzdiff", "0"));
            } catch (JSONException je) {
                AppLogger.log(context, je.toString());
            }

            // The place's offset from Foreca's tzdiff, e.g. "+01:00", also as the location's time
            // zone, which the screens read for its local time.
            loc.timezone = loc.timezoneShort = loc.timezoneNormalized = wi.getCurrentConditions().utcOffset;

            try {
                JSONArray fdaily = js.getJSONArray("daily");
                // A bad element ends the loop at that point; entries already added stay.
                for (int i = 0; i < fdaily.length(); i++) {
                    parseDailyForecast(context, wi, fdaily.getJSONObject(i), i);
                }
            } catch (JSONException je) {
                AppLogger.log(context, je.toString());
            }

            // Hourly parsing runs after the daily entries because it reads the first one.
            try {
                JSONArray fhourly = js.getJSONArray("hourly");
                // Likewise, a bad hourly element stops the rest of the hourly list, and earlier
                // hours are kept.
                for (int i = 0; i < fhourly.length(); i++) {
                    parseHourlyForecast(context, wi, fhourly.getJSONObject(i));
                }
            } catch (JSONException je) {
                AppLogger.log(context, je.toString());
            }
        } catch (JSONException je) {
            AppLogger.log(context, je.toString());
        }

        return wi;
    }
}
