/*
 * Turns one api.met.no locationforecast response into ForecastData. fetchForecast works out the
 * UTC offset, fetches through HttpFileCache and passes the text to parseForecast. parseForecast
 * appends one ForecastHour per timeseries entry through addHourEntry and parseHourEntry, and fills
 * current conditions from the first hour. It then walks the hours, opens one WeatherForecast per
 * local date and closes each one with summarizeDay. The fields days, currentBlock, currentWeather
 * and timeOffset link these steps, so the steps must run in this order and on one thread at a
 * time.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the api.met.no location forecast: every timeseries entry becomes an hour in the first day
 * container, and the hours are then grouped by local date into DayTimes summaries. The fields
 * carry state between the private steps, so fetchForecast serialises work on this instance.
 */
public final class MetNoForecastLoader {

    /**
     * Whole-hour shift added to each entry's UTC hour. It is taken from the part before the first
     * ':' of the provider condition.
     */
    int timeOffset = 0;

    /**
     * currentWeather and days point into the result being built. currentBlock is the day block
     * being filled, and it is not reset between calls.
     */
    private WeatherDataSnapshot currentWeather = null;
    private ForecastContainer days = null;
    private WeatherForecast currentBlock = null;
    /**
     * Sentinels that any real reading replaces. summarizeDay copies them locally, so every day
     * starts from these values rather than from the previous day's extremes.
     */
    private float maxTemp = -1000, minTemp = 1000;

    /**
     * Side effects: sets currentWeather and days, which fillCurrentWeather and parseForecast read
     * afterwards. A container is created only when none exists, so every hour lands in the same
     * container.
     */
    private ForecastHour addHourEntry(ForecastData result){
        // The snapshot is created here if it is missing, so fillCurrentWeather can later write
        // into it.
        currentWeather = result.getCurrentConditions();
        if (currentWeather == null) {
            result.setCurrent(new WeatherDataSnapshot());
            currentWeather = result.getCurrentConditions();
        }

        // Nothing else in this class adds containers, so after the first call getLastDay returns
        // the same container. All hours share it, and getFirstDay sees every one of them.
        days = result.getLastDay();
        if (days == null) {
            result.getDays().add(new ForecastContainer());
            days = result.getLastDay();
        }

        ForecastHour hour = new ForecastHour();
        // The hour is appended empty and parseHourEntry fills it afterwards. If that parse fails,
        // the hour stays in the list with default fields.
        days.items.add(hour);
        return hour;
    }

