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

/**
 * Stateless helpers live in the companion. The instance only supplies an empty onCode.
 */
class WeatherUtils : InterstitialAd2 {
    companion object {

        /**
         * The message is used as given, without substitution.
         */
        fun checkNotNull(reference: Any?, errorMessageTemplate: String) {
            if (reference == null) {
                throw IllegalArgumentException(errorMessageTemplate)
            }
        }

        private val undefinedMarker = BracketedText("UNDEFINED")

        fun getUndefinedMarker(): BracketedText = undefinedMarker

        val reusableClaimedMarker = BracketedText("REUSABLE_CLAIMED")

        val noValueMarker = BracketedText("NO_VALUE")


        /**
         * Only direct children whose names end with the extension are deleted, compared ignoring
         * case; "jpg" becomes ".jpg" and matches "A.JPG". A null or unreadable dir throws inside
         * the try and is only printed. A non-directory is a no-op.
         */
        fun deleteFilesWithSuffix(dir: File?, extension: String) {
            var ext = extension
            if (!ext.startsWith(".")) ext = CharLists.concat(".", ext)
            try {
                if (dir!!.isDirectory) {
                    val children = dir.list()
                    for (i in children.indices) {
                        if (children[i].lowercase(Locale.getDefault()).endsWith(
                                ext.lowercase(
                                    Locale.getDefault()
                                )
                            )
                        ) {
                            File(dir, children[i]).delete()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }


        /**
         * Deletes every direct child whose name has no dot; a directory is included when its name
         * has none. Failed deletes are ignored.
         */
        fun deleteFilesWithoutExtension(dir: File?) {
            try {
                if (dir!!.isDirectory) {
                    val children = dir.list()
                    for (i in children.indices) {
                        if (!children[i].contains(".")) File(dir, children[i]).delete()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        fun selectBackground(
            context: Context?,
            packageName: String,
            conditionCode: Int,
            withSound: Boolean,
            rainChance: Float,
            density: Int,
            isNightIcon: Boolean,
            width: Int,
            height: Int
        ): BackgroundData {

            var pc = rainChance
            if (pc > 170) pc = 170f
            if (pc == 0f) pc = 1f
            // Rain chance is capped at 170, and 0 is raised to 1 so the amount is never zero.
            // Example: 50 gives 50 * 170 / 65 = 130.7, truncated to 130. 0 gives 2, and 170 or
            // more gives 444.
            val correctedAmount = (pc * 170 / 65).toInt()
            val suffix = if (isNightIcon) "_night" else "_day"

            // Every branch dereferences context, so a null context throws here whatever the code.
            // The theme name chosen here becomes the first part of conditionName in
            // createBackgroundData.
            return when (conditionCode) {
                // Code 0 passes an empty suffix, so it has one background for day and night.
                0 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "unavailable", ""
                )

                2, 4, 6 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "cloudy_partly", suffix
                )

                5, 9 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "cloudy_mostly", suffix
                )

                7, 8 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "cloudy", suffix
                )

                10, 42 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain_chance", suffix
                )

                11, 13, 56 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain_light", suffix
                )

                12 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain", suffix
                )

                14, 15, 17, 18 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain_heavy", suffix
                )

                16, 20 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "storm_change", suffix
                )

                19, 21, 43, 44, 45 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "storm_heavy", suffix
                )

                22 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "thunderstorm", suffix
                )

