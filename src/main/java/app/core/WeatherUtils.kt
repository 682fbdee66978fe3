/*
 * Collects stateless helpers, all in the companion object and exposed to Java as statics, that
 * turn weather-provider data into app codes and labels. Vendor icon strings go through
 * mapIconCode, free-text conditions go through mapConditionText, and getWeatherCondition looks up
 * a localized label from a resource string array for a resulting code. Time helpers shift instants
 * between zones, decide night and hour ranges, and normalize UTC offsets, with getGmtOffsetString
 * feeding decimalHoursToOffset into formatUtcOffset. initUnits reads the first stored location and
 * writes unit preferences, and the file helpers prune a directory's direct entries. The only state
 * kept here is three marker objects, each built once.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import com.zalrotra.digitalclockweather.R
import java.io.File
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.Continuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import org.w3c.dom.Document

class WeatherUtils {
    companion object {

        @JvmStatic
        fun checkNotNull(reference: Any?, errorMessageTemplate: String) {
            // The message is thrown exactly as passed, with no placeholder substitution, and the
            // exception type is IllegalArgumentException rather than a null-pointer error.
            if (reference == null) {
                throw IllegalArgumentException(errorMessageTemplate)
            }
        }

        /**
         * Each marker is built once when the companion initializes, and the same instance is
         * handed to every caller; this one is private and reached only through getUndefinedMarker.
         */
        private val undefinedMarker = BracketedText("UNDEFINED")

        @JvmStatic
        fun getUndefinedMarker(): BracketedText = undefinedMarker

        val reusableClaimedMarker = BracketedText("REUSABLE_CLAIMED")

        val noValueMarker = BracketedText("NO_VALUE")


        @JvmStatic
        fun deleteFilesWithSuffix(dir: File?, extension: String) {
            var ext = extension
            // A bare extension gains a leading dot, so "png" and ".png" both match names ending in
            // ".png" and not, for example, "mypng".
            if (!ext.startsWith(".")) ext = ".$ext"
            // Any exception, including the one from a null dir or from list() returning null, is
            // printed, and the method returns without deleting anything further.
            try {
                if (dir!!.isDirectory) {
                    val children = dir.list()
                    for (i in children.indices) {
                        // Both sides are lowercased with the default locale, so "IMG.PNG" matches
                        // ".png"; only direct entries are checked, without recursion into
                        // subdirectories.
                        if (children[i].lowercase(Locale.getDefault()).endsWith(
                                ext.lowercase(
                                    Locale.getDefault()
                                )
                            )
                        ) {
                            // The boolean from delete() is ignored, so an entry that cannot be
                            // removed, such as a non-empty directory, is skipped silently.
                            File(dir, children[i]).delete()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        @JvmStatic
        fun deleteFilesWithoutExtension(dir: File?) {
            try {
                if (dir!!.isDirectory) {
                    val children = dir.list()
                    for (i in children.indices) {
                        // A name with a dot anywhere, not only before an extension, is kept;
                        // "cache" is deleted, "cache.v2" and ".nomedia" are not.
                        if (!children[i].contains(".")) File(dir, children[i]).delete()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        @JvmStatic
        fun getApplication(context: Context): Application {
            // The Application is itself a ContextWrapper, so it has to be checked before
            // unwrapping or the loop would step past it to its base context.
            if (context is Application) {
                return context
            }
            var ctx = context
            // Each step replaces ctx with its baseContext, walking wrapper chains such as an
            // Activity until an Application turns up; when the chain ends in a non-wrapper, the
            // exception below is thrown.
            while (ctx is ContextWrapper) {
                ctx = ctx.baseContext
                if (ctx is Application) {
                    return ctx
                }
            }
            throw IllegalStateException(
                "Could not find an Application in the given context: $context"
            )
        }

        @JvmStatic
        fun toTimeZoneCalendar(timezone: String?, timeToConvert: Date?): Calendar {
            // get location timezone time zone
            val toTimeZone = TimeZone.getTimeZone(timezone)
            // The calendar is created in the device's default zone, and the instant is then moved
            // so that its field values read as the wall-clock time of the target zone.
            val toCalendar = Calendar.getInstance()
            // An ID that TimeZone does not recognize yields GMT, so an unknown zone string shifts
            // the time to GMT wall-clock rather than failing.
            toCalendar.time = timeToConvert

            // get local device time zone
            val fromTimeZone = TimeZone.getDefault()

            // offsets of both time zones at the current date, in minutes
            val currentDate = Date()
            // Both offsets are measured at the present moment, not at timeToConvert, so
            // daylight-saving state of today is applied even to past or future dates.
            val toOffsetMinutes = toTimeZone.getOffset(currentDate.time) / 1000 / 60
            val fromOffsetMinutes = fromTimeZone.getOffset(currentDate.time) / 1000 / 60
            // Example: target UTC+05:30 gives 330 minutes, device UTC+01:00 gives 60, so 270
            // minutes are added to the instant.
            val offsetDifference = toOffsetMinutes - fromOffsetMinutes
            toCalendar.add(Calendar.MINUTE, offsetDifference)

            return toCalendar
        }

        @JvmStatic
        fun getThemeLayoutId(context: Context, theme: String): Int {
            // Matching is case-insensitive through the default locale; the returned ids do not
            // follow the order of the names, for example "flap dark 01" maps to 11.
            val th = theme.lowercase(Locale.getDefault())
            return if (th == "flip 01") {
                1
            } else if (th == "flip dark 01") {
                2
            } else if (th == "flap 01") {
                3
            } else if (th == "flap dark 01") {
                11
            } else if (th == "ginger 01") {
                4
            } else if (th == "rect 01") {
                5
            } else if (th == "rect 02") {
                6
            } else if (th == "galaxy s2") {
                7
            } else if (th == "black x1") {
                9
            } else if (th == "flip retro 01") {
                8
            } else if (th == "trans 01") {
                10
            } else {
                // An unrecognized name is logged and falls back to layout 1, the same id as "flip
                // 01".
                AppLogger.log(context, "Invalid theme layout found, $th")
                1
            }
        }

        @JvmStatic
        fun getPollutantIndex(pollutant: String): Int? {
            // Matching is exact and case-sensitive, so "PM2.5" is not found; any unmatched name
            // returns -1, never null.
            return when (pollutant) {
                "pm2.5" -> {
                    0
                }

                "pm10" -> {
                    1
                }

                "o3" -> {
                    2
                }

                "no2" -> {
                    3
                }

                "co" -> {
                    4
                }

                "so2" -> {
                    5
                }

                else -> {
                    -1
                }
            }
        }

        @JvmStatic
        fun getWeatherCondition(context: Context, code: Int, isNightIcon: Boolean): String? {
            // at night some codes map to other entries
            var index1 = code
            // The remap happens before the array lookup, so a night request for code 2 reads entry
            // 5; all other codes index the array unchanged.
            if (isNightIcon) {
                when (index1) {
                    2 -> index1 = 5
                    3 -> index1 = 1
                    6 -> index1 = 4
                }
            }
            val weatherConditions = context.resources.getStringArray(R.array.weather_conditions)
            // The code is used directly as an array index, so it must lie within the bounds of the
            // resource array or the lookup throws.
            return weatherConditions[index1]
        }

        @JvmStatic
        fun mapIconCode(vendorIconCode: String?): Int {
            var isCloudy = false
            var isHigh = false
            var isLow = false
            var coverageCode = ""
            var iconCode = ""
            try {
                // The string is split on colons and trailing empty tokens are dropped, so "C::"
                // leaves a single token and tokens[2] throws; the middle token is never read.
                val tokens = vendorIconCode!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                coverageCode = tokens[0]
                iconCode = tokens[2]
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // The coverage flags are not exclusive: "L" sets both isCloudy and isLow, while "H"
            // and "VH" set only isHigh.
            if (coverageCode == "C" || coverageCode == "S" || coverageCode == "FQ" || coverageCode == "AF" || coverageCode == "L") {
                isCloudy = true
            }
            if (coverageCode == "H" || coverageCode == "VH") {
                isHigh = true
            }
            if (coverageCode == "L" || coverageCode == "VL") {
                isLow = true
            }
            // Example: "L::R" gives coverage L, so isLow is true and "R" returns 11; "VH::RW" sets
            // isHigh and returns 15.
            return when (iconCode) {
                "A" -> 30
                "F", "IF", "ZF" -> 36
                "H" -> 38
                "K" -> 37
                "L" -> 56
                "R", "UP" -> if (isLow) 11 else if (isHigh) 14 else 12
                "S" -> if (isLow) 24 else 25
                "T" -> if (isCloudy) 20 else 22
                "BD", "VA" -> 35
                "BK" -> 5
                "BN" -> 40
                "BR" -> 34
                "BS" -> 26
                "BY" -> 15
                "CL" -> 1
                "FR", "IC" -> 33
                "FW" -> 6
                "IP", "SI" -> 32
                "OV" -> 7
                "RS", "WM" -> 28
                "RW" -> if (isHigh) 15 else 14
                "SC" -> 4
                "SW" -> 27
                "WP" -> 11
                "ZL", "ZR", "ZY" -> 29
                else -> 0
            }
        }

        @JvmStatic
        fun mapConditionText(supplementalCode: String?): Int {
            var code: Int
            // A null argument throws here, outside any try block; the lowercased text is then
            // matched by substring against an ordered chain, and the first branch that matches
            // decides the code.
            val supCode = supplementalCode!!.lowercase(Locale.getDefault())
            // The order matters: "Light Freezing Rain" reaches the rain branch and returns 11 for
            // "light" before the freezing test, while "Freezing Rain" returns 29.
            if (supCode.contains("tropical storm")) {
                code = 44
            } else if (supCode.contains("tornado")) {
                code = 43
            } else if (supCode.contains("hurricane")) {
                code = 45
            } else if (supCode.contains("chance") && supCode.contains("tstorm")) {
                code = 20

            } else if (supCode.contains("chance") && supCode.contains("thunderstorm")) {
                code = 20
            } else if (supCode.contains("chance") && supCode.contains("storm")) {
                code = 16
            } else if (supCode.contains("snow")) {
                // Example: "Chance of Snow Showers" contains "chance" and "snow" but no storm
                // word, so the snow branch returns 23.
                if (supCode.contains("chance")) code =
                    23 else if (supCode.contains("light")) code =
                    24 else if (supCode.contains("drizzle")) code =
                    24 else if (supCode.contains("showers")) code =
                    27 else if (supCode.contains("rain")) code =
                    28 else code = 25
            } else if (supCode.contains("freezing") && supCode.contains("drizzle")) {
                code = 29
            } else if (supCode.contains("tropic") && supCode.contains("storm")) {
                code = 44
            } else if (supCode.contains("rain")) {
                if (supCode.contains("chance")) code =
                    10 else if (supCode.contains("light")) code =
                    11 else if (supCode.contains("freezing")) code =
                    29 else code = 12
            } else if (supCode.contains("sunny")) {
                code = if (supCode.contains("mostly")) {
                    6
                } else if (supCode.contains("patchy")) {
                    6
                } else if (supCode.contains("partly")) {
                    2
                } else {
                    3
                }
            } else if (supCode.contains("clouds")) {
                code = 5
            } else if (supCode.contains("cloudy")) {
                code = if (supCode.contains("partly")) {
                    4
                } else if (supCode.contains("mostly")) {
                    5
                } else {
                    8
                }
            } else if (supCode.contains("showers")) {
                if (supCode.contains("scattered")) code =
                    13 else code = 14
            } else if (supCode.contains("shower") && supCode.contains("clear")) {
                code = 42
            } else if (supCode.contains("water spout")) {
                code = 12
            } else if (supCode.contains("wind")) {
                code = 48
            } else if (supCode.contains("sprinkles")) {
                code = 11
            } else if (supCode.contains("fair")) {
                // "fair" is tested before "clear", so text containing both words returns 41.
                code = 41
            } else if (supCode.contains("clear")) {
                code = 1
            } else if (supCode.contains("mist")) {
                code = 34
            } else if (supCode.contains("drizzle")) {
                code = 56
            } else if (supCode.contains("sandstorm")) {
                code = 40
            } else if (supCode.contains("thunderstorm")) {
                code = 22
            } else if (supCode.contains("tstorm")) {
                code = 22
            } else if (supCode.contains("storm")) {
                code = 18
            } else if (supCode.contains("sleet")) {
                code = 32
            } else if (supCode.contains("hail")) {
                code = 30
            } else if (supCode.contains("overcast")) {
                code = 7
            } else if (supCode.contains("dust")) {
                code = 35
            } else if (supCode.contains("fog")) {
                code = 36
            } else if (supCode.contains("smoke")) {
                code = 37
            } else if (supCode.contains("cloud")) {
                code = 4
            } else if (supCode.contains("haze")) {
                code = 38
            } else if (supCode.contains("flurries")) {
                code = 39
            } else if (supCode.contains("icy")) {
                code = 33
            } else if (supCode.contains("ice")) {
                code = 30
            } else if (supCode.contains("tornado")) {
                code = 43
            } else if (supCode.contains("hurricane")) {
                code = 45
            } else if (supCode.contains("cold")) {
                code = 46
            } else if (supCode.contains("hot")) {
                code = 47
            } else if (supCode.contains("cool")) {
                code = 49
            } else if (supCode.contains("mild")) {
                code = 50
            } else if (supCode.contains("warm")) {
                code = 51
            } else if (supCode.contains("beautiful")) {
                code = 52
            } else if (supCode.contains("breezy")) {
                code = 53
            } else if (supCode.contains("humid")) {
                code = 54
            } else if (supCode.contains("dry")) {
                code = 55
            } else {
                // Text that matches no keyword returns 0, the same value mapIconCode uses for an
                // unknown icon.
                code = 0
            }

            return code
        }

        @JvmStatic
        fun getProviderName(provider: Int): String {
            // Only these six provider numbers have names; any other value returns "???".
            return when (provider) {
                2 -> "OWM"
                6 -> "YRN"
                7 -> "FCAS"
                11 -> "TWC"
                12 -> "NWS"
                13 -> "AERIS"
                else -> "???"
            }
        }

        /**
         * Every call writes all six unit and format preferences; the country test only picks
         * between a US set, a UK set and a metric default.
         */
        @JvmStatic
        fun initUnits(context: Context?) {
            var isUnitedStates = false
            var isEngland = false
            // check country for temperature, wind, pressure, and distances
            try {
                // The location in slot 0 is fetched again from the repository for each field read,
                // and a null context throws inside this try so that the metric defaults are
                // written.
                if (LocationRepository.getInstance(context!!).getLocation(0) != null) {
                    AppLogger.log(
                        context, "[ini] country = "
                                + LocationRepository.getInstance(context).getLocation(0)
                            .countryName
                    )
                    // When the country code is empty, it is inferred from how the address ends,
                    // and the inferred code and name are written back onto the stored location
                    // object.
                    if (LocationRepository.getInstance(context).getLocation(0).countryCode == "") {
                        // lets try to determine country from the address
                        if (LocationRepository.getInstance(context).getLocation(0).address.uppercase(
                                Locale.getDefault()
                            ).endsWith("USA")
                        ) {
                            LocationRepository.getInstance(context).getLocation(0).countryCode =
                                "USA"
                            LocationRepository.getInstance(context).getLocation(0).countryName =
                                "United States"
                        } else if (LocationRepository.getInstance(context).getLocation(0).address.uppercase(
                                Locale.getDefault()
                            ).endsWith("UK")
                        ) {
                            LocationRepository.getInstance(context).getLocation(0).countryCode =
                                "UK"
                            LocationRepository.getInstance(context).getLocation(0).countryName =
                                "United Kingdom"
                        }
                    }

                    // Temperature Fahrenheit
                    //
                    // Distances mi
                    isUnitedStates =
                        LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "USA",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "US",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "U.S.",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "U.S.A.",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "United States",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "USA",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "US",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "U.S.",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "U.S.A.",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "United States",
                            ignoreCase = true
                        )

                    // Wind mph
                    //
                    // Distances mi
                    isEngland =
                        LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "UK",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryCode.equals(
                            "United Kingdom",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "UK",
                            ignoreCase = true
                        ) || LocationRepository.getInstance(context).getLocation(0).countryName.equals(
                            "United Kingdom",
                            ignoreCase = true
                        )
                }
            } catch (ex: Exception) {
                // Any failure here leaves both flags false, so the preferences below fall back to
                // the metric set.
                ex.printStackTrace()
            }

            // Temperature Fahrenheit
            if (isUnitedStates) {
                // Example: a US location writes f, mi, mph, in, mbar and M/d; a UK one writes c,
                // mi, mph, in, hpa and d/M; any other writes c, km, kmph, mm, hpa and d/M.
                PrefsManager.getInstance()
                    .writeString(context, "temperatureUnit", "f")
            } else {
                PrefsManager.getInstance().writeString(context, "temperatureUnit", "c")
            }

            // Distances mi
            if (isUnitedStates || isEngland) {
                PrefsManager.getInstance().writeString(context, "visibilityUnit", "mi")
                PrefsManager.getInstance().writeString(context, "windSpeedUnit", "mph")
                PrefsManager.getInstance()
                    .writeString(context, "precipitationUnit", "in")
            } else {
                PrefsManager.getInstance().writeString(context, "visibilityUnit", "km")
                PrefsManager.getInstance().writeString(context, "windSpeedUnit", "kmph")
                PrefsManager.getInstance()
                    .writeString(context, "precipitationUnit", "mm")
            }

            // Pressure
            if (isUnitedStates) {
                PrefsManager.getInstance().writeString(context, "pressureUnit", "mbar")
            } else {
                PrefsManager.getInstance().writeString(context, "pressureUnit", "hpa")
            }

            // daily forecast date format
            if (isUnitedStates) {
                PrefsManager.getInstance()
                    .writeString(context, "dailyForecastDateFormat", "M/d")
            } else {
                PrefsManager.getInstance()
                    .writeString(context, "dailyForecastDateFormat", "d/M")
            }
        }


        @JvmStatic
        fun isLandscape(context: Context): Boolean {
            // Only an explicit landscape orientation returns true; portrait and undefined both
            // return false.
            return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        @JvmStatic
        fun isNightTime(current: Calendar, sunrise: Calendar, sunset: Calendar): Boolean {
            var x = false
            try {
                // if both suncalc marks are same, there's no sunrise or sunset
                if (sunrise.timeInMillis == sunset.timeInMillis) {
                    // without sunrise and sunset, decide by the month
                    if (sunrise[Calendar.HOUR] == 0) {
                        val month = Calendar.getInstance()[Calendar.MONTH]
                        if (month > 9) {
                            x = true
                        }
                    } else {
                        // Equal marks with a nonzero hour are treated as night at every time of
                        // day.
                        x = true
                    }
                } else {
                    // set dates
                    sunrise[current[Calendar.YEAR], current[Calendar.MONTH]] =
                        current[Calendar.DAY_OF_MONTH]
                    // This moves the passed sunrise and sunset calendars onto current's date, so
                    // callers see their arguments changed after the call.
                    sunset[current[Calendar.YEAR], current[Calendar.MONTH]] =
                        current[Calendar.DAY_OF_MONTH]

                    // add one day to sunset
                    if (sunrise.timeInMillis > sunset.timeInMillis) {
                        // When sunset lands before sunrise on the same date, pushing it one day
                        // ahead makes the night span the evening after sunset; the Calendar add on
                        // the day field rolls over month ends.
                        sunset[Calendar.DAY_OF_MONTH] = sunset[Calendar.DAY_OF_MONTH] + 1
                    }
                    // Both bounds are inclusive: with sunrise 06:00 and sunset 20:00, a current
                    // time of 21:00 or exactly 06:00 counts as night.
                    x = current.timeInMillis <= sunrise.timeInMillis || current.timeInMillis >= sunset.timeInMillis
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return x
        }

        @JvmStatic
        fun isHourOutsideRange(hour: Int, start: Int, end: Int): Boolean {
            // handle 0-0
            if (start == end && start == 0) {
                // A 0-0 range means no range is set, so no hour is ever outside it; other equal
                // pairs such as 5-5 report every hour as outside.
                return false
            }

            // if we have 8-7, increase the end to 31
            // if we have 2-10, leave it as it is
            val endHour = if (end < start) end + 24 else end
            // Hours before start in a wrapping range are moved to the next day: with 22-6, hour 3
            // becomes 27 and lies under the end of 30, so it is inside, while hour 10 becomes 34
            // and is outside.
            val shiftedHour = if (end < start && hour < start) hour + 24 else hour

            // The end is exclusive and the start inclusive: in 2-10, hour 10 is outside and hour 2
            // is inside.
            return if (shiftedHour >= endHour) {
                true
            } else shiftedHour < start
        }

        /**
         * Replaces each `%s` in [messagePattern] with the next argument, in order.
         * Arguments left over are appended at the end, enclosed in square brackets.
         * The arguments are replaced by their string forms in place.
         */
        @JvmStatic
        fun formatMessage(messagePattern: String, vararg args: Any?): String {
            var builderLength = 0
            @Suppress("UNCHECKED_CAST")
            val modifiedArgs = args as Array<Any?>
            for (i in modifiedArgs.indices) {
                val arg = modifiedArgs[i]
                var resultString: String?
                if (arg == null) resultString = "null" else {
                    resultString = try {
                        arg.toString()
                    } catch (e: Exception) {
                        // A failing toString is replaced by a text built from the class name and
                        // identity hash code, so formatting itself never fails because of an
                        // argument.
                        val className = arg.javaClass.name
                        val identityHashCodeName =
                            Integer.toHexString(System.identityHashCode(arg))
                        val objectName = "$className@$identityHashCodeName"
                        Logger
                            .getLogger("com.google.common.base.Strings")
                            .log(
                                Level.WARNING,
                                "Exception during lenientFormat for $objectName",
                                e
                            )
                        "<" + objectName + " threw " + e.javaClass.name + ">"
                    }
                }
                modifiedArgs[i] = resultString
            }
            var i = 0
            // The capacity is only an estimate; StringBuilder grows past it when the arguments are
            // longer.
            builderLength = messagePattern.length + modifiedArgs.size * 16
            // extra space for 16 chars per arg
            val builder = StringBuilder(builderLength)
            var placeholderStart = 0
            while (i < modifiedArgs.size) {
                val placeholderIndex = messagePattern.indexOf("%s", placeholderStart)
                if (placeholderIndex == -1) {
                    // Leftover arguments, once the placeholders run out, are left for the
                    // bracketed tail below.
                    break
                }
                builder.append(messagePattern, placeholderStart, placeholderIndex)
                builder.append(modifiedArgs[i])
                placeholderStart = placeholderIndex + 2 // 2 characters in '%s'
                i++
            }
            // The rest of the pattern is copied unchanged, so a pattern with more placeholders
            // than arguments keeps the extra "%s" literally: "a %s b %s" with one argument 1 gives
            // "a 1 b %s".
            builder.append(messagePattern, placeholderStart, messagePattern.length)

            // Append all remaining argument to the end
            if (i < modifiedArgs.size) {
                // Example: "x %s" with arguments 1, 2 and 3 gives "x 1 [2, 3]".
                builder.append(" [")
                builder.append(modifiedArgs[i])
                i++
                while (i < modifiedArgs.size) {
                    builder.append(", ")
                    builder.append(modifiedArgs[i])
                    i++
                }
                builder.append(']')
            }
            return builder.toString()
        }


        @JvmStatic
        fun formatUtcOffset(offset: String): String {
            try {
                var uo = offset.trim { it <= ' ' }
                // Dots become colons, so "5.30" is read as hours and minutes; the decimal-hour
                // form has to be converted first, which getGmtOffsetString does.
                uo = uo.replace(".", ":")


                var direction = 1
                if (uo.startsWith("-")) {
                    direction = -1
                    uo = uo.substring(1, uo.length).trim { it <= ' ' }
                } else if (uo.startsWith("+")) {
                    direction = 1
                    uo = uo.substring(1, uo.length).trim { it <= ' ' }
                }
                // Examples: "3" gives "03:00", "12" gives "12:00", "5:30" gives "05:30", "0530"
                // gives "05:30", while "530" and anything longer than five characters give
                // "00:00".
                when (uo.length) {
                    1 -> uo = "0$uo:00"
                    2 -> uo += ":00"
                    3, 4, 5 -> {
                        val index = uo.indexOf(":")
                        // Hours and minutes are padded to two digits with a "00" DecimalFormat, so
                        // "1:5" becomes "01:05"; a non-numeric part throws and is caught below.
                        if (index > 0) {
                            val subStr1 = uo.substring(0, index)
                            var cArr1 = CharArray(2)
                            Arrays.fill(cArr1, '0')
                            val str1 = String(cArr1)
                            val hour = subStr1.toInt()
                            val subStr2 = uo.substring(index + 1, uo.length)
                            cArr1 = CharArray(2)
                            Arrays.fill(cArr1, '0')
                            val str2 = String(cArr1)
                            val decf2 = DecimalFormat(str2)
                            val minute = subStr2.toInt()
                            val decf1 = DecimalFormat(str1)
                            uo = decf1.format(hour) + ":" + decf2.format(minute)
                        } else {
                            uo = if (uo.length == 4) {
                                val hour = uo.substring(0, 2)
                                val minute = uo.substring(2, 4)
                                "$hour:$minute"
                            } else "00:00"
                        }
                    }

                    else -> uo = "00:00"
                }

                // The sign is always written, so an unsigned input such as "2" comes back as
                // "+02:00".
                return (if (direction == -1) "-" else "+") + uo

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Reached only when parsing threw, so any malformed offset becomes "+00:00".
            return "+00:00"
        }

        @JvmStatic
        fun getGmtOffsetString(utcOffset: String): String {
            // Example: "2" gives "GMT+02:00", and the OWM loader's decimal hours "5.5" give
            // "GMT+05:30".
            return "GMT" + formatUtcOffset(decimalHoursToOffset(utcOffset))
        }

        private fun decimalHoursToOffset(utcOffset: String): String {
            // Offsets without a dot pass through unchanged, for formatUtcOffset to handle.
            if (!utcOffset.contains(".")) {
                return utcOffset
            }
            return try {
                val hours = utcOffset.trim().toDouble()
                // Minutes are rounded from the absolute value, so "-3.75" gives 225 minutes and
                // "-3:45"; the sign comes from hours, which keeps "-0.5" as "-0:30".
                val minutes = Math.round(Math.abs(hours) * 60)
                // Locale.ROOT keeps ASCII digits and fixed formatting whatever the device locale.
                String.format(Locale.ROOT, "%s%d:%02d", if (hours < 0) "-" else "", minutes / 60, minutes % 60)
            } catch (e: NumberFormatException) {
                // A value that is not a number, such as "abc.d", is returned as given, and
                // formatUtcOffset then turns it into "+00:00".
                utcOffset
            }
        }
    }

    /**
     * The body is empty, so calling it with any code has no effect.
     */
    fun onCode(code: Int) {
    }
}