    /**
     * Summarises hours startIndex..endIndex (both inclusive) of the first container into day.
     * Precipitation is summed; humidity, pressure, wind speed and direction are averaged over the
     * hour count and truncated. Example: humidity 80, 90, 70 gives 80.
     */
    private void summarizeDay(ForecastData result, WeatherData2 data, WeatherForecast day, int startIndex, int endIndex){
        // aggregate day information
        HashMap<Integer, Integer> weatherCodes = new HashMap<Integer, Integer>();
        // repeatedWeatherCode first holds each hour's code. After the loop it is overwritten by
        // the most frequent code.
        int repeatedWeatherCode = 0, maxWeatherCode = 0;
        // The sums start at zero on every call; only min and max start from the sentinels.
        int windDirection = 0;
        float temp = 0.0f, precType = 0.0f, humidity = 0.0f, pressure = 0.0f, windSpeed = 0.0f;
        // Inclusive count, e.g. indices 0..23 give 24 hours.
        int dayDeviationHours = endIndex - startIndex + 1;

        float minTemp = this.minTemp;
        float maxTemp = this.maxTemp;

        for (int j = startIndex; j <= endIndex; j++){
            // Indices refer to the first container, which holds every hour that parseForecast
            // appended.
            ForecastHour item = result.getFirstDay().getItemAt(j);

            // Counts how often each condition id occurs. For example, codes 3, 3, 1 give {3: 2, 1:
            // 1}.
            repeatedWeatherCode = item.conditionId;
            if (!weatherCodes.containsKey(repeatedWeatherCode)){
                weatherCodes.put(repeatedWeatherCode, 1);
            } else {
                int count = weatherCodes.get(repeatedWeatherCode);
                weatherCodes.remove(repeatedWeatherCode);
                weatherCodes.put(repeatedWeatherCode, count + 1);
            }

            // parseFloatOrZero catches its own NumberFormatException, so an empty or unparsable
            // value counts as 0.
            try {
                temp = parseFloatOrZero(item.temperature);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The sentinels make the first hour replace both extremes. Temperatures 5, 9, 2 give
            // min 2 and max 9.
            if (temp < minTemp) minTemp = temp;
            if (temp > maxTemp) maxTemp = temp;

            try {
                // Precipitation is summed rather than averaged. Hourly 0.5, 1.2 and 0.4 give 2.1,
                // which is later truncated to "2".
                precType += parseFloatOrZero(item.precipitation);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // An empty humidity adds nothing, but the hour still counts in the divisor.
            if (!item.humidity.isEmpty()) {
                try {
                    humidity += parseFloatOrZero(item.humidity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            try {
                pressure += parseFloatOrZero(item.pressure);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                windSpeed += parseFloatOrZero(item.windSpeed);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                // Each direction is truncated to whole degrees before it is added.
                windDirection += (int) parseFloatOrZero(item.windDirection);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // find highest value
        Set<Map.Entry<Integer, Integer>> entries = weatherCodes.entrySet();
        // The strict '>' keeps the first code that HashMap iteration meets among equally frequent
        // codes; HashMap order is not the hours' order.
        for (Map.Entry<Integer, Integer> s : entries) {
            if (s.getValue() > maxWeatherCode) {
                maxWeatherCode = s.getValue();
                repeatedWeatherCode = s.getKey();
            }
        }

        day.conditionId = repeatedWeatherCode;


        day.maxTemp = maxTemp;
        day.minTemp = minTemp;

        // Lowers the minimum by one when both extremes truncate to the same integer, so the day
        // still shows a range. Example: 12.3 and 12.8 give min 11.3.
        if ((int) day.minTemp == (int) day.maxTemp) {
            day.minTemp = day.minTemp - 1;
        }

        // Precipitation chance is not derived from this feed, so this method always sets it to
        // "0".
        day.precipChance = "0";
        day.precipitation = "" + (int) precType;
        // The divisor is the inclusive hour count. Pressures 1010, 1012 and 1014 over 3 hours give
        // "1012".
        day.humidity = "" + (int) (humidity / dayDeviationHours);
        day.pressure = "" + (int) (pressure / dayDeviationHours);
        day.pressureAlt = day.pressure;
        day.windSpeed = "" + (int) (windSpeed / dayDeviationHours);
        // windDirection is an int sum, so this is integer division. For example, 90 + 100 + 110
        // over 3 gives "100".
        day.windDirection =  "" + (windDirection / dayDeviationHours);
        day.windDirectionText = WeatherFormatter.getWindDirectionText(day.windDirection);

        // Sun times use data's coordinates and timezone, which fetchForecast may already have
        // replaced with the provider offset.
        WeatherFormatter.computeSunTimes(day, data.latitude, data.longitude, data.timezone);
    }

    /**
     * Returns defaultValue when the key is absent, when its text is the literal "null" (a JSON
     * null reads as that), or when getString fails.
     */
    private static String getStringOr(JSONObject object, String itemName, String defaultValue){
        try {
            if (object.has(itemName)) {
                if (!object.getString(itemName).equals("null")) {
                    return object.getString(itemName);
                } else return defaultValue;
            } else return defaultValue;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    private static String cacheFileName(String locationId){
        // One cache file per location id, lowercased, with a .yrf extension. The id "Oslo, Norway"
        // gives "oslo, norway.yrf".
        return locationId.toLowerCase() + ".yrf";
    }
    /**
     * Returns 0 for null, empty or unparsable text and does not throw NumberFormatException.
     */
    private static float parseFloatOrZero(String value) {
        float result = 0;
        try {
            if (!TextUtils.isEmpty(value))
                result = Float.parseFloat(value);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return result;
    }

    /**
     * A JSONException stops parsing and is logged. Entries added before it are kept.
     */
    private ForecastData parseForecast(Context context, StringBuilder stringBuilder, WeatherData2 data) {

        // Each call builds a fresh result; only currentBlock carries over from an earlier parse.
        ForecastData result = new ForecastData();

        try {
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());

            // If the properties or timeseries key is missing, this throws before any hour is
            // added.
            JSONArray array = jsonObject.getJSONObject("properties").getJSONArray("timeseries");

            int size = array.length();
            // Each entry is appended before parsing, so an entry whose parse fails still occupies
            // its index.
            for (int z = 0; z < size; z++) {

                JSONObject object = (JSONObject) array.get(z);
                ForecastHour hour = addHourEntry(result);
                parseHourEntry(context, hour, object);
            }

            // Current conditions come from the first hour, so this runs only after every entry has
            // been added. A JSONException earlier skips it.
            fillCurrentWeather(result, data);
        } catch (JSONException e) {
            AppLogger.log(context, e.toString());
        }


        ForecastContainer dayPeriod = result.getFirstDay();
        // A null container means addHourEntry never ran, and the caller then gets null.
        if (dayPeriod == null) return null;
        int size = dayPeriod.getItems().size();

        // Dates are yyMMdd strings set by parseHourEntry. Starting from "" makes the first parsed
        // date open a block.
        String currentDate = "";
        ArrayList<ForecastHour> hours = dayPeriod.getItems();
        int startIndex = 0;
        // Example: dates A, A, B, B, C at indices 0..4 give block A over 0..1 and block B over
        // 2..3. C opens no block, because it first appears on the last index.
        for (int i = 0; i < size; i++) {

            ForecastHour hour = hours.get(i);
            String date = hour.date;

            // A new date closes the previous block over startIndex..i-1. A date first seen on the
            // last entry opens no block of its own.
            if (!date.equals(currentDate)) {
                // end day
                if (i > 0 && currentBlock != null) {
                    summarizeDay(result, data, currentBlock, startIndex, i - 1);
                }

                if (i < size - 1) {
                    // start day
                    result.getHours().add(new WeatherForecast());
                    currentBlock = result.getLastHour();
                    currentBlock.date = date;
                    currentBlock.weekday = WeatherFormatter.getDayOfWeek(date);
                    currentBlock.dayName = WeatherFormatter.getWeekdayName(currentBlock.weekday);
                    currentBlock.shortDayName = currentBlock.dayName;
                }

                // startIndex moves to the first hour of the new date whether or not a block was
                // opened.
                startIndex = i;
                currentDate = date;
            }
        }

        // Closes the block still open after the loop.
        if (currentBlock.date.equals(currentDate)) {
            // This runs when the last date opened a block; with dates A, A, B, B, it summarises
            // block B over 2..3. When the last date appeared only on the final entry, currentBlock
            // still holds the previous date, which the loop has already summarised.
            summarizeDay(result, data, currentBlock, startIndex, size -1);
        }

        // The container takes its day of week and date from the first day block.
        currentBlock = result.getFirstHour();

        // days is the container set by addHourEntry, the same one getFirstDay returned above.
        days.version = currentBlock.weekday;
        days.title = currentBlock.date;

        // Any exception here is printed and the result is still returned.
        try {
            currentWeather.moonrise = result.getHour(0).moonrise;
            currentWeather.moonset = result.getHour(0).moonset;
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    private void fillCurrentWeather(ForecastData result, WeatherData2 data) {

        ForecastHour currentItem;
        try {
            // The earliest timeseries entry is taken as the current hour. If reading it fails, the
            // method returns and leaves current conditions unfilled.
            currentItem = days.getItemAt(0);
        } catch(Exception e){
            e.printStackTrace();
            return;
        }
        if (currentItem == null) return;

        // Reads again the snapshot that addHourEntry attached to result, so the fields below are
        // written into result.
        currentWeather = result.getCurrentConditions();
        new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());

        // data.timezoneNormalized holds the UTC offset text that fetchForecast derives from the provider
        // condition.
        currentWeather.sunrise = SunTimesCalculator.getSunTimeCalendar(data.latitude, data.longitude, data.timezoneNormalized, true);
        currentWeather.sunset = SunTimesCalculator.getSunTimeCalendar(data.latitude, data.longitude, data.timezoneNormalized, false);

        // Rounds to the nearest whole degree, e.g. "7.6" gives 8.
        currentWeather.temperature = Math.round(Double.parseDouble(currentItem.temperature));


        currentWeather.humidity = currentItem.humidity;
        // pressure and pressureAlt both get the sea-level value, as in the hourly and daily data.
        currentWeather.pressureAlt = currentWeather.pressure = currentItem.pressure;

        try {
            // Rounded to whole degrees: "-3.6" gives "-4", and empty or unparsable text gives "0".
            currentWeather.feelsLike = "" + Math.round(parseFloatOrZero(currentItem.feelsLike));
        } catch (NumberFormatException e){
            currentWeather.feelsLike = currentItem.feelsLike;
        }

        currentWeather.dewPoint = currentItem.dewPoint;
        currentWeather.windSpeed = currentItem.windSpeed;
        // Builds e.g. "18.0 kmph " followed by the wind direction text.
        currentWeather.windInfo = currentItem.windSpeed + " kmph " + currentItem.windDirectionText;

        currentWeather.windDirection = currentItem.windDirection;
        currentWeather.windDirectionText = currentItem.windDirectionText;

        currentWeather.precipitation = currentItem.precipitation;
        currentWeather.condition = currentItem.condition;

        currentWeather.conditionId = currentItem.conditionId;

    }

    /**
     * Prefers next_1_hours and falls back to next_6_hours. With neither, the weather code is 0,
     * precipitation is "0" and the condition text is empty. Any exception is logged, and the hour keeps
     * the fields set before the failure.
     */
    private void parseHourEntry(Context context, ForecastHour forecastHour, JSONObject item) throws JSONException {
        try {
            // instant.details holds the readings at the entry's time. If that path is missing, an
            // exception is thrown and caught below, and the hour keeps its defaults.
            JSONObject instant = item.getJSONObject("data").getJSONObject("instant").getJSONObject("details");

            JSONObject hour1 = null;
            JSONObject hours6 = null;
            if (item.getJSONObject("data").has("next_1_hours")) {
                hour1 = item.getJSONObject("data").getJSONObject("next_1_hours");
            } else if (item.getJSONObject("data").has("next_6_hours")) {
                hours6 = item.getJSONObject("data").getJSONObject("next_6_hours");
            }

            // A missing time gives "", so the substring below throws and the hour keeps its
            // defaults.
            String time = getStringOr(item, "time", "");
            // time has the form YYYY-MM-DDTHH:mm:ss, so chars 11-13 are the hour, and chars 2-4,
            // 5-7 and 8-10 give a yyMMdd date.
            int hourOfDay = Integer.parseInt(time.substring(11, 13)) + timeOffset;

            Calendar calendar = Calendar.getInstance();
            // The yyMMdd text is parsed in the default time zone, so the calendar holds local
            // midnight of the UTC date text.
            String dateObj = time.substring(2, 4) + time.substring(5, 7) + time.substring(8, 10);
            calendar.setTime(new SimpleDateFormat("yyMMdd", Locale.getDefault()).parse(dateObj));

            // Rolls the date by one day at most. Example: hour 22 with offset +3 becomes hour 1 of
            // the next day, and hour 2 with offset -5 becomes hour 21 of the day before. Offsets
            // of 24 or more would leave the hour outside 0..23.
            if (hourOfDay >= 24) {
                hourOfDay -= 24;
                calendar.add(Calendar.DATE, 1);
            } else if (hourOfDay < 0) {
                hourOfDay += 24;
                calendar.add(Calendar.DATE, -1);
            }

            forecastHour.hour = hourOfDay;
            // The stored date is the shifted date, and parseForecast groups the hours by it.
            forecastHour.date = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(calendar.getTime());

            forecastHour.precipitation = "0";
            forecastHour.conditionId = 0;
            forecastHour.condition = "";

            if (hour1 != null) {
                JSONObject summary = hour1.getJSONObject("summary");
                JSONObject details = hour1.getJSONObject("details");
                String weatherNameCode = getStringOr(summary, "symbol_code", "");
                String precipitation = getStringOr(details, "precipitation_amount", "0");

                forecastHour.conditionId = WeatherUtils3.getWeatherIconCode(weatherNameCode);
                forecastHour.condition = WeatherUtils.getWeatherCondition(context, forecastHour.conditionId, weatherNameCode.endsWith("_night"));
                // Passing the value through a float normalises it, e.g. "0" becomes "0.0".
                forecastHour.precipitation = "" + parseFloatOrZero(precipitation);
            } else if (hours6 != null) {
                JSONObject summary = hours6.getJSONObject("summary");
                JSONObject details = hours6.getJSONObject("details");
                String weatherNameCode = getStringOr(summary, "symbol_code", "");
                String precipitation = getStringOr(details, "precipitation_amount", "0");
                getStringOr(hours6.getJSONObject("details"), "air_temperature_min", "0");
                getStringOr(hours6.getJSONObject("details"), "air_temperature_max", "0");

                forecastHour.precipitation = "" + parseFloatOrZero(precipitation);
                forecastHour.conditionId = WeatherUtils3.getWeatherIconCode(weatherNameCode);
                forecastHour.condition = WeatherUtils.getWeatherCondition(context, forecastHour.conditionId, weatherNameCode.endsWith("_night"));
            }

            // Temperature stays as the raw provider text, for example "7.6". fillCurrentWeather
            // and summarizeDay parse it later.
            forecastHour.temperature = getStringOr(instant, "air_temperature", "0");

            // Direction is truncated to whole degrees, so 212.7 becomes "212".
            int forecastWindDirection = (int) parseFloatOrZero(getStringOr(instant, "wind_from_direction", "0"));
            forecastHour.windDirection = "" + forecastWindDirection;
            forecastHour.windDirectionText = WeatherFormatter.getWindDirectionText(forecastHour.windDirection);

            // Example: 5 m/s becomes "18.0".
            String forecastWindSpeed = "" + parseFloatOrZero(getStringOr(instant, "wind_speed", "0")) * 3.6;    // m/s to km/h
            forecastHour.windSpeed = forecastWindSpeed;
            // Feels-like is computed from the raw temperature text and the km/h speed string built
            // above.
            forecastHour.feelsLike = WeatherFormatter.getWindChillString(forecastHour.temperature, forecastWindSpeed);
            // Humidity is truncated, so 87.9 becomes "87".
            forecastHour.humidity = "" + (int) parseFloatOrZero(getStringOr(instant, "relative_humidity", "0"));
            // Uses 1007 when the pressure is absent.
            forecastHour.pressure = getStringOr(instant, "air_pressure_at_sea_level", "1007");
            forecastHour.pressureAlt = forecastHour.pressure;
            // Cloud cover and, below, dew point are kept as raw text, defaulting to "0".
            forecastHour.cloudCover = getStringOr(instant, "cloud_area_fraction", "0");
            forecastHour.dewPoint = getStringOr(instant, "dew_point_temperature", "0");
            // UV index is truncated, so 2.8 becomes "2".
            forecastHour.uvIndex = "" + (int) parseFloatOrZero(getStringOr(instant, "ultraviolet_index_clear_sky", "0"));
        } catch (Exception e) {
            AppLogger.log(context, "error parsing, " + e);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public ForecastData fetchForecast(Context context, int providerId, boolean isAutoLocation, WeatherData2 data, boolean isClockDriven) {
        Calendar calendar = Calendar.getInstance();
        new SimpleDateFormat("yyMMdd").format(calendar.getTime());
        // A null or empty offset leaves data's timezone fields and timeOffset unchanged, so the
        // offset from an earlier call still applies.
        String utcOffset = WeatherFormatter.getUtcOffset(context, data);

        if (utcOffset != null && !utcOffset.equals("")){
            // data is changed here: timezone gets the raw offset text, and timezoneNormalized gets
            // the formatted text used for sun times.
            data.timezone = utcOffset;
            data.timezoneNormalized = WeatherUtils.formatUtcOffset(utcOffset);

            try {
                // Reads the leading hour field, e.g. "+05:30" gives 5 and "-03:00" gives -3.
                // Minutes are dropped.
                timeOffset = Integer.parseInt(utcOffset.split(":")[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Serialises fetches because timeOffset, days, currentBlock and currentWeather are shared
        // instance fields.
        synchronized (this) {
            try {
                // lat and lon are separated by ';' and use Double's string form, for example
                // lat=59.91;lon=10.75.
                String computedUrl = AppSettings.getInstance().getMetNoBaseUrl() + "/weatherapi/locationforecast/2.0/complete/?lat=" + data.latitude + ";lon=" + data.longitude;

                // Spaces in the formatted coordinates are percent-encoded.
                URL url = new URL(computedUrl.replace(" ", "%20"));
                // HttpFileCache chooses the cache lifetime from the location index, the
                // auto-location flag, the provider and the clock flag.
                int cachePeriod = HttpFileCache.getCachePeriod(WeatherFormatter.getLocationIndex(context, data), isAutoLocation, providerId, isClockDriven);
                String cacheFile = cacheFileName(data.locationId);
                String providerName = WeatherUtils.getProviderName(6);
                // The User-Agent header value comes from AppSettings and is sent with the request.
                String userAgent = AppSettings.getInstance().getMetNoUserAgent();
                StringBuilder stringBuilder = new StringBuilder();
                InputStream is = HttpFileCache.fetchWithFileCache(context, url, "User-Agent",
                        userAgent, cacheFile, cachePeriod, 100L,
                        "request_weather_cache", "request_weather_server", providerName, isClockDriven);

                // No answer (server unreachable, error status) means no forecast.
                if (is == null) {
                    AppLogger.log(context, "[wea] Error connecting to server");
                    return null;
                }
                if (is != null) {
                    InputStreamReader isr = new InputStreamReader(is);
                    // Reads 36 KB chunks of 36864 chars until end of stream, decoding with the
                    // platform default charset.
                    char[] inputBuffer = new char[36 * 1024];
                    int charRead;
                    while ((charRead = isr.read(inputBuffer)) != -1) {
                        stringBuilder.append(inputBuffer, 0, charRead);
                    }
                    is.close();
                    isr.close();
                }

                data.latitude.doubleValue();
                data.longitude.doubleValue();

                // Parsing stays inside the lock because it uses the shared fields.
                ForecastData item = parseForecast(context, stringBuilder, data);
                if (item == null) return null;
                WeatherFormatter.validateForecastEntries(item);

                item.setTime(Calendar.getInstance());
                is.close();

                return item;
            } catch (MalformedURLException e) {
                AppLogger.log(context, "[wea] Error processing request");
            } catch (IOException e) {
                AppLogger.log(context, "[wea] Error connecting to server");
            }
            return null;
        }
    }

}