                23 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_chance", suffix
                )

                24 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_light", suffix
                )

                25 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow", suffix
                )

                26, 27 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_heavy", suffix
                )

                28, 29, 30, 31 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_hail", suffix
                )

                32, 33, 46 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_icy", suffix
                )

                34, 35, 36, 37, 38, 54 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "fog", suffix
                )

                39 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_flurries", suffix
                )

                40 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "storm_sand", suffix
                )

                48, 53 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "windy", suffix
                )

                else ->           // all other conditions use the clear background
                    createBackgroundData(
                        context, packageName,
                        isNightIcon, isLandscape(context!!), withSound, correctedAmount, density,
                        width, height, "clear", suffix
                    )
            }
        }

        fun createBackgroundData(
            context: Context?, themePackageName: String,
            isNightIcon: Boolean, isLandscape: Boolean, withSound: Boolean,
            rainAmount: Int, density: Int, width: Int, height: Int, theme: String,
            backgroundBaseName: String
        ): BackgroundData {
            var resourcePackage = themePackageName
            // This player is built with the theme package before resourcePackage may be switched
            // below. It is passed to the lightning, moving and spinning builders whether or not
            // withSound is set.
            val thunderSoundPlayer = SoundPlayer2(context, themePackageName)

            // get themes module name and prefix
            var backgroundName = ""
            val prefix = PrefsManager.getInstance()
                .readString(context, "weatherBackgroundAssetPrefixName", "")
            val moduleName = PrefsManager.getInstance()
                .readString(context, "weatherBackgroundModuleName", "")
            val assetsPath = com.google.android.play.core.assetpacks.c.e(context!!.applicationContext)
                .d(moduleName).b()

            // get preview file, if any
            var previewFile: Document? = null
            var localFilePath = ""
            // A non-empty prefix switches every lookup from the theme package's strings to an XML
            // file in the asset pack, and the resource package to this app.
            if (prefix.isNotEmpty()) {
                // Example: prefix "p", backgroundBaseName "_day" and theme "rain" give
                // "p_anim_data_day_rain".
                val resourceFileName = StringJoins.concatFive(
                    prefix,
                    "_anim_data",
                    backgroundBaseName,
                    "_",
                    theme
                )
                localFilePath = CharLists.concat(assetsPath, "/")
                // If loading yields null, previewFile stays null and the lookups below fall back
                // to package strings, now against this app's package.
                previewFile = XmlDocuments.loadResourceDocument(context, localFilePath + resourceFileName)
                resourcePackage = context.packageName
            }
            // Example: theme "rain" with suffix "_day" gives "rain_day", and the key becomes
            // "ad_rain_day_background".
            val conditionName = CharLists.concat(theme, backgroundBaseName)

            // get the name for the background drawable
            val key = StringConcat.concat3("ad_", conditionName, "_background")
            val backgroundResourceName: String? = if (previewFile == null) {
                PackageResources.getPackageString(context, resourcePackage, key)
            } else {
                XmlDocuments.getStringResourceValue(key, previewFile)
            }
            // With no resource name, backgroundName stays "" and the returned data has no
            // background image.
            if (backgroundResourceName != null && backgroundResourceName.isNotEmpty()) {
                if (prefix.isEmpty()) {
                    // Example: night, landscape, name "rain" gives "bg_n_rain_land.jpg".
                    backgroundName =
                        StringJoins.concatFive(
                            "bg_",
                            if (isNightIcon) "n_" else "d_",
                            backgroundResourceName,
                            if (isLandscape) "_land" else "_port",
                            ".jpg"
                        )
                } else {
                    // A leading "<prefix>_" is stripped from the resource name so the prefix
                    // appears only once. Example: prefix "p" with name "p_rain" leaves "rain".
                    val buffer1 = MiscUtils.buildStringFromFive(
                        prefix, "_bg_",
                        if (isNightIcon) "n_" else "d_",
                        backgroundResourceName.removePrefix("${prefix}_"),
                        if (isLandscape) "_land" else "_port"
                    )
                    buffer1.append(".jpg")
                    backgroundName = buffer1.toString()
                }
            }

            // the name of the background xml is looked up, but not used
            val keyXml = StringConcat.concat3("ad_", conditionName, "_background_xml")
            if (previewFile == null) {
                PackageResources.getPackageString(context, resourcePackage, keyXml)
            } else {
                XmlDocuments.getStringResourceValue(keyXml, previewFile)
            }

            // get cloud layers
            val cloudLayers = ParticleFactory.createCloudLayers(
                context, resourcePackage, conditionName, rainAmount, density,
                width, height, previewFile, localFilePath
            )

            // lightning nodes
            val numLightningNodes = ParticleFactory.createFlyParticles(
                context, resourcePackage, conditionName, rainAmount, density,
                width, height, thunderSoundPlayer, previewFile, localFilePath
            )

            // planets
            val planets = ParticleFactory.createPlanets(
                context, resourcePackage, conditionName,
                width, height, previewFile, localFilePath
            )

            // snow nodes
            val snowNodes = ParticleFactory.createSnowParticles(
                context, resourcePackage, conditionName, rainAmount, density,
                width, height, previewFile, localFilePath
            )

            // snow flurry nodes
            val snowFlurryNodes = ParticleFactory.createSnowFlurryParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // raindrop nodes
            val raindropNodes = ParticleFactory.createRaindropParticle(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // dust nodes
            val dustNodes = ParticleFactory.createDustParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // star nodes
            val particleInfoList = ParticleFactory.createStarParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // objects
            val objectData = ParticleFactory.createObjects(
                context, resourcePackage, conditionName, width, height,
                previewFile, localFilePath
            )


            // moving objects
            val movingObjects = ParticleFactory.createMovingObjects(
                width, height, context, resourcePackage, conditionName,
                localFilePath, thunderSoundPlayer, previewFile
            )


            // spinning objects
            val spinningObjects = ParticleFactory.createSpinningObjects(
                width, height, context, resourcePackage, conditionName,
                localFilePath, thunderSoundPlayer, previewFile
            )

            // thunder
            val thunderSoundPlayer2: SoundPlayer2? =
                if (withSound) SoundPlayer2(context, resourcePackage) else null
            // Thunder sound plays only when withSound is set; otherwise this player is null.
            val thunder = ParticleFactory.createThunder(
                width, height, context, resourcePackage, conditionName,
                localFilePath, thunderSoundPlayer2, previewFile
            )

            // raindrops
            val rainNodes = ParticleFactory.createRainParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // white clusters
            val clusterNodes = ParticleFactory.createClusterParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // leaves
            val leafNodes = ParticleFactory.createLeafParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // sounds
            val sounds = ParticleFactory.createSounds(
                context, resourcePackage, conditionName,
                previewFile, localFilePath
            )


            // localFilePath is "" when no prefix is set, and the asset-pack directory with a
            // trailing "/" otherwise.
            return BackgroundData(
                backgroundName, resourcePackage, cloudLayers,
                numLightningNodes, planets, snowNodes, snowFlurryNodes,
                raindropNodes, dustNodes, particleInfoList, objectData,
                movingObjects, spinningObjects, thunder, rainNodes,
                clusterNodes, leafNodes, sounds, localFilePath
            )
        }

        /**
         * Unwraps ContextWrapper layers until an Application is found, and throws
         * IllegalStateException if the chain ends first.
         */
        fun getApplication(context: Context): Application {
            if (context is Application) {
                return context
            }
            var ctx = context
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

        fun getSuccessValue(je: Resource<*>): Any? {
            // Returns null both for a non-success Resource and for a Success whose data is null.
            return (je as? Resource.Success<*>)?.data
        }

        fun toTimeZoneCalendar(timezone: String?, timeToConvert: Date?): Calendar {
            // get location timezone time zone
            val toTimeZone = TimeZone.getTimeZone(timezone)
            val toCalendar = Calendar.getInstance()
            toCalendar.time = timeToConvert

            // get local device time zone
            val fromTimeZone = TimeZone.getDefault()

            // offsets of both time zones at the current date, in minutes
            val currentDate = Date()
            // Both offsets are taken at the current instant, not at timeToConvert, so the shift
            // follows today's DST state. Example: device UTC+1, target UTC-5 gives -300 - 60 =
            // -360 minutes.
            val toOffsetMinutes = toTimeZone.getOffset(currentDate.time) / 1000 / 60
            val fromOffsetMinutes = fromTimeZone.getOffset(currentDate.time) / 1000 / 60
            val offsetDifference = toOffsetMinutes - fromOffsetMinutes
            // The calendar keeps the device time zone. Only its wall-clock fields are shifted to
            // show the target zone's local time.
            toCalendar.add(Calendar.MINUTE, offsetDifference)

            return toCalendar
        }

        fun getThemeLayoutId(context: Context, theme: String): Int {
            // Matching ignores case. An unknown theme is logged and falls back to layout 1. The
            // ids do not follow list order: "flap dark 01" is 11.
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
                AppLogger.log(context, "Invalid theme layout found, $th")
                1
            }
        }

        /**
         * An unknown pollutant gives -1, never null.
         */
        fun getPollutantIndex(pollutant: String): Int? {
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

        fun getWeatherCondition(context: Context, code: Int, isNightIcon: Boolean): String? {
            // at night some codes map to other entries
            var index1 = code
            // At night codes 2, 3 and 6 are shown as 5, 1 and 4. The final code indexes the
            // weather_conditions array directly, so a code past its end throws.
            if (isNightIcon) {
                when (index1) {
                    2 -> index1 = 5
                    3 -> index1 = 1
                    6 -> index1 = 4
                }
            }
            val weatherConditions = context.resources.getStringArray(R.array.weather_conditions)
            return weatherConditions[index1]
        }

        fun mapIconCode(vendorIconCode: String?): Int {
            var isCloudy = false
            var isHigh = false
            var isLow = false
            var coverageCode = ""
            var iconCode = ""
            try {
                // Expects "coverage:x:icon"; the middle token is ignored. Example: "VL::R" splits
                // to ["VL", "", "R"] and maps to 11. A null code or fewer than three tokens leaves
                // iconCode empty, so the result is 0.
                val tokens = vendorIconCode!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                coverageCode = tokens[0]
                iconCode = tokens[2]
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Coverage "L" is both cloudy and low. "R" or "UP" with low coverage gives 11, with
            // high coverage 14, and otherwise 12.
            if (coverageCode == "C" || coverageCode == "S" || coverageCode == "FQ" || coverageCode == "AF" || coverageCode == "L") {
                isCloudy = true
            }
            if (coverageCode == "H" || coverageCode == "VH") {
                isHigh = true
            }
            if (coverageCode == "L" || coverageCode == "VL") {
                isLow = true
            }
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

        fun mapConditionText(supplementalCode: String?): Int {
            var code: Int
            // A null text throws here, because this line is outside any try.
            val supCode = supplementalCode!!.lowercase(Locale.getDefault())
            // First match wins, so the order of these tests decides overlaps. "rain and snow"
            // enters the snow branch and gives 28. "freezing drizzle" is caught before the rain
            // branch and gives 29. "partly sunny" gives 2, and plain "sunny" gives 3.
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
                // Inside the snow branch, "chance" outranks "light", which outranks "drizzle",
                // "showers" and "rain". "light snow showers" gives 24.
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
                // "chance of rain" gives 10, "light rain" 11, "freezing rain" 29, and any other
                // rain text 12.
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
                // "scattered showers" gives 13. Any other text containing "showers" that reached
                // this point gives 14.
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
                // 0 means no rule matched; callers map it to the "unavailable" background.
                code = 0
            }

            return code
        }

        /**
         * An unknown provider id gives "???".
         */
        fun getProviderName(provider: Int): String {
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

        fun initUnits(context: Context?) {
            var isUnitedStates = false
            var isEngland = false
            // check country for temperature, wind, pressure, and distances
            try {
                // Units are derived from the location at index 0. An exception anywhere leaves
                // both flags false, so every unit below is written as metric.
                if (LocationRepository.getInstance(context!!).getLocation(0) != null) {
                    AppLogger.log(
                        context, "[ini] country = "
                                + LocationRepository.getInstance(context).getLocation(0)
                            .countryName
                    )
                    // With no country code, a trailing "USA" or "UK" in the upper-cased address
                    // fills in the code and name. This writes them onto the stored location object
                    // itself.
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
                ex.printStackTrace()
            }

            // Temperature Fahrenheit
            if (isUnitedStates) {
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


        fun isLandscape(context: Context): Boolean {
            // Square and undefined orientations count as portrait.
            return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        /**
         * Mutates the passed sunrise and sunset calendars: their date is set to current's date,
         * and sunset may move forward a day. Any exception is swallowed and the result is false
         * (day).
         */
        fun isNightTime(current: Calendar, sunrise: Calendar, sunset: Calendar): Boolean {
            var x = false
            try {
                // if both suncalc marks are same, there's no sunrise or sunset
                if (sunrise.timeInMillis == sunset.timeInMillis) {
                    // without sunrise and sunset, decide by the month
                    if (sunrise[Calendar.HOUR] == 0) {
                        // The month comes from the device clock, not from current. MONTH is
                        // zero-based, so only November and December (10 and 11) count as night
                        // here.
                        val month = Calendar.getInstance()[Calendar.MONTH]
                        if (month > 9) {
                            x = true
                        }
                    } else {
                        x = true
                    }
                } else {
                    // set dates
                    sunrise[current[Calendar.YEAR], current[Calendar.MONTH]] =
                        current[Calendar.DAY_OF_MONTH]
                    sunset[current[Calendar.YEAR], current[Calendar.MONTH]] =
                        current[Calendar.DAY_OF_MONTH]

                    // add one day to sunset
                    if (sunrise.timeInMillis > sunset.timeInMillis) {
                        sunset[Calendar.DAY_OF_MONTH] = sunset[Calendar.DAY_OF_MONTH] + 1
                    }
                    // Both bounds are inclusive. With sunrise 06:00 and sunset 20:00, current
                    // 06:00 and 21:00 are night, and 12:00 is day.
                    x = current.timeInMillis <= sunrise.timeInMillis || current.timeInMillis >= sunset.timeInMillis
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return x
        }

        /**
         * 0-0 means no range, so no hour is outside.
         */
        fun isHourOutsideRange(hour: Int, start: Int, end: Int): Boolean {
            // handle 0-0
            if (start == end && start == 0) {
                return false
            }

            // if we have 8-7, increase the end to 31
            // if we have 2-10, leave it as it is
            val endHour = if (end < start) end + 24 else end

            return if (hour >= endHour) {
                true
            } else hour < start
        }

        /**
         * Replaces each `%s` in [messagePattern] with the next argument, in order.
         * Arguments left over are appended at the end, enclosed in square brackets.
         * The arguments are replaced by their string forms in place.
         */
        fun formatMessage(messagePattern: String, vararg args: Any?): String {
            var builderLength = 0
            @Suppress("UNCHECKED_CAST")
            val modifiedArgs = args as Array<Any?>
            for (i in modifiedArgs.indices) {
                val arg = modifiedArgs[i]
                var resultString: String?
                if (arg == null) resultString = "null" else {
                    // A throwing toString is logged at WARNING and replaced by "<Class@hash threw
                    // ExceptionClass>", so one bad argument never aborts formatting.
                    resultString = try {
                        arg.toString()
                    } catch (e: Exception) {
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
            // Only the initial capacity; the builder grows if arguments are longer.
            builderLength = messagePattern.length + modifiedArgs.size * 16
            // extra space for 16 chars per arg
            val builder = StringBuilder(builderLength)
            var placeholderStart = 0
            // Placeholders are filled left to right until arguments or "%s" run out. Example: ("a
            // %s b %s", 1) gives "a 1 b %s".
            while (i < modifiedArgs.size) {
                val placeholderIndex = messagePattern.indexOf("%s", placeholderStart)
                if (placeholderIndex == -1) {
                    break
                }
                builder.append(messagePattern, placeholderStart, placeholderIndex)
                builder.append(modifiedArgs[i])
                placeholderStart = placeholderIndex + 2 // 2 characters in '%s'
                i++
            }
            builder.append(messagePattern, placeholderStart, messagePattern.length)

            // Append all remaining argument to the end
            if (i < modifiedArgs.size) {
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


        fun formatUtcOffset(offset: String): String {
            try {
                // Dots count as colons, and a leading sign is kept separately. Examples: "-3"
                // gives "-03:00", "+5:30" gives "+05:30", and "0530" gives "+05:30".
                var uo = offset.trim { it <= ' ' }
                uo = uo.replace(".", ":")


                var direction = 1
                if (uo.startsWith("-")) {
                    direction = -1
                    uo = uo.substring(1, uo.length).trim { it <= ' ' }
                } else if (uo.startsWith("+")) {
                    direction = 1
                    uo = uo.substring(1, uo.length).trim { it <= ' ' }
                }
                when (uo.length) {
                    1 -> uo = "0$uo:00"
                    2 -> uo += ":00"
                    // With a colon after the first character, hours and minutes are each padded to
                    // two digits, so "5:3" gives "05:03". A colon at index 0 (":30"), or a length
                    // of 3 or 5 without a colon, gives "00:00".
                    3, 4, 5 -> {
                        val index = uo.indexOf(":")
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

                // Any parse failure, such as non-digits around the colon, ends in the catch block
                // and yields "+00:00".
                return (if (direction == -1) "-" else "+") + uo

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return "+00:00"
        }

        fun getGmtOffsetString(utcOffset: String): String {
            // Example: "2" gives "GMT+02:00".
            return StringConcat.newBuilder("GMT").append(formatUtcOffset(utcOffset)).toString()
        }


        @OptIn(InternalCoroutinesApi::class)
        fun resumeCancellable(
            continuation: Continuation<Any?>,
            result: Result<Any?>,
            onCancellation: ((cause: Throwable) -> Unit)?
        ) {
            // Only StringValue continuations go through the dispatch logic below. Any other
            // continuation is resumed directly with the result, with no cancellation check.
            if (continuation is StringValue) {
                val exception = result.exceptionOrNull()
                var cancelled = false
                // the state kept for a later resume: the value, the value with its handler, or the failure
                val state: Any? = if (exception == null) {
                    if (onCancellation != null) {
                        ResultWithCancelHandler(result.getOrNull(), onCancellation)
                    } else {
                        result.getOrNull()
                    }
                } else {
                    FailedResult(false, exception)
                }
                // The dispatcher asks to run the continuation elsewhere. The state and resume mode
                // must be stored on the continuation before dispatch, because the dispatched run
                // reads them there.
                if (continuation.dispatcher.isDispatchNeeded(continuation.context)) {
                    continuation.pendingState = state
                    continuation.resumeMode = 1
                    continuation.dispatcher.dispatch(continuation.context, continuation)
                } else {
                    val eventLoop = EventLoopHolder.eventLoop()
                    // An unconfined loop is already running higher on this thread. Queueing here
                    // instead of resuming inline keeps nested resumes from growing the stack; the
                    // outer loop runs the queued continuation.
                    if (eventLoop.isUnconfinedLoopActive()) {
                        continuation.pendingState = state
                        continuation.resumeMode = 1
                        eventLoop.dispatchUnconfined(continuation)
                    } else {
                        // While this use count is held, nested resumes on this thread take the
                        // queueing branch above. Every exit path must decrement it: the normal
                        // path, and the path where handleFatalException itself throws.
                        eventLoop.incrementUseCount(true)
                        try {
                            val job = continuation.context[Job]
                            // A job that is no longer active means the coroutine was cancelled. It
                            // is resumed with the cancellation exception instead of the result,
                            // and cancelCompletedResult gets the state so any attached
                            // onCancellation can run.
                            if (job != null && !job.isActive) {
                                val cause = job.getCancellationException()
                                continuation.cancelCompletedResult(state, cause)
                                continuation.resumeWith(Result.failure(cause))
                                cancelled = true
                            }
                            if (!cancelled) {
                                val delegate = continuation.delegate
                                val countOrElement = continuation.countOrElement
                                val context = delegate.context
                                // The coroutine's thread-context elements are installed for the
                                // resume and restored in the finally block.
                                val oldValue = ThreadContexts.updateThreadContext(context, countOrElement)
                                val undispatched = if (oldValue !== ThreadContexts.noThreadElements) {
                                    CoroutineContexts.updateUndispatchedCompletion(delegate, context, oldValue)
                                } else {
                                    null
                                }
                                try {
                                    continuation.delegate.resumeWith(result)
                                } finally {
                                    // clearThreadContext returning false means the undispatched
                                    // completion still owns the context, so restoring here is
                                    // skipped.
                                    if (undispatched == null || undispatched.clearThreadContext()) {
                                        ThreadContexts.restoreThreadContext(context, oldValue)
                                    }
                                }
                            }
                            // run the tasks queued while resuming
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (e: Throwable) {
                            // A throwable from the resume or the drain is routed to
                            // handleFatalException instead of escaping. If that handler throws
                            // too, the use count is released before rethrowing.
                            try {
                                continuation.handleFatalException(e, null)
                            } catch (e2: Throwable) {
                                eventLoop.decrementUseCount(true)
                                throw e2
                            }
                        }
                        eventLoop.decrementUseCount(true)
                    }
                }
            } else {
                continuation.resumeWith(result)
            }
        }
    }

    override fun onCode(code: Int) {
    }
}
