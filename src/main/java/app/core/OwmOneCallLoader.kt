/*
 * Fetches one location's weather in two steps and merges the results into a ForecastData. The
 * first response's JSON is parsed into current conditions, one entry per daily item and hourly
 * items under a single day container. That parse also writes the location's offset text into the
 * WeatherData2. The XML response is then parsed by ForecastXmlHandler, which is seeded with that
 * forecast and offset, and the handler's result replaces the first forecast. Both requests go
 * through HttpFileCache, and missing fields fall back to 0 or empty text rather than failing.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import java.io.InputStreamReader
import java.net.URL
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.xml.parsers.SAXParserFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * OpenWeatherMap loader on the One Call API (Remote Config use_owm_one_call_api_2): current
 * conditions, daily and hourly forecasts from one JSON answer, then the 16-day daily XML feed.
 */
class OwmOneCallLoader {
    companion object {

        /**
         * Makes two requests per location: one-call JSON for current, daily and hourly data, then
         * a 16-day XML daily feed. Both use the same cache period.
         */
        @JvmStatic
        fun fetchWeather(
            context: Context,
            updateSource: Int,
            useExponentialBackoff: Boolean,
            localizedName: WeatherData2,
            updateExistingRecord: Boolean
        ): ForecastData? {
            // parses data using one call API and returns forecast
            var forecast: ForecastData?
            try {
                // Units are metric, so temperatures arrive in Celsius and wind speeds in metres
                // per second; the parsers below convert the speeds to km/h.
                val url =
                    AppSettings.getInstance().owmOneCallBaseUrl + "/data/2.5/onecall?" +
                            "&lat=" + localizedName.latitude +
                            "&lon=" + localizedName.longitude +
                            "&units=metric" +
                            "&appid=" + AppSettings.getInstance().owmKey
                // URL does not encode spaces, so they are escaped by hand.
                val newUrl = URL(url.replace(" ", "%20"))

                // The .omf and .omfd extensions keep the two responses in separate cache files for
                // the same location.
                val fileName = localizedName.locationId.lowercase(Locale.getDefault()) + ".omf"
                // HttpFileCache computes the period from the location's index, the backoff flag,
                // the update source and whether an existing record is being refreshed.
                val cachePeriod =
                    HttpFileCache.getCachePeriod(
                        WeatherFormatter.getLocationIndex(context, localizedName),
                        useExponentialBackoff,
                        updateSource,
                        updateExistingRecord
                    )
                // Returns a stream from the cache file or from the server, or null, which the code
                // below checks before reading.
                val inputStream = HttpFileCache.openStream(
                    context, newUrl, fileName, cachePeriod.toLong(), 100L,
                    "request_weather_cache", "request_weather_server",
                    WeatherUtils.getProviderName(2),
                    updateExistingRecord
                )

                val jsonString = StringBuilder()
                // A null stream leaves the text empty. parseOneCall then logs the JSONException
                // and returns an empty ForecastData.
                if (inputStream != null) {
                    val inputStreamReader = InputStreamReader(inputStream)
                    // Reads in chunks of 36 × 1024 = 36864 chars and appends only the count
                    // actually read, so a short final read adds no stale characters.
                    val buf = CharArray(36 * 1024)
                    var read: Int
                    while (inputStreamReader.read(buf).also { read = it } != -1) {
                        jsonString.append(buf, 0, read)
                    }
                    inputStream.close()
                    inputStreamReader.close()
                }
                inputStream?.close()
                // parseOneCall catches its own JSON errors, so a malformed body still yields a
                // forecast object, though a mostly empty one.
                forecast = parseOneCall(
                    context,
                    jsonString,
                    localizedName
                )
            }
            catch (e: Exception) {
                // Any exception in the first step, such as a malformed URL or a failed read, is
                // logged with its stack trace and sets the result to null.
                AppLogger.log(context, e.message + "\n" + Arrays.toString(e.stackTrace))
                forecast = null
            }

            // The daily XML request runs only when the one-call request produced current
            // conditions. Otherwise the whole fetch returns null.
            val br = forecast?.currentConditions ?: return null
            try {
                // This request is built on owmBaseUrl rather than the one-call base URL, asks for
                // XML with cnt=16 days, and puts the key before the coordinates.
                val url =
                    AppSettings.getInstance().owmBaseUrl + "/data/2.5/forecast/daily?mode=xml&cnt=16&units=metric&APPID=" +
                            AppSettings.getInstance().owmKey +
                            "&lat=" + localizedName.latitude +
                            "&lon=" + localizedName.longitude
                val newUrl = URL(url.replace(" ", "%20"))

                val fileName = localizedName.locationId.lowercase(Locale.getDefault()) + ".omfd"
                val cachePeriod =
                    HttpFileCache.getCachePeriod(
                        WeatherFormatter.getLocationIndex(context, localizedName),
                        useExponentialBackoff,
                        updateSource,
                        updateExistingRecord
                    )
                // A null stream here makes the InputStreamReader constructor throw, and the catch
                // below logs it while keeping the one-call forecast.
                val inputStream = HttpFileCache.openStream(
                    context, newUrl, fileName, cachePeriod.toLong(), 100L,
                    "request_weather_cache", "request_weather_server",
                    WeatherUtils.getProviderName(2),
                    updateExistingRecord
                )

                val spf = SAXParserFactory.newInstance()
                // ForecastXmlHandler matches on localName, which only a namespace-aware parser fills.
                spf.isNamespaceAware = true
                val sp = spf.newSAXParser()
                val xr = sp.xmlReader
                // the forecast feed needs no external entities
                try {
                    // Feature support varies by parser. A parser that rejects these settings only
                    // prints the error, and parsing continues.
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (e: SAXException) {
                    e.printStackTrace()
                }

                // The handler reads the offset text that parseOneCall stored in timezone, so
                // the one-call request must run first.
                val xmlHandler = ForecastXmlHandler(forecast!!,
                    localizedName.latitude, localizedName.longitude, localizedName.timezone)
                xr.contentHandler = xmlHandler

                // The InputSource wraps a character stream, so the parser reads characters already
                // decoded by the reader; the UTF-8 encoding set on it matches that reader.
                val isr = InputStreamReader(inputStream, StandardCharsets.UTF_8)
                val `is` = InputSource(isr)
                `is`.encoding = "UTF-8"
                // SAX calls back into the handler for each element while reading, so the handler's
                // forecast is built during this call.
                xr.parse(`is`)

                // Stamps the current time on the forecast object that was handed to the handler;
                // this line is reached only when parse returned without throwing.
                forecast!!.time = Calendar.getInstance()
                inputStream?.close()

                // The handler's forecast replaces the one-call one only when parsing finishes. If
                // parsing throws, the catch keeps the one-call forecast.
                forecast = xmlHandler.forecast
            } catch (e: java.lang.Exception) {
                AppLogger.log(context, e.message + "\n" + Arrays.toString(e.stackTrace))
            }

            try {
                // This copies the first day's moon times into the current conditions, as the Foreca
                // loader does (the first commit's WeatherUtils2.kt names these Calendar fields
                // updateTime/lastUpdate and windSpeedText/windDegText). If there is no first day,
                // the exception is printed and the forecast is still returned.
                br.moonrise = forecast!!.getHour(0).moonrise
                br.moonset = forecast!!.getHour(0).moonset
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Returns the handler's forecast when the XML step succeeded, otherwise the one-call
            // forecast.
            return forecast
        }

        /**
         * Builds a fresh ForecastData from the response text and fills it in a fixed order: offset
         * text, current conditions, daily entries, then hourly items. The WeatherData2 is changed
         * in place.
         */
        private fun parseOneCall(context: Context, jsonString: StringBuilder, localizedName: WeatherData2): ForecastData {
            val forecast = ForecastData()
            try {
                // A JSONException here, or from a missing current, daily or hourly key, skips
                // every later section; sections already filled stay in the returned forecast.
                val oc = JSONObject(jsonString.toString())

                // The offset is kept as text because every date helper below takes it as a string
                // and parses it again.
                val timezoneOffset = optStringField("timezone_offset", oc)
                // A missing or non-numeric timezone_offset falls back to 0.
                val timeZoneOffsetValue = try {
                    // toInt accepts a leading minus, so "-18000" parses, but decimal text such as
                    // "3600.0" throws and falls back to 0.
                    timezoneOffset.toInt()
                } catch (ex: NumberFormatException) {
                    ex.printStackTrace()
                    0
                }

                // Integer division splits seconds into hours and leftover minutes. For example,
                // 19800 gives 5 and 30, and 3600 gives 1 and 0.
                val absOffsetValue = Math.abs(timeZoneOffsetValue)
                val hours = absOffsetValue / 3600
                val minutes = (absOffsetValue - (hours * 60 * 60)) / 60
                // Only negative offsets get a sign: -18000 gives hours 5, minutes 0 and sign "-",
                // which is stored as "-5:00".
                val sign = if (timeZoneOffsetValue < 0) "-" else ""

                // Zero-padded minutes, so 19800 is stored as "5:30" and 3600 as "1:00".
                localizedName.timezoneNormalized = sign + hours.toString() + ":" + String.format("%02d", minutes)
                // This offset text is what the XML handler and computeSunTimes receive as their
                // last argument.
                localizedName.timezone = localizedName.timezoneNormalized.replace("GMT","").replace("+","")
                localizedName.timezoneShort = localizedName.timezone

                val current = oc.getJSONObject("current")
                // Each section parser gets the raw offset text in seconds, not the formatted hours
                // and minutes, for its calendar conversions.
                parseCurrentWeather(context, current, forecast, timezoneOffset)

                val daily = oc.getJSONArray("daily")
                parseDailyForecast(context, daily, forecast, localizedName, timezoneOffset)

                // Hourly parsing runs after daily parsing because it builds its day entry from the
                // first daily entry.
                val hourly = oc.getJSONArray("hourly")
                parseHourlyForecast(hourly, forecast, timezoneOffset)
            } catch (e: JSONException) {
                AppLogger.log(context, e.toString())
            }
            return forecast
        }

        /**
         * Writes the current section into the forecast's existing currentConditions object. Any
         * exception is logged, and fields set before it keep their values.
         */
        private fun parseCurrentWeather(context: Context, current: JSONObject, forecast: ForecastData, timezoneOffset: String) {
            try {
                val br = forecast.currentConditions
                formatDateYyMmdd(timezoneOffset, optStringField("dt", current))

                br.sunrise = getCalendarAt(timezoneOffset, optStringField("sunrise", current))
                br.sunset = getCalendarAt(timezoneOffset, optStringField("sunset", current))
                // Temperature is kept as a float, while most other fields become whole-number text
                // through parseIntField, so a feels_like of 21.6 is stored as "21".
                br.temperature = parseFloatField("temp", current)
                br.feelsLike = parseIntField("feels_like", current)
                br.pressure = parseIntField("pressure", current)
                br.pressureAlt = br.pressure
                br.humidity = parseIntField("humidity", current)
                // Dew point keeps its decimals, and an absent value becomes "0.0".
                br.dewPoint = "" + parseFloatField("dew_point", current)
                parseIntField("uvi", current)
                parseIntField("clouds", current)
                // Multiplying by 3.6 turns m/s into km/h, so 5 m/s becomes 18.0.
                br.windSpeed = "" + parseFloatField("wind_speed", current) * 3.6 // convert m/s to km/h
                // Degrees are truncated to whole-number text, so 247.5 becomes "247", before being
                // mapped to direction text.
                br.windDirection = parseIntField("wind_deg", current)
                br.windDirectionText = WeatherFormatter.getWindDirectionText(br.windDirection)
                parseFloatField("wind_gust", current)
                // The speed text is the raw Double string with no rounding, followed by " kmph "
                // and the direction text.
                br.windInfo = br.windSpeed + " kmph " + br.windDirectionText

                // Integer division gives whole kilometres, so 10000 m becomes "10" and 999 m
                // becomes "0".
                br.visibility = "" + (parseIntField("visibility", current).toInt() / 1000)
                var rain = 0f
                // In the current section, rain and snow are nested objects whose "1h" field is
                // read; an absent object leaves the amount at 0.
                if (current.has("rain")) rain = parseFloatField("1h", current.getJSONObject("rain"))
                var snow = 0f
                if (current.has("snow")) snow = parseFloatField("1h", current.getJSONObject("snow"))
                // Rain is reported when non-zero, otherwise snow. Both values are the last-hour
                // amounts.
                br.precipitation = "" + if (rain == 0f) snow else rain


                // Only the first weather entry is used. An empty array throws, and the catch
                // leaves the remaining fields unset.
                val weatherObject = current.getJSONArray("weather")[0] as JSONObject
                br.condition = optStringField("description", weatherObject)
                val iconId = parseIntField("id", weatherObject)
                // The condition id goes through parseIntField and back to Int before WeatherUtils3
                // maps it, so a missing id is mapped from 0.
                br.conditionId = WeatherUtils3.mapWeatherIdToIcon(iconId.toInt())
                optStringField("icon", weatherObject)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                AppLogger.log(context, "[wea] OWM error cf, " + e.message)
            }
        }

        /**
         * Appends one entry to forecast.hours per element of daily, in array order; the first
         * entry later titles the hourly container.
         */
        private fun parseDailyForecast(context: Context, daily: JSONArray, forecast: ForecastData, localizedName: WeatherData2, timezoneOffset: String) {
            try {
                for (i in 0 until daily.length()) {
                    // Each day appends a new entry, and lastHour then refers to that entry.
                    forecast.hours.add(WeatherForecast())
                    val qr = forecast.lastHour
                    val day = daily.getJSONObject(i)

                    // The yyMMdd text from the shifted calendar is also what getDayOfWeek receives
                    // to derive the weekday.
                    val dateTime = formatDateYyMmdd(timezoneOffset, optStringField("dt", day))
                    qr.date = dateTime
                    qr.weekday = WeatherFormatter.getDayOfWeek(dateTime)
                    qr.dayName = WeatherFormatter.getWeekdayName(qr.weekday)
                    qr.shortDayName = qr.dayName

                    qr.sunrise = getCalendarAt(timezoneOffset, optStringField("sunrise", day))
                    qr.sunset = getCalendarAt(timezoneOffset, optStringField("sunset", day))
                    qr.pressureAlt = parseIntField("pressure", day)
                    qr.pressure = qr.pressureAlt
                    qr.humidity = parseIntField("humidity", day)
                    qr.dewPoint = "" + parseFloatField("dew_point", day)
                    qr.windSpeed = "" + parseFloatField("wind_speed", day) * 3.6
                    qr.windDirection = parseIntField("wind_deg", day)
                    qr.windDirectionText = WeatherFormatter.getWindDirectionText(qr.windDirection)
                    parseFloatField("wind_gust", day)
                    parseIntField("uvi", day)
                    parseIntField("clouds", day)

                    var rain = 0f
                    // Daily rain and snow are plain numbers, not the "1h" objects of the current
                    // and hourly sections, so rain 2.5 and snow 1.0 give "3.5".
                    if (day.has("rain")) rain = parseFloatField("rain", day)
                    var snow = 0f
                    if (day.has("snow")) snow = parseFloatField("snow", day)
                    // Daily totals add rain and snow.
                    qr.precipitation = "" + (rain + snow)

                    try {
                        // A pop of 0.45 becomes "45.0". A missing pop is empty text, which throws
                        // here and becomes "0".
                        qr.precipChance = "" + optStringField("pop", day).toFloat() * 100
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        qr.precipChance = "0"
                    }

                    // temp and feels_like are nested objects. A missing one throws a
                    // JSONException, which ends the whole loop and leaves earlier days plus this
                    // partly filled entry.
                    val temp = daily.getJSONObject(i).getJSONObject("temp")
                    qr.minTemp = parseFloatField("min", temp)
                    qr.maxTemp = parseFloatField("max", temp)
                    // When min and max truncate to the same whole number, min is lowered by 1. For
                    // example, 20.3 and 20.8 become 19.3 and 20.8.
                    if (qr.minTemp.toInt() == qr.maxTemp.toInt()) qr.minTemp = qr.minTemp - 1
                    val feelsLike = daily.getJSONObject(i).getJSONObject("feels_like")
                    parseIntField("day", feelsLike)
                    val weather = daily.getJSONObject(i).getJSONArray("weather")[0] as JSONObject
                    optStringField("description", weather)
                    val weatherCode = parseIntField("id", weather)
                    qr.conditionId = WeatherUtils3.mapWeatherIdToIcon(weatherCode.toInt())
                    optStringField("icon", weather)

                    // computeSunTimes gets this entry with the location's coordinates and the
                    // offset text that parseOneCall stored before this call.
                    WeatherFormatter.computeSunTimes(qr, localizedName.latitude, localizedName.longitude, localizedName.timezone)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                AppLogger.log(context, "[wea] OWM error df, " + e.message)
            }
        }

        /**
         * Puts every hourly element into one ForecastContainer, the last day in forecast.days.
         */
        private fun parseHourlyForecast(hourly: JSONArray, forecast: ForecastData, timezoneOffset: String) {
            try {
                // create a day entry from the first forecast day if none exists
                var er = forecast.lastDay
                // Hourly items need a day container. When none exists, one is created and titled
                // from the first daily entry.
                if (er == null) {
                    forecast.days.add(ForecastContainer())
                    er = forecast.lastDay
                    // A new container takes its version from the first daily entry's weekday and
                    // its title from that entry's yyMMdd date.
                    val qr = forecast.firstHour
                    er!!.version = qr.weekday
                    er.title = qr.date
                }
                for (i in 0 until hourly.length()) {
                    val hour = hourly.getJSONObject(i)
                    val sr = ForecastHour()
                    // The item is added before its fields are filled, so an exception midway
                    // leaves a partly filled item in the container and stops the remaining hours.
                    er!!.items.add(sr)

                    // convert to date/time
                    val dt = optStringField("dt", hour)
                    // The hour and sr.date are derived from the same seconds and offset, so they
                    // describe the same shifted time.
                    val dtd = getCalendarAt(timezoneOffset, dt)
                    // The "HH" pattern uses the device zone, which matches the shifted calendar
                    // from getCalendarAt.
                    sr.hour = SimpleDateFormat("HH").format(dtd.time).toInt()
                    sr.date = formatDateYyMmdd(timezoneOffset, dt)
                    // Hourly values are kept as the API's text rather than parsed, so a
                    // temperature of 21.37 stays "21.37" and a missing one becomes empty text.
                    sr.temperature = optStringField("temp", hour)
                    sr.feelsLike = optStringField("feels_like", hour)
                    sr.pressure = optStringField("pressure", hour)
                    sr.pressureAlt = sr.pressure
                    sr.visibility = "" + parseIntField("visibility", hour).toInt() / 1000 // meters to km
                    sr.humidity = optStringField("humidity", hour)
                    sr.dewPoint = optStringField("dew_point", hour)
                    sr.cloudCover = optStringField("clouds", hour)
                    val windSpeed = parseFloatField("wind_speed", hour)
                    sr.windSpeed = "" + windSpeed * 3.6 // convert m/s to km/h
                    sr.windDirection = "" + parseIntField("wind_deg", hour).toInt()
                    sr.windDirectionText = WeatherFormatter.getWindDirectionText(sr.windDirection)
                    val windGust = parseFloatField("wind_gust", hour)
                    sr.windGust = "" + windGust * 3.6 // convert m/s to km/h
                    // uvi is only set when present, so entries without it keep their previous
                    // value.
                    if (hour.has("uvi")) sr.uvIndex = parseIntField("uvi", hour)
                    var rain = 0f
                    if (hour.has("rain")) rain = parseFloatField("1h", hour.getJSONObject("rain"))
                    var snow = 0f
                    if (hour.has("snow")) snow = parseFloatField("1h", hour.getJSONObject("snow"))

                    // probability of precipitation
                    try {
                        sr.precipChance = "" + optStringField("pop", hour).toFloat() * 100
                    } catch (ex: NumberFormatException) {
                        ex.printStackTrace()
                        sr.precipChance = "0"
                    }
                    // Unlike the daily total, hourly precipitation shows a single amount: rain
                    // when non-zero, otherwise snow.
                    sr.precipitation = "" + if (rain == 0f) snow else rain
                    val weather = hour.getJSONArray("weather")[0] as JSONObject
                    sr.condition = optStringField("description", weather)
                    val id = parseIntField("id", weather)
                    sr.conditionId = WeatherUtils3.mapWeatherIdToIcon(id.toInt())
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        @SuppressLint("SimpleDateFormat")
        private fun formatDateYyMmdd(timeZoneOffset: String, seconds: String): String {
            val calendar = getCalendarAt(timeZoneOffset, seconds)
            val formatter = SimpleDateFormat("yyMMdd")
            return formatter.format(calendar.time)
        }

        /**
         * Always returns whole-number text. Values are truncated toward zero, so -3.8 becomes
         * "-3", and unparseable text becomes "0".
         */
        private fun parseIntField(key: String, json: JSONObject): String {
            try {
                // Parsing as a float first accepts decimal text. For example, "12.7" becomes "12",
                // and a missing key becomes "0".
                val value = optStringOrDefault(json, key, "0").toFloat()
                return "" + value.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "0"
        }

        private fun parseFloatField(key: String, json: JSONObject): Float {
            val borderColor: Float
            try {
                // Missing, null or non-numeric values all come back as 0.
                borderColor = optStringOrDefault(json, key, "0").toFloat()
                return borderColor
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0F
        }

        /**
         * Returns empty text for missing keys and JSON nulls; the pop and offset parsing catch the
         * NumberFormatException that this text causes.
         */
        private fun optStringField(key: String, json: JSONObject): String {
            return optStringOrDefault(json, key, "")
        }

        /**
         * org.json's getString converts numbers and booleans to their text, so numeric fields can
         * be read here and parsed by the callers.
         */
        private fun optStringOrDefault(
            json: JSONObject,
            key: String, @Suppress("SameParameterValue") defaultValue: String
        ): String {
            try {
                val value: String
                return if (json.has(key)) {
                    value = json.getString(key) ?: return defaultValue
                    // org.json returns a JSON null as the text "null", so it is treated like a
                    // missing key.
                    if (value.equals("null")) defaultValue else value
                } else defaultValue
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            @Suppress("KotlinConstantConditions")
            return defaultValue
        }

        @SuppressLint("SimpleDateFormat")
        private fun getCalendarAt(timeZoneOffset: String, seconds: String): Calendar {
            // If seconds is not a number, toLong throws first and the catch returns this calendar
            // at the current time, unshifted.
            val calendar = Calendar.getInstance()
            try {
                val timestamp = seconds.toLong()
                // The API sends seconds, and Date takes milliseconds.
                calendar.time = Date(timestamp * 1000)
                val gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
                // Formatting with the "Z" pattern in the device's default zone gives text such as
                // "+0100", which is then looked up as the zone GMT+0100.
                val sdf = SimpleDateFormat("Z")
                val currentTimeZone = sdf.format(gmtCal.time)
                val deviceGmt = TimeZone.getTimeZone("GMT$currentTimeZone")
                // subtract the device offset to shift the time to GMT
                calendar.add(Calendar.MILLISECOND, -deviceGmt.rawOffset)
                // If the offset text is not a number, this throws and the catch returns the
                // calendar shifted to GMT only.
                val iTimeZoneOffset = timeZoneOffset.toInt()
                calendar.add(Calendar.SECOND, iTimeZoneOffset)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return calendar
        }
    }
}
