/*
 * Turns theme data into colour palettes, animated weather scene descriptions and weather icons.
 * loadBackgroundSkin fills a ThemeColors cached in the companion from a positional string array
 * found in this app, in an installed theme package or in an asset-pack XML document, and
 * getWeatherBackground must create that cache before setTheme or resetTheme do anything.
 * selectBackground maps a condition code to a scene name. createBackgroundData then picks the data
 * source and calls each create factory, which reads a list array whose entries name row arrays and
 * feeds the row fields by position into a builder. The icon helpers map the same codes to offset
 * drawable ids or to named entries.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zalrotra.digitalclockweather.R
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import org.w3c.dom.Document
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext

/**
 * No instance members exist here: getInstance hands out one shared object, while the theme cache,
 * the selected theme package and every factory live in the companion below and are called
 * statically.
 */
class WeatherBackgrounds {

    companion object {
        /**
         * Set once by getInstance; nothing else in this class reads or clears it.
         */
        private var instance: WeatherBackgrounds? = null
        /**
         * Selects where loadBackgroundSkin reads the theme. An empty string means this app's own
         * resources, and any other value is taken as the name of an installed theme package.
         * getWeatherBackground fills it from the weatherThemePackageName preference for skins 30
         * and above, and the package check inside loadBackgroundSkin does not clear it when that
         * package turns out to be missing.
         */
        private var themePackage: String = ""
        /**
         * The single cached palette handed out by getWeatherBackground. It is created on the first
         * request and then reused, and setTheme and resetTheme do nothing while it is still null.
         */
        private var background: ThemeColors? = null

        /**
         * Codes above 50 count as extended: 52 and 56 give true and 50 gives false. The mapping
         * tables below still handle several of those codes next to the older ones, such as 52 as
         * clear, 53 as windy and 56 as light rain.
         */
        @JvmStatic
        fun isExtendedConditionCode(i: Int) = i > 50

        /**
         * Fills gs in place from one theme string array and returns nothing. themePackage chooses
         * one of three sources: this app's own package when it is empty, the external package when
         * it is set and readable, or the asset-pack XML document when reading the external package
         * throws. Exceptions thrown while loading are caught at the end and logged with the skin,
         * so a bad theme leaves gs partly updated instead of failing the caller. The one early
         * return, taken when the document cannot be loaded, leaves gs untouched.
         */
        private fun loadBackgroundSkin(context: Context, themeId: Int, gs: ThemeColors) {
            // skin starts as the requested theme. The other branches replace it with the package's
            // startId or with the stored preference, and that final value is the one logged and
            // stored in gs.skin.
            var skin = themeId
            try {
                val packageManager: PackageManager = context.packageManager

                // check package availability
                if (themePackage != "") {
                    // The presence check only drives logging and preference cleanup; the loading
                    // below still uses themePackage as it stands.
                    AppLogger.log(context, "[wbg] checking for package $themePackage")
                    // The package counts as present when isProviderInstalled accepts it for either
                    // of the two provider names. The theme preferences are reset only when both
                    // checks fail.
                    if (!ApplicationUtilities.isProviderInstalled(
                            context,
                            themePackage,
                            "weather.backgrounds")) {
                        if (!ApplicationUtilities.isProviderInstalled(
                            context,
                                themePackage,
                            "weather.backgrounds.animated")) {

                            // reset theme
                            AppLogger.log(context, "[wbg] resetting theme (package not found)")
                            // When an asset-pack module name is stored, the theme preferences are
                            // kept as they are, which lets the asset-pack fallback further down
                            // still read weatherBackgroundTheme.
                            if (PrefsManager.getInstance().readString(context, "weatherBackgroundModuleName", "").isEmpty()) {
                                // Writing "0" and an empty package name makes a later
                                // getWeatherBackground that creates a fresh palette load the local
                                // theme 0. The companion themePackage itself is not changed here.
                                PrefsManager.getInstance().writeString(
                                    context,
                                    "weatherBackgroundTheme",
                                    "0"
                                )
                                PrefsManager.getInstance().writeString(
                                    context,
                                    "weatherThemePackageName",
                                    ""
                                )
                            }
                        }
                    }
                }

                // ss receives the theme's string array whichever branch supplies it, and the
                // indexed reads below assume one field layout for all three sources.
                val ss = if (themePackage == "") {
                    // local theme

                    val strSkin: String = if (skin < 10) {
                        "0$skin"
                    } else {
                        "$skin"
                    }

                    // Local skins are zero-padded to two digits, so theme 7 reads wb_skin_07 and
                    // theme 12 reads wb_skin_12 from this app's own resources.
                    ExternalResources.loadStringArray(
                        packageManager.getResourcesForApplication(context.packageName),
                        "wb_skin_$strSkin",
                        context.packageName
                    )

                } else {
                    // Attempt to load background from external package
                    try {
                        // getResourcesForApplication throws PackageManager.NameNotFoundException
                        // for a package that is not installed, which sends control to the
                        // asset-pack fallback in the catch below.
                        val externalResources =
                            packageManager.getResourcesForApplication(themePackage)

                        var strId = ""
                        // A missing or unreadable startId string is swallowed here, and strId
                        // stays empty.
                        try {
                            strId = externalResources.getString(
                                externalResources.getIdentifier(
                                    "startId",
                                    "string",
                                    themePackage
                                )
                            )
                        } catch (e: Exception) {
                        }
                        // The external package decides the skin number and overrides themeId. An
                        // empty strId makes toInt throw NumberFormatException, which also ends in
                        // the asset-pack fallback. External names are not padded, so a startId of
                        // "31" reads wb_skin_31.
                        skin = strId.toInt()

                        ExternalResources.loadStringArray(
                            externalResources,
                            "wb_skin_$skin",
                            themePackage
                        )
                    } catch (e: Exception) {
                        // unable to load external resources from themePackage,
                        // fall back to the asset pack module

                        skin = PrefsManager.getInstance().readString(
                            context,
                            "weatherBackgroundTheme",
                            ""
                        ).toInt()
                        // In the fallback the skin comes from the weatherBackgroundTheme
                        // preference without padding, so a stored "5" looks up wb_skin_5. An empty
                        // or non-numeric preference makes the toInt above throw. That exception is
                        // not caught in this block: it reaches the outer catch and leaves gs
                        // untouched.
                        val strName = "wb_skin_$skin"
                        val prefix = PrefsManager.getInstance().readString(
                            context,
                            "weatherBackgroundAssetPrefixName",
                            ""
                        )
                        // With no installed module assetPackPath yields "", so the document path
                        // becomes "/" followed by the prefix and _background_packs.
                        val moduleName = PrefsManager.getInstance().readString(
                            context,
                            "weatherBackgroundModuleName",
                            ""
                        )

                        // The document path is the asset-pack module's folder followed by
                        // "/<prefix>_background_packs". Both prefix and module name come from
                        // preferences.
                        val document = loadResourceDocument(
                            context,
                            "${assetPackPath(context, moduleName)}/${prefix}_background_packs"
                        )

                        // This return exits loadBackgroundSkin itself, not just this branch, so an
                        // unreadable document leaves gs unchanged and writes no log line.
                        if (document != null)
                            // The document holds named string arrays, and the one named strName,
                            // for example wb_skin_5, becomes ss.
                            getStringArrayValues(strName, document)
                        else
                            return
                    }
                }

                // skin and packageName are written before any field is parsed, so they reflect the
                // new theme even when a later index or colour fails.
                AppLogger.log(context, "[wbg] loading weather background, skin = $skin")
                gs.skin = skin
                gs.packageName = themePackage
                // ss[0] is not read, and fields 1 to 23 are required. The colours are hex texts
                // ("#RRGGBB" or "#AARRGGBB"), as the background selection screen reads them too. A
                // shorter array or a colour that is not hex throws into the outer catch. Fields
                // assigned before the failing index keep their new values, and the rest keep the
                // old ones.
                gs.title = ss[1]
                gs.colorTop = AppLogger.parseColor(ss[2])
                gs.colorBottom = AppLogger.parseColor(ss[3])
                gs.colorSunrise = AppLogger.parseColor(ss[4])
                gs.colorSunset = AppLogger.parseColor(ss[5])
                gs.colorDay = AppLogger.parseColor(ss[6])
                gs.colorNight = AppLogger.parseColor(ss[7])
                // values 8 and 9 are parsed but not stored
                AppLogger.parseIntOrZero(ss[8])
                AppLogger.parseIntOrZero(ss[9])
                // Positions 8 and 9 sit between colorNight and colorMorning, so every colour from
                // colorMorning on is read two places further along. Inserting or removing a field
                // in a theme array shifts every assignment after it.
                gs.colorMorning = AppLogger.parseColor(ss[10])
                gs.colorEvening = AppLogger.parseColor(ss[11])
                gs.colorCloud = AppLogger.parseColor(ss[12])
                gs.colorRain = AppLogger.parseColor(ss[13])
                gs.colorSnow = AppLogger.parseColor(ss[14])
                gs.colorFog = AppLogger.parseColor(ss[15])
                gs.colorStar = AppLogger.parseColor(ss[16])
                gs.colorMoon = AppLogger.parseColor(ss[17])
                gs.colorSun = AppLogger.parseColor(ss[18])
                gs.colorHaze = AppLogger.parseColor(ss[19])
                gs.colorDust = AppLogger.parseColor(ss[20])
                gs.colorShade = AppLogger.parseColor(ss[21])
                gs.colorGlow = AppLogger.parseColor(ss[22])
                gs.colorBorder = AppLogger.parseColor(ss[23])
                // Fields 26 and 27 have their first character dropped and the rest parsed as
                // integers. A failure here, including an array shorter than 28 entries, is only
                // printed and loading continues. Fields 24 and 25 are not read anywhere in this
                // method.
                try {
                    ss[26].substring(1).toInt()
                    ss[27].substring(1).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Flags carry a leading '*': only the exact string "*1" sets isPremium (field 28)
                // or showEffects (field 29). Arrays without these fields leave both false.
                gs.isPremium = if (ss.size <= 28) {
                    false
                } else {
                    try {
                        ss[28] == "*1"
                    } catch (e: Exception) {
                        false
                    }
                }
                // The same rule one place further on: showEffects needs at least 30 entries and
                // the exact text "*1" in field 29, so "1" or "*1 " leave it false.
                gs.showEffects = if (ss.size > 29) {
                    try {
                        ss[29] == "*1"
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }

                if (ss.size >= 34) {
                    // themeKey takes field 30 verbatim, the same text that decides isPremium a few
                    // lines further down.
                    gs.themeKey = ss[30]
                    // values 31 to 34 are read but not used
                    ss[31]
                    ss[32]
                    ss[33]
                    ss[34]
                    // When the extended fields are present, isPremium is taken from
                    // ThemeColors.matchesTheme(skin, ss[30]) and replaces the value read from
                    // field 28.
                    gs.isPremium = ThemeColors.matchesTheme(skin, ss[30])
                }
            } catch (e: Exception) {
                // skin holds whatever value had been resolved before the failure, so the log can
                // name a startId or preference value instead of the themeId that was asked for.
                AppLogger.log(context, "[wbg] error loading theme $skin")
                e.printStackTrace()
            }
        }

        /**
         * Reloads the cached palette for a new theme, synchronously on the calling thread, and
         * does nothing until getWeatherBackground has created the palette. themePackage is
         * assigned before loadBackgroundSkin runs, because that method reads it to choose the
         * source. Inside apply the name resolves to a ThemeColors member if the class has one, and
         * to the companion field otherwise.
         */
        @JvmStatic
        fun setTheme(context: Context, themeId: Int, themePackageName: String) {
            background?.apply {
                // skin is set here and is overwritten by loadBackgroundSkin once loading reaches
                // the point where the real skin number is known.
                skin = themeId
                themePackage = themePackageName
                loadBackgroundSkin(context, themeId, this)
            }
        }

        /**
         * Sets the stored theme back to 0 with no package and clears the skin and both flags on
         * the cached palette. The title and colours keep their loaded values until the next
         * setTheme. While the palette has not been created, nothing happens at all, preferences
         * included.
         */
        @JvmStatic
        fun resetTheme(context: Context) {
            background?.apply {
                // This log text is the same as the reset inside loadBackgroundSkin, so the log
                // alone does not show which path reset the theme.
                AppLogger.log(context, "[wbg] resetting theme (package not found)")
                skin = 0
                isPremium = false
                showEffects = false
                PrefsManager.getInstance().writeString(
                    context,
                    "weatherBackgroundTheme",
                    "0"
                )
                PrefsManager.getInstance().writeString(
                    context,
                    "weatherThemePackageName",
                    ""
                )
            }
        }

        /**
         * Returns the process-wide palette, creating and loading it on the first call only. Later
         * preference changes take effect through setTheme, not through this method.
         */
        @JvmStatic
        fun getWeatherBackground(context: Context): ThemeColors {
            if (background == null) {
                AppLogger.log(context, "[wbg] creating weather background...")
                // create a new instance
                background = ThemeColors()

                // set the current skin
                var skin = 0
                // A stored value that is not a number, including an empty string, is printed and
                // leaves skin at 0.
                try {
                    skin = PrefsManager.getInstance().readString(
                        context,
                        "weatherBackgroundTheme",
                        "0"
                    ).toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                // Skins 30 and above are read from the external package named by
                // weatherThemePackageName, but only when no package is set yet. Skin 12 leaves
                // themePackage empty and loads wb_skin_12 from this app, while skin 31 with a
                // stored package name loads that package's startId array.
                if (skin >= 30 && themePackage == "") themePackage =
                    PrefsManager.getInstance().readString(context,
                    "weatherThemePackageName", "")

                // load it
                loadBackgroundSkin(context, skin, background!!)
            }

            // loadBackgroundSkin only changes the object and never replaces it, so background is
            // non-null here.
            return background!!
        }

        /**
         * Synchronized on the companion, so concurrent first calls still get one shared object.
         * The other companion state is not covered by this lock.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): WeatherBackgrounds {
            if (instance == null) {
                instance = WeatherBackgrounds()
            }

            return instance!!
        }

        /**
         * The assets folder of an installed asset-pack module, or "" when the module is not
         * installed (no Play Store, or no module configured).
         */
        private fun assetPackPath(context: Context, moduleName: String): String =
            AssetPackManagerFactory.getInstance(context.applicationContext)
                .getPackLocation(moduleName)?.assetsPath() ?: ""

        /**
         * Builds the moving objects of one scene. The list array ad_<type>_moving_objects names
         * one row array per object, and rows come from the document when it is given and from
         * packageName's string arrays otherwise. A missing or empty list returns null. A malformed
         * number in a row that passes the size check throws out of the method, because nothing
         * here catches it.
         */
        @JvmStatic
        fun createMovingObjects(
            maxWidth: Int,
            maxHeight: Int,
            context: Context,
            packageName: String,
            strType: String,
            assetsPath: String,
            soundPlayer: BackgroundSoundPlayer,
            document: Document?
        ): Array<MovingObject?>? {
            val strings = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${strType}_moving_objects"
                )
            else
                getStringArrayValues(
                    "ad_${strType}_moving_objects",
                    document
                )

            return if (strings == null || strings.isEmpty()) {
                null
            } else {
                // The array is sized for every listed row, but count advances only when a row is
                // built. Built objects therefore stay together from index 0, and skipped rows
                // appear as trailing nulls.
                val objs = arrayOfNulls<MovingObject?>(strings.size)
                var count = 0

                for (str in strings) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    // Fields 0 to 14 are required. Field 0 is the file name; 3 start X, 5 speed, 8
                    // rotation speed and 9 start offset are dimension resource names; 4 is the
                    // motion mode, 6 the duration and 7 the loop flag; 10 is the delay, 11 the
                    // count, 12 and 13 the scales and 14 the z order. Fields 15 to 18 are
                    // optional.
                    if (strArray != null && strArray.size >= 15) {
                        val builder = MovingObject.MovingObjectBuilder(
                            context,
                            soundPlayer,
                            packageName,
                            maxWidth,
                            maxHeight
                        )
                        builder.setFileName(strArray[0])
                        // The image folder is the caller's assetsPath, not a field of the row.
                        builder.setFolder(assetsPath)
                        // values 1 and 2 are only validated as numbers
                        strArray[1].toInt()
                        strArray[2].toInt()
                        // Field 3 is a dimension resource name resolved in packageName, not a
                        // pixel number.
                        builder.setStartX(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[3])
                        )
                        builder.setSpeed(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[5])
                        )
                        builder.setDuration(strArray[6].toInt())
                        builder.setLoop(strArray[7] == "1")
                        // setSinglePass is applied to every moving object, whatever the row says.
                        builder.setSinglePass()
                        builder.setRotationSpeed(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[8])
                        )
                        // An empty field 9 gives an offset of 0 without any resource lookup.
                        builder.setStartOffset(
                            if (strArray[9].isNotEmpty())
                                PackageResources.getPackageDimensionPixels(context, packageName, strArray[9])
                            else
                                0
                        )
                        builder.setDelay(if (strArray[10].isEmpty()) 0 else strArray[10].toInt())
                        // toIntOrNull turns a non-numeric count into 0, whereas the neighbouring
                        // fields throw on bad text.
                        builder.setCount(strArray[11].toIntOrNull() ?: 0)
                        // Empty scale fields default to 1, and an empty z order defaults to -1.
                        builder.setWidthScale(if (strArray[12].isEmpty()) 1 else strArray[12].toInt())
                        builder.setHeightScale(if (strArray[13].isEmpty()) 1 else strArray[13].toInt())
                        builder.setZIndex(if (strArray[14].isEmpty()) -1 else strArray[14].toInt())
                        // Field 4 chooses the motion: "2" makes the object stationary, "1" makes
                        // it rotate, and any other text, such as "0", calls setRotating(false).
                        val strColorIdx = strArray[4]
                        if (strColorIdx == "2") {
                            builder.setStationary()
                        } else {
                            builder.setRotating(strColorIdx == "1")
                        }

                        // optional values
                        if (strArray.size > 15)
                            builder.setPrimaryName(strArray[15])

                        if (strArray.size > 16)
                            // Unlike fields 17 and 18, field 16 has no default for empty text, so
                            // when present it must hold an integer or the method throws.
                            builder.setFrameDelay(strArray[16].toInt())

                        if (strArray.size > 17)
                            builder.setMinAlpha(if (strArray[17].isEmpty()) 0 else strArray[17].toInt())

                        if (strArray.size > 18)
                            builder.setMaxAlpha(if (strArray[18].isEmpty()) 0 else strArray[18].toInt())

                        objs[count++] = builder.build()
                    }
                }

                objs
            }
        }

        /**
         * Builds the objects of one scene from ad_<type>_objects, reading the list and then each
         * row as createMovingObjects does, but rows need only 8 fields and the folder comes from
         * fileDirectory. Required fields: 0 the file name; 1 and 2 the frame width and height as
         * plain integers; 3 start X, 5 speed and 7 start Y as dimension names; 4 the motion mode;
         * 6 the duration. Optional fields 8 to 12 are the z order, start delay, count, visibility
         * and alpha.
         */
        @JvmStatic
        fun createObjects(
            context: Context,
            packageName: String,
            strType: String,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<WeatherObject?>? {
            val strings = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${strType}_objects"
                )
            else
                getStringArrayValues(
                    "ad_${strType}_objects",
                    document
                )

            // A missing or empty list gives null. A list whose rows are all too short gives an
            // array of nulls as long as the list.
            return if (strings == null || strings.isEmpty()) {
                null
            } else {
                val objs = arrayOfNulls<WeatherObject?>(strings.size)
                var count = 0

                for (str in strings) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 8) {
                        val builder = WeatherObject.WeatherObjectBuilder(
                            context,
                            maxWidth,
                            maxHeight,
                            packageName
                        )
                        builder.setFileName(strArray[0])
                        builder.setFolder(fileDirectory)
                        builder.setFrameWidth(strArray[1].toInt())
                        builder.setFrameHeight(strArray[2].toInt())
                        builder.setStartX(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[3])
                        )
                        builder.setSpeed(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[5])
                        )
                        builder.setDuration(strArray[6].toInt())
                        // setNoDelay is called for every object, and an optional field 9 still
                        // passes its own value to setStartDelay afterwards.
                        builder.setNoDelay()
                        builder.setStartY(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[7])
                        )
                        val strColorIdx = strArray[4]
                        // The motion rule is the same as for moving objects: "2" is stationary,
                        // "1" rotates, and anything else does not rotate.
                        if (strColorIdx == "2") {
                            builder.setStationary()
                        } else {
                            builder.setRotating(strColorIdx == "1")
                        }

                        // optional values
                        if (strArray.size > 8)
                            builder.setZIndex(if (strArray[8].isEmpty()) -1 else strArray[8].toInt())

                        if (strArray.size > 9)
                            // Field 9 is a dimension name converted to pixels, not a plain number,
                            // and empty text gives 0.
                            builder.setStartDelay(if (strArray[9].isEmpty()) 0 else PackageResources.getPackageDimensionPixels(context, packageName, strArray[9]))

                        if (strArray.size > 10)
                            builder.setCount(if (strArray[10].isEmpty()) 0 else strArray[10].toInt())

                        if (strArray.size > 11)
                            // Only "1" makes the object visible. Empty text and any other text
                            // both give false.
                            builder.setVisible(if (strArray[11].isEmpty()) false else strArray[11] == "1")

                        if (strArray.size > 12)
                            // Empty or non-numeric alpha text falls back to 0.
                            builder.setAlpha(strArray[12].toIntOrNull() ?: 0)

                        objs[count++] = builder.build()
                    }
                }

                objs
            }
        }

        // Thunder
        @JvmStatic
        fun createThunder(
            maxWidth: Int,
            maxHeight: Int,
            context: Context,
            packageName: String,
            strType: String,
            assetsPath: String,
            soundPlayer: BackgroundSoundPlayer?,
            document: Document?
        ): ThunderEffect? {
            // Builds the single thunder effect of one scene. Only the first entry of
            // ad_<type>_thunder is used, as the name of one row array, and further entries are
            // ignored. soundPlayer may be null, which is what createBackgroundData passes when
            // sound is off.
            val thunderData = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${strType}_thunder"
                )
            else
                getStringArrayValues(
                    "ad_${strType}_thunder",
                    document
                )

            return if (thunderData == null || thunderData.isEmpty()) {
                null
            } else {
                val thunderValues = if (document == null)
                    PackageResources.getPackageStringArray(
                        context,
                        packageName,
                        thunderData[0]
                    )
                else
                    getStringArrayValues(
                        thunderData[0],
                        document
                    )

                // The row needs five fields: 0 a comma-separated frame list, 1 the sound file
                // name, and 3 and 4 the width and height as plain integers; field 2 is not read.
                // An optional field 5 is the start delay, -1 when empty. A missing or shorter row
                // gives null.
                if (thunderValues != null && thunderValues.size >= 5) {
                    val builder = ThunderEffect.ThunderEffectBuilder(
                        context,
                        maxWidth,
                        maxHeight,
                        packageName
                    )
                    // split keeps spaces, so "f1.png, f2.png" yields a second name that starts
                    // with a space.
                    builder.setFrames(thunderValues[0].split(",").toTypedArray())
                    builder.setFileDirectory(assetsPath)
                    builder.setWidth(thunderValues[3].toInt())
                    builder.setHeight(thunderValues[4].toInt())
                    builder.setSoundPlayer(soundPlayer)
                    builder.setSoundFilename(thunderValues[1])
                    if (thunderValues.size >= 6) {
                        builder.setStartDelay(if (thunderValues[5].isEmpty()) -1 else thunderValues[5].toInt())
                    }
                    builder.build()
                } else {
                    null
                }
            }
        }

        /**
         * The weather icon of the chosen icon theme (setting weatherIconsTheme). Themes 20 and
         * above are drawn from an external pack, and lower ones from bundled ids. Both paths pass
         * the level as zero-based, so theme 4 becomes 3.
         */
        @JvmStatic
        fun getWeatherIcon(context: Context, i: Int, isNight: Boolean): Drawable? {
            // The user's icon theme number picks the source, and the same number minus one gives
            // the variant offset.
            val iconThemeLevel = WeatherIcons.getIconTheme(context)
            return if (iconThemeLevel >= 20) {
                val prefs = PrefsManager.getInstance()
                // When weatherIconPackageName is empty, it is filled from weatherIconsPackageName,
                // because the four-argument getWeatherIcon below reads only the former. Once
                // copied, the value stays stored.
                if (prefs.readString(context, "weatherIconPackageName", "") == "") {
                    prefs.writeString(
                        context, "weatherIconPackageName", prefs.readString(context, "weatherIconsPackageName", "")
                    )
                }
                // For example, theme 22 calls with index 21, so the entry name ends in
                // padNumber(22).
                getWeatherIcon(context, iconThemeLevel - 1, i, isNight)
            } else {
                // For example, theme 3 adds an offset of 2 to the base id that getIconResId picks
                // for the condition.
                ContextCompat.getDrawable(context, getIconResId(iconThemeLevel - 1, i, isNight))
            }
        }

        /**
         * Works like getWeatherIcon but for an explicit theme number. Themes 6, 8, 10, 12, 30, 31
         * and 34 are treated as theme 1, so 31 gives the bundled base icon with offset 0 instead
         * of an external one, while 25 still goes to the external lookup with index 24. It does
         * not copy the icon package preference the way getWeatherIcon does.
         */
        @JvmStatic
        fun getWeatherIconById(context: Context, theme: Int, i: Int, isNight: Boolean): Drawable? {
            val t = when (theme) {
                6, 8, 10, 12, 30, 31, 34 -> 1
                else -> theme
            }
            return if (t >= 20) {
                getWeatherIcon(context, t - 1, i, isNight)
            } else {
                ContextCompat.getDrawable(context, getIconResId(t - 1, i, isNight))
            }
        }

        /**
         * Returns the bundled id for the current icon theme, offset by the theme minus one. Unlike
         * getWeatherIcon it has no branch for themes 20 and above, so it always returns a bundled
         * id plus offset.
         */
        @JvmStatic
        fun getWeatherIconResId(context: Context, i: Int, isNight: Boolean): Int {
            val iconThemeLevel = WeatherIcons.getIconTheme(context)
            return getIconResId(iconThemeLevel - 1, i, isNight)
        }

        /**
         * Looks up an icon by entry name instead of by id. The name of the code's base drawable,
         * with its last two characters replaced by the one-based index, is loaded from the icon
         * package named in weatherIconPackageName, or from this app when that is empty. When that
         * lookup gives null, the same name with .png is read from the weatherIconsModuleName asset
         * pack. Any exception gives null.
         */
        @JvmStatic
        fun getWeatherIcon(
            context: Context,
            index: Int,
            code: Int,
            isNight: Boolean
        ): Drawable? {
            // Offset 0 makes the base entry name end in its first variant, such as wi_27_01. For
            // codes 43, 45, 46 and 47 this is wi_05_01, because 0 is below 20.
            val iconResId = getIconResId(0, code, isNight)
            // getResourceName returns package:type/entry, so the part after "/" is the bare entry
            // name, such as wi_27_01.
            val iconResName = context.resources.getResourceName(iconResId).split("/")[1]
            // The entry name after "/" loses its last two characters and gets the one-based index
            // appended. For "wi_27_01" and index 2, the result is "wi_27_" followed by
            // padNumber(3).
            val resName = "${iconResName.substring(0, iconResName.length - 2)}${AppLogger.padNumber(index + 1)}"
            return try {
                val pkg = PrefsManager.getInstance().readString(
                    context,
                    "weatherIconPackageName",
                    ""
                ).let { it.ifEmpty { context.packageName } }
                // The asset-pack file is tried only when loadDrawable gives null. If loadDrawable
                // throws instead, the asset pack is skipped and control goes straight to the
                // catch.
                ExternalResources.loadDrawable(context, resName, pkg) ?: run {
                    val moduleName = PrefsManager.getInstance().readString(
                        context,
                        "weatherIconsModuleName",
                        ""
                    )
                    val assetsPath = assetPackPath(context, moduleName)
                    // Without an installed module, assetsPath is "" and the path becomes "/"
                    // followed by the name and .png. Drawable.createFromPath returns null when the
                    // file cannot be decoded.
                    Drawable.createFromPath("$assetsPath/$resName.png")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Picks a day background for the condition code by resource name from strPackage. The
         * grouping matches getBackgroundResId line for line and has to be kept in step with it.
         * Codes not listed, such as 9, 17, 19 or 31, fall back to wb_unavailable_d_01, and every
         * name chosen is a _d_01 entry.
         */
        @JvmStatic
        fun getWeatherDrawable(strPackage: String, context: Context, icon: Int): Drawable? {
            return when (icon) {
                1, 41, 52 -> ExternalResources.loadDrawable(context, "wb_clear_d_01", strPackage)
                2, 5 -> ExternalResources.loadDrawable(context, "wb_mostly_cloudy_d_01", strPackage)
                3 -> ExternalResources.loadDrawable(context, "wb_sunny_d_01", strPackage)
                4, 6 -> ExternalResources.loadDrawable(context, "wb_partly_cloudy_d_01", strPackage)
                7, 8 -> ExternalResources.loadDrawable(context, "wb_cloudy_d_01", strPackage)
                10, 42 -> ExternalResources.loadDrawable(context, "wb_chance_of_rain_d_01", strPackage)
                11, 56 -> ExternalResources.loadDrawable(context, "wb_light_rain_d_01", strPackage)
                12, 13, 14, 15 -> ExternalResources.loadDrawable(context, "wb_rainy_d_01", strPackage)
                16, 20, 44 -> ExternalResources.loadDrawable(context, "wb_chance_of_thunderstorm_d_01", strPackage)
                18, 21, 22 -> ExternalResources.loadDrawable(context, "wb_thunderstorm_d_01", strPackage)
                23 -> ExternalResources.loadDrawable(context, "wb_chance_of_snow_d_01", strPackage)
                24, 25, 26, 27 -> ExternalResources.loadDrawable(context, "wb_snow_d_01", strPackage)
                28, 29, 30, 33 -> ExternalResources.loadDrawable(context, "wb_icy_d_01", strPackage)
                32 -> ExternalResources.loadDrawable(context, "wb_sleet_d_01", strPackage)
                34 -> ExternalResources.loadDrawable(context, "wb_mist_d_01", strPackage)
                35, 40 -> ExternalResources.loadDrawable(context, "wb_sandstorm_d_01", strPackage)
                36, 38 -> ExternalResources.loadDrawable(context, "wb_fog_d_01", strPackage)
                37 -> ExternalResources.loadDrawable(context, "wb_smoke_d_01", strPackage)
                39 -> ExternalResources.loadDrawable(context, "wb_flurries_d_01", strPackage)
                // Code 48 repeats the sandstorm entry of 35 and 40 as a separate branch.
                48 -> ExternalResources.loadDrawable(context, "wb_sandstorm_d_01", strPackage)
                else -> ExternalResources.loadDrawable(context, "wb_unavailable_d_01", strPackage)
            }
        }

        /**
         * The bundled counterpart of getWeatherDrawable, with the same grouping, returning an id
         * from this app's R class. For example, 42 gives wb_chance_of_rain_d_01 and 9 gives
         * wb_unavailable_d_01.
         */
        @JvmStatic
        fun getBackgroundResId(i: Int): Int = when (i) {
            1, 41, 52 -> R.drawable.wb_clear_d_01
            2, 5 -> R.drawable.wb_mostly_cloudy_d_01
            3 -> R.drawable.wb_sunny_d_01
            4, 6 -> R.drawable.wb_partly_cloudy_d_01
            7, 8 -> R.drawable.wb_cloudy_d_01
            10, 42 -> R.drawable.wb_chance_of_rain_d_01
            11, 56 -> R.drawable.wb_light_rain_d_01
            12, 13, 14, 15 -> R.drawable.wb_rainy_d_01
            16, 20, 44 -> R.drawable.wb_chance_of_thunderstorm_d_01
            18, 21, 22 -> R.drawable.wb_thunderstorm_d_01
            23 -> R.drawable.wb_chance_of_snow_d_01
            24, 25, 26, 27 -> R.drawable.wb_snow_d_01
            28, 29, 30, 33 -> R.drawable.wb_icy_d_01
            32 -> R.drawable.wb_sleet_d_01
            34 -> R.drawable.wb_mist_d_01
            35, 40 -> R.drawable.wb_sandstorm_d_01
            36, 38 -> R.drawable.wb_fog_d_01
            37 -> R.drawable.wb_smoke_d_01
            39 -> R.drawable.wb_flurries_d_01
            48 -> R.drawable.wb_sandstorm_d_01
            else -> R.drawable.wb_unavailable_d_01
        }

        // the first parameter is an offset added to the resolved drawable id
        @JvmStatic
        fun getIconResId(colorIndex: Int, code: Int, isNight: Boolean): Int {
            // Maps a condition code to a base icon id, with separate night and day icons for some
            // codes, and adds colorIndex to it. Adding an offset lands on the intended variant
            // only if a base icon's variants get consecutive ids after it. For example, code 2 at
            // night with colorIndex 3 gives R.drawable.wi_27_01 + 3, and the unlisted code 9 gives
            // wi_na_01 + 3.
            return when (code) {
                // Codes 1, 41 and 52 and code 3 produce the same pair: wi_31_01 at night and
                // wi_32_01 by day.
                1, 41, 52 -> if(isNight) { colorIndex + R.drawable.wi_31_01 } else { colorIndex + R.drawable.wi_32_01 }
                2, 5 -> colorIndex + if(isNight) { R.drawable.wi_27_01 } else { R.drawable.wi_28_01 }
                3 -> if(isNight) { colorIndex + R.drawable.wi_31_01 } else { colorIndex + R.drawable.wi_32_01 }
                // Codes 4 and 6 get different icons here, although both background tables group
                // them together.
                4 -> colorIndex + if(isNight) { R.drawable.wi_29_01  } else { R.drawable.wi_30_01 }
                6 -> colorIndex + if(isNight) { R.drawable.wi_33_01  } else { R.drawable.wi_34_01 }
                7, 8 -> colorIndex + R.drawable.wi_26_01
                10, 42 -> colorIndex + if(isNight) { R.drawable.wi_45_01  } else { R.drawable.wi_39_01 }
                11, 56 -> colorIndex + R.drawable.wi_11_01
                // Codes 12 and 13 share one icon and 14 and 15 share another, unlike the
                // background tables, where 12 to 15 are all rainy.
                12, 13 -> colorIndex + R.drawable.wi_12_01
                14, 15 -> colorIndex + R.drawable.wi_01_01
                16, 20, 44 -> colorIndex + if(isNight) { R.drawable.wi_47_01  } else { R.drawable.wi_38_01 }
                24, 25, 26, 27 -> colorIndex + R.drawable.wi_14_01
                28, 29, 30, 33 -> colorIndex + R.drawable.wi_25_01
                32 -> colorIndex + R.drawable.wi_06_01
                18, 21, 22 -> colorIndex + if(isNight) { R.drawable.wi_03_01 } else { R.drawable.wi_00_01 }
                23 -> colorIndex + if(isNight) { R.drawable.wi_46_01  } else { R.drawable.wi_41_01 }
                34, 36 -> colorIndex + R.drawable.wi_20_01
                35, 40 -> colorIndex + R.drawable.wi_19_01
                37 -> if(isNight) { colorIndex + R.drawable.wi_21_01 } else { colorIndex + R.drawable.wi_22_01 }
                38 -> if(isNight) { colorIndex + R.drawable.wi_21_01 } else { colorIndex + R.drawable.wi_22_01 }
                39 -> colorIndex + R.drawable.wi_13_01
                // For codes 43, 45, 46 and 47, an offset below 20 is dropped and wi_05_01 is
                // returned, while an offset of 20 or more is added to wi_05_07. colorIndex 3 gives
                // wi_05_01, and colorIndex 21 gives wi_05_07 + 21.
                43, 45, 46, 47 -> if(colorIndex < 20) { R.drawable.wi_05_01 } else { colorIndex + R.drawable.wi_05_07 }
                48, 53 -> colorIndex + R.drawable.wi_23_01
                // These codes ignore colorIndex and always give wi_05_01.
                49, 50, 51, 54, 55 -> R.drawable.wi_05_01
                else -> colorIndex + R.drawable.wi_na_01
            }
        }

        /**
         * Wraps an Executor so coroutines can run on it, with each dispatched block handed to the
         * executor's execute method.
         */
        @JvmStatic
        fun createExecutorDispatcher(executor: Executor): CoroutineDispatcher {
            return executor.asCoroutineDispatcher()
        }

        /**
         * Shared parser for the particle wrappers below. strName names a list array whose entries
         * name row arrays, read from the document when it is given and from packageName otherwise.
         * Rows need 11 fields: 0 comma-separated file names; 2 and 3 the top and bottom margin
         * percent; 4 and 5 the minimum and maximum size as dimension names; 6 and 7 the alpha from
         * 0 to 255; 8 the particle count; 9 the average speed; 10 the draw order, 0 when empty.
         * Field 1 is not read. particleType, windSpeed and windDirection are passed through
         * unchanged.
         */
        private fun createParticles(
            particleType: Int,
            windSpeed: Int,
            windDirection: Int,
            maxWidth: Int,
            maxHeight: Int,
            context: Context,
            packageName: String,
            strName: String,
            assetsPath: String,
            document: Document?
        ): Array<ParticleAnimation?>? {
            val strings = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    strName
                )
            else
                getStringArrayValues(
                    strName,
                    document
                )

            // isNullOrEmpty also smart-casts strings to non-null for the loop below.
            return if (strings.isNullOrEmpty()){
                null
            } else {
                val anims = arrayOfNulls<ParticleAnimation>(strings.size)
                var count = 0
                for (str in strings) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 11) {
                        val builder = ParticleAnimation.ParticleAnimationBuilder(
                            context,
                            maxWidth,
                            maxHeight,
                            packageName
                        )
                        builder.setFilenames(strArray[0].split(",").toTypedArray())
                        builder.setFileDirectory(assetsPath)
                        builder.setParticleType(particleType)
                        builder.setWindSpeed(windSpeed)
                        builder.setWindDirection(windDirection)
                        builder.setTopMarginPercent(strArray[2].toInt())
                        builder.setBottomMarginPercent(strArray[3].toInt())
                        builder.setMinParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[4]
                            )
                        )
                        builder.setMaxParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[5]
                            )
                        )
                        builder.setMinAlpha255(strArray[6].toInt())
                        builder.setMaxAlpha255(strArray[7].toInt())
                        builder.setNumberOfParticles(strArray[8].toInt())
                        builder.setAverageParticleSpeed(strArray[9].toInt())
                        builder.setOrder(if (strArray[10].isEmpty()) 0 else strArray[10].toInt())

                        // Animations fill from index 0, so element 0 is the first row that was
                        // long enough, not necessarily the first row listed.
                        anims[count++] = builder.build()
                    }
                }

                anims
            }
        }

        /**
         * Builds the scrolling cloud layers of one scene from ad_<type>_clouds rows of at least 8
         * fields. direction goes to setSpacing and speed goes to setOrientation, and
         * createBackgroundData passes rainAmount and density in those two slots. Field 9, when
         * present, calls setSpacing again and replaces direction, with 50 for empty text.
         */
        @JvmStatic
        fun createCloudLayers(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<BitmapScroller?>? {
            val strArray = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${type}_clouds"
                )
            else
                getStringArrayValues(
                    "ad_${type}_clouds",
                    document
                )

            return if (strArray.isNullOrEmpty()){
                    null
            } else {
                val cls = arrayOfNulls<BitmapScroller?>(strArray.size)
                var count = 0

                for (str in strArray) {
                    // This strArray shadows the list of the same name, so inside the apply block
                    // below it always means the current row.
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 8) {
                        // Field 0 and maxWidth go to the builder's constructor, and the remaining
                        // fields are applied in the block.
                        val builder = BitmapScroller.Builder(
                            context,
                            packageName,
                            maxWidth,
                            strArray[0]
                        ).apply {
                            setPathPrefix(fileDirectory)
                            setTargetWidth(PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[1]
                            ))
                            // Field 2 is resolved twice: once as the start Y, and again as the
                            // second argument of setSpeed, whose first argument is field 3 parsed
                            // as a float.
                            setStartY(PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[2]
                            ))

                            setSpeed(
                                strArray[3].toFloat(),
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    strArray[2]
                                )
                            )
                            setOffsetX(PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[4]
                            ))
                            // Field 5 also goes through getPackageDimensionPixels, like the offset
                            // in field 4, although it sets a folder index.
                            setFolderIndex(PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[5]
                            ))
                            // Only "1" turns looping on. Field 7 is a float scale, such as 1.5.
                            setLoop(strArray[6] == "1")
                            setScale(strArray[7].toFloat())
                            setSpacing(direction)
                            setOrientation(speed)
                            if (strArray.size > 8)
                                // Optional field 8 is a maximum size, -1 when empty.
                                setMaxSize(if (strArray[8].isEmpty()) -1 else strArray[8].toInt())

                            if (strArray.size > 9)
                                setSpacing(if (strArray[9].isEmpty()) 50 else strArray[9].toInt())
                        }
                            .build().also { cls[count++] = it }
                    }
                }

                cls
            }
        }

        @JvmStatic
        fun createRaindropParticle(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): ParticleAnimation? {
            // Position matters here. createParticles takes (particleType, windSpeed, windDirection),
            // so the constant 2 becomes the particle type, this method's direction becomes the
            // wind speed, and its speed becomes the wind direction. The same shift applies to
            // every wrapper that calls createParticles.
            val pts = createParticles(
                2,
                direction,
                speed,
                maxWidth,
                maxHeight,
                context,
                packageName,
                "ad_${type}_raindrop_particles",
                fileDirectory,
                document
            )
            // Only element 0 is returned, which is the first row with enough fields. It is null
            // when the list is missing or empty or when no row qualifies.
            return pts?.get(0)
        }

        /**
         * Rain first uses particle type 3 from ad_<type>_rain_particles through createParticles.
         * Only when that returns null, meaning that list is missing or empty, does it fall back to
         * the ad_<type>_rain list, which has its own row layout. If the newer list exists but
         * every row is too short, the array of nulls is returned and the fallback is not tried.
         */
        @JvmStatic
        fun createRainParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            var pts = createParticles(
                3,
                direction,
                speed,
                maxWidth,
                maxHeight,
                context,
                packageName,
                "ad_${type}_rain_particles",
                fileDirectory,
                document
            )
            if (pts == null) {
                val strArray = if (document == null)
                    PackageResources.getPackageStringArray(
                        context,
                        packageName,
                        "ad_${type}_rain")
                    else
                    getStringArrayValues(
                        "ad_${type}_rain",
                        document
                    )

                pts = if (strArray.isNullOrEmpty()) {
                    null
                } else {
                    val anims = arrayOfNulls<ParticleAnimation?>(strArray.size)
                    var count = 0

                    for (str in strArray) {
                        val strArray = if (document == null)
                            PackageResources.getPackageStringArray(
                                context,
                                packageName,
                                str)
                        else
                            getStringArrayValues(
                                str,
                                document
                            )

                        // Fallback rows need 8 fields: 0 the file names, 1 the particle count, 2
                        // the average speed, 3 the top margin percent, 4 and 5 the alpha range,
                        // and 6 and 7 the minimum and maximum size as plain integers instead of
                        // dimension names.
                        if (strArray != null && strArray.size >= 8) {
                            val builder = ParticleAnimation.ParticleAnimationBuilder(
                                context,
                                maxWidth,
                                maxHeight,
                                packageName
                            )
                            builder.setFilenames(strArray[0].split(",").toTypedArray())
                            builder.setFileDirectory(fileDirectory)
                            builder.setParticleType(3)
                            // As in createParticles, this method's direction goes to setWindSpeed
                            // and its speed goes to setWindDirection.
                            builder.setWindSpeed(direction)
                            builder.setWindDirection(speed)
                            builder.setTopMarginPercent(strArray[3].toInt())
                            // The bottom margin is fixed at 0 in this fallback.
                            builder.setBottomMarginPercent(0)
                            // Sizes are scaled by 0.7 and truncated: 20 becomes 14, and 15 becomes
                            // 10 (from 10.5).
                            builder.setMinParticleSize((strArray[6].toInt() * 0.7f).toInt())
                            builder.setMaxParticleSize((strArray[7].toInt() * 0.7f).toInt())
                            builder.setMinAlpha255(strArray[4].toInt())
                            builder.setMaxAlpha255(strArray[5].toInt())
                            builder.setNumberOfParticles(strArray[1].toInt())
                            builder.setAverageParticleSpeed(strArray[2].toInt())

                            anims[count++] = builder.build()
                        }
                    }

                    anims
                }
            }

            return pts
        }

        /**
         * Snow follows the same two-step pattern as rain. It first uses type 1 from
         * ad_<type>_snow_particles through createParticles, and reads the ad_<type>_snow list only
         * when that returns null.
         */
        @JvmStatic
        fun createSnowParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            var pts = createParticles(
                1,
                direction,
                speed,
                maxWidth,
                maxHeight,
                context,
                packageName,
                "ad_${type}_snow_particles",
                fileDirectory,
                document
            )
            if (pts == null) {
                val strArray = if (document == null)
                    PackageResources.getPackageStringArray(
                        context,
                        packageName,
                        "ad_${type}_snow")
                else
                    getStringArrayValues(
                        "ad_${type}_snow",
                        document
                    )

                pts = if (strArray.isNullOrEmpty()) {
                    null
                } else {
                    val anims = arrayOfNulls<ParticleAnimation?>(strArray.size)
                    var count = 0

                    for (str in strArray) {
                        val strArray = if (document == null)
                            PackageResources.getPackageStringArray(
                                context,
                                packageName,
                                str
                            )
                        else
                            getStringArrayValues(
                                str,
                                document
                            )
                        if (strArray != null && strArray.size >= 8) {
                            val builder = ParticleAnimation.ParticleAnimationBuilder(
                                context,
                                maxWidth,
                                maxHeight,
                                packageName
                            )
                            builder.setFilenames(strArray[0].split(",").toTypedArray())
                            builder.setFileDirectory(fileDirectory)
                            builder.setParticleType(1)
                            builder.setWindSpeed(direction)
                            builder.setWindDirection(speed)
                            builder.setTopMarginPercent(strArray[3].toInt())
                            // This fallback differs from rain in two values: a fixed bottom margin
                            // of 15, and the speed tripled, so a field 2 of "10" gives 30.
                            builder.setBottomMarginPercent(15)
                            builder.setMinParticleSize((strArray[6].toInt() * 0.7f).toInt())
                            builder.setMaxParticleSize((strArray[7].toInt() * 0.7f).toInt())
                            builder.setMinAlpha255(strArray[4].toInt())
                            builder.setMaxAlpha255(strArray[5].toInt())
                            builder.setNumberOfParticles(strArray[1].toInt())
                            builder.setAverageParticleSpeed(strArray[2].toInt() * 3)

                            anims[count++] = builder.build()
                        }
                    }

                    anims
                }
            }

            return pts
        }

        /**
         * Snow flurries use particle type 4 with no fallback list, so the result is
         * createParticles' array or null.
         */
        @JvmStatic
        fun createSnowFlurryParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            return createParticles(
                4,
                direction,
                speed,
                maxWidth,
                maxHeight,
                context,
                packageName,
                "ad_${type}_snow_flurry_particles",
                fileDirectory,
                document
            )
        }

        /**
         * Dust uses particle type 0. Its list is ad_<type>_dust, without the _particles ending
         * that the other wrappers use.
         */
        @JvmStatic
        fun createDustParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            return createParticles(
                0,
                direction,
                speed,
                maxWidth,
                maxHeight,
                context,
                packageName,
                "ad_${type}_dust",
                fileDirectory,
                document
            )
        }

        /**
         * Clusters use particle type 9, read from ad_<type>_cluster_particles through
         * createParticles.
         */
        @JvmStatic
        fun createClusterParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            return createParticles(
                9,
                direction,
                speed,
                maxWidth,
                maxHeight,
                context,
                packageName,
                "ad_${type}_cluster_particles",
                fileDirectory,
                document
            )
        }

        /**
         * Leaves have their own parser, with particle type 8 and rows of at least one field. Fixed
         * defaults are set first, and optional fields 1 to 6 then override them in order: minimum
         * size, maximum size, count, speed, top margin and bottom margin. A row holding only file
         * names keeps the default sizes _18sdp and _30sdp, alpha from 220 to 250, 7 particles,
         * speed 30 and margins of 20 and 10 percent.
         */
        @JvmStatic
        fun createLeafParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            val strArray = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${type}_leaf")
            else
                getStringArrayValues(
                    "ad_${type}_leaf",
                    document
                )

            return if (strArray.isNullOrEmpty()){
                null
            } else {
                val anims = arrayOfNulls<ParticleAnimation?>(strArray.size)
                var count = 0

                for (str in strArray) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str)
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 1) {
                        val builder = ParticleAnimation.ParticleAnimationBuilder(
                            context,
                            maxWidth,
                            maxHeight,
                            packageName
                        )
                        builder.setFilenames(strArray[0].split(",").toTypedArray())
                        builder.setFileDirectory(fileDirectory)
                        builder.setParticleType(8)
                        builder.setWindSpeed(direction)
                        builder.setWindDirection(speed)
                        builder.setTopMarginPercent(20)
                        builder.setBottomMarginPercent(10)
                        // The default sizes are dimension resource names looked up in packageName,
                        // just like the row fields that can replace them.
                        builder.setMinParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                "_18sdp"
                            )
                        )
                        builder.setMaxParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                "_30sdp"
                            )
                        )
                        builder.setMinAlpha255(220)
                        builder.setMaxAlpha255(250)
                        builder.setNumberOfParticles(7)
                        builder.setAverageParticleSpeed(30)

                        // For example, a four-field row sets the minimum and maximum size and the
                        // count, and keeps speed 30 and the 20 and 10 percent margins.
                        if (strArray.size > 1)
                            builder.setMinParticleSize(
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    strArray[1]
                                )
                            )

                        if (strArray.size > 2)
                            builder.setMaxParticleSize(
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    strArray[2]
                                )
                            )

                        if (strArray.size > 3)
                            builder.setNumberOfParticles(strArray[3].toInt())

                        if (strArray.size > 4)
                            builder.setAverageParticleSpeed(strArray[4].toInt())

                        if (strArray.size > 5)
                            builder.setTopMarginPercent(strArray[5].toInt())

                        if (strArray.size > 6)
                            builder.setBottomMarginPercent(strArray[6].toInt())

                        anims[count++] = builder.build()
                    }
                }

                anims
            }
        }

        /**
         * Returns a single star animation. The newer ad_<type>_star_particles list is used when it
         * has entries. Only when it is missing or empty is the older ad_<type>_stars list read,
         * with most values fixed in code. In both cases element 0, the first row that qualified,
         * is returned.
         */
        @JvmStatic
        fun createStarParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): ParticleAnimation? {
            val strArray = if (document == null)
                    PackageResources.getPackageStringArray(
                        context,
                        packageName,
                        "ad_${type}_star_particles")
                else
                    getStringArrayValues(
                        "ad_${type}_star_particles",
                        document
                    )

            // An empty newer list counts as missing here. A newer list whose rows are all too
            // short does not trigger the older one, and anims[0] then yields null.
            val anim = if (strArray==null || strArray.isEmpty()){
                val strArray: Array<String>? = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            "ad_${type}_stars"
                        )
                    else
                        getStringArrayValues(
                            "ad_${type}_stars",
                            document
                        )

                val anims = if (strArray.isNullOrEmpty()){
                    null
                } else {
                    val anims = arrayOfNulls<ParticleAnimation?>(strArray.size)
                    var count = 0

                    for (str in strArray) {
                        val strArray = if (document == null)
                            PackageResources.getPackageStringArray(
                                context,
                                packageName,
                                str
                            )
                        else
                            getStringArrayValues(
                                str,
                                document
                            )
                        // Older rows need two fields, and field 0 is the top margin percent. The
                        // file names, sizes, alpha from 70 to 220, 25 particles, speed 0 and the
                        // 5000 and 3000 ms delays are all fixed here.
                        if (strArray != null && strArray.size >= 2) {
                            val builder = ParticleAnimation.ParticleAnimationBuilder(
                                context,
                                maxWidth,
                                maxHeight,
                                packageName
                            )
                            builder.setFilenames(arrayOf("star_1.png", "star_2.png", "star_3.png"))
                            builder.setParticleType(5)
                            builder.setFileDirectory(fileDirectory)
                            builder.setWindSpeed(direction)
                            builder.setWindDirection(speed)
                            builder.setTopMarginPercent(strArray[0].toInt())
                            builder.setBottomMarginPercent(15)
                            builder.setMinParticleSize(
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    "_2sdp"
                                )
                            )
                            builder.setMaxParticleSize(
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    "_6sdp"
                                )
                            )
                            builder.setMinAlpha255(70)
                            builder.setMaxAlpha255(220)
                            builder.setNumberOfParticles(25)
                            builder.setAverageParticleSpeed(0)
                            builder.setStartDelayMillis(5000L)
                            builder.setEndDelayMillis(3000L)

                            anims[count++] = builder.build()
                        }
                    }

                    anims
                }

                // Use the first, ignoring others
                anims?.get(0)
            } else {
                // Newer rows follow the createParticles layout for fields 0 to 9, with field 10 as
                // a start delay in whole seconds, so "4" gives 4000 ms.
                val anims = arrayOfNulls<ParticleAnimation?>(strArray.size)
                var count = 0
                for (str in strArray) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )
                    if (strArray != null && strArray.size >= 11) {
                        val builder = ParticleAnimation.ParticleAnimationBuilder(
                            context,
                            maxWidth,
                            maxHeight,
                            packageName
                        )
                        builder.setFilenames(strArray[0].split(",").toTypedArray())
                        builder.setParticleType(5)
                        builder.setFileDirectory(fileDirectory)
                        builder.setWindSpeed(direction)
                        builder.setWindDirection(speed)
                        builder.setTopMarginPercent(strArray[2].toInt())
                        builder.setBottomMarginPercent(strArray[3].toInt())
                        builder.setMinParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[4]
                            )
                        )
                        builder.setMaxParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[5]
                            )
                        )
                        builder.setMinAlpha255(strArray[6].toInt())
                        builder.setMaxAlpha255(strArray[7].toInt())
                        builder.setNumberOfParticles(strArray[8].toInt())
                        builder.setAverageParticleSpeed(strArray[9].toInt())
                        builder.setStartDelayMillis(strArray[10].toInt() * 1000L)
                        // Field 11 is read twice, as the end delay in seconds and as the draw
                        // order, so "3" gives 3000 ms and order 3. Because the end delay parses it
                        // with plain toInt first, a field 11 that is present must hold an integer,
                        // or the method throws before the order fallback is reached.
                        if (strArray.size > 11)
                            builder.setEndDelayMillis(strArray[11].toInt() * 1000L)
                        if (strArray.size > 11)
                            builder.setOrder(if (strArray[11].isEmpty()) -1 else strArray[11].toIntOrNull() ?: -1)

                        // Optional fields 12 to 14 fall back to 1, 10 and 30 for both empty and
                        // non-numeric text, because toIntOrNull returns null for the latter.
                        if (strArray.size > 12)
                            builder.setNumMeteorites(
                                if (strArray[12].isEmpty()) 1 else strArray[12].toIntOrNull() ?: 1)

                        if (strArray.size > 13)
                            builder.setMinFadeInOutSpeed(
                                if (strArray[13].isEmpty()) 10 else strArray[13].toIntOrNull() ?: 10)

                        if (strArray.size > 14)
                            builder.setMaxFadeInOutSpeed(
                                if (strArray[14].isEmpty()) 30 else strArray[14].toIntOrNull() ?: 30)

                        anims[count++] = builder.build()
                    }
                }

                // The list had entries, so the array is not empty and index 0 exists, but it holds
                // null when no row qualified.
                anims[0]
            }

            return anim
        }

        /**
         * Builds the fly particles of one scene, which createBackgroundData stores as
         * numLightningNodes, with particle type 7 and the shared sound player. Rows need 17
         * fields: the createParticles layout for 0 and 2 to 9, then 10 and 11 the start and end
         * delays in seconds, 12 the horizontal spread as a dimension name, 13 the vertical spread
         * and 14 the animation speed as floats, 15 the sound file name and 16 the volume from 0 to
         * 100. Optional fields 17 to 21 are the direction, the up-down Y and X distances, the
         * order and the sound start in milliseconds.
         */
        @JvmStatic
        fun createFlyParticles(
            context: Context,
            packageName: String,
            type: String,
            direction: Int,
            speed: Int,
            maxWidth: Int,
            maxHeight: Int,
            soundPlayer: BackgroundSoundPlayer,
            document: Document?,
            fileDirectory: String
        ): Array<ParticleAnimation?>? {
            val strArray = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${type}_fly_particles"
                )
            else
                getStringArrayValues(
                    "ad_${type}_fly_particles",
                    document
                )

            return if (strArray.isNullOrEmpty()){
                null
            } else {
                val anims = arrayOfNulls<ParticleAnimation?>(strArray.size)
                var count = 0

                for (str in strArray) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 17) {
                        val builder = ParticleAnimation.ParticleAnimationBuilder(
                            context,
                            maxWidth,
                            maxHeight,
                            packageName
                        )
                        builder.setFilenames(strArray[0].split(",").toTypedArray())
                        builder.setFileDirectory(fileDirectory)
                        builder.setAverageParticleSpeed(strArray[9].toInt())
                        builder.setWindSpeed(direction)
                        builder.setWindDirection(speed)
                        builder.setTopMarginPercent(strArray[2].toInt())
                        builder.setBottomMarginPercent(strArray[3].toInt())
                        builder.setMinAlpha255(strArray[6].toInt())
                        builder.setMaxAlpha255(strArray[7].toInt())
                        builder.setMinParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[4]
                            )
                        )
                        builder.setMaxParticleSize(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[5]
                            )
                        )
                        builder.setNumberOfParticles(strArray[8].toInt())
                        builder.setAverageParticleSpeed(strArray[9].toInt())
                        // Delays may be fractional text but are truncated to whole seconds before
                        // scaling: "2.7" gives 2000 ms and "0.5" gives 0.
                        builder.setStartDelayMillis(
                            strArray[10].toFloat().toInt() * 1000L
                        )
                        builder.setEndDelayMillis(
                            strArray[11].toFloat().toInt() * 1000L
                        )
                        builder.setHorizontalSpread(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[12]
                            )
                        )
                        builder.setVerticalSpread(strArray[13].toFloat())
                        builder.setAnimationSpeed(strArray[14].toFloat())
                        builder.setSoundPlayer(soundPlayer)
                        builder.setSoundFilename(strArray[15])
                        builder.setSoundVolume0To100(strArray[16].toInt())
                        builder.setParticleType(7)

                        if (strArray.size > 17)
                            // Empty direction text maps to -1, and any other value must be an
                            // integer.
                            builder.setDirection(if (strArray[17]=="") -1 else strArray[17].toInt())

                        if (strArray.size > 18)
                            builder.setUpDownMotionYDistance(
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    strArray[18]
                                )
                            )

                        if (strArray.size > 19)
                            builder.setUpDownMotionXDistance(
                                PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    strArray[19]
                                )
                            )

                        if (strArray.size > 20)
                            builder.setOrder(if (strArray[20].isEmpty()) -1 else strArray[20].toInt())

                        if (strArray.size > 21)
                            // The sound start is parsed as a Long in milliseconds, 0 when empty.
                            builder.setSoundStartMillis(if (strArray[21].isEmpty()) 0 else strArray[21]
                                    .toLong())

                        anims[count++] = builder.build()
                    }
                }

                anims
            }
        }

        /**
         * Builds image overlays from ad_<type>_planets rows of at least 11 fields. Field 0 is the
         * primary name and 1 the asset folder; 2 speed, 5 duration, 6 top margin and 7 and 8
         * offsets are dimension names; 3 is an alpha fraction and 4 the animation mode. Optional
         * fields 11 to 13 are the frame delay, gravity and anchor.
         */
        @JvmStatic
        fun createPlanets(
            context: Context,
            packageName: String,
            type: String,
            maxWidth: Int,
            maxHeight: Int,
            document: Document?,
            fileDirectory: String
        ): Array<BitmapOverlay?>? {
            val strArray = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${type}_planets"
                )
            else
                getStringArrayValues(
                    "ad_${type}_planets",
                    document
                )

            return if (strArray.isNullOrEmpty()) {
                null
            } else {
                val maps = arrayOfNulls<BitmapOverlay>(strArray.size)
                var count = 0
                for (str in strArray) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 11) {
                        val builder = BitmapOverlay.Builder(
                            context,
                            maxWidth,
                            maxHeight,
                            packageName
                        )
                        builder.setPrimaryName(strArray[0])
                        builder.setAssetFolder(strArray[1])
                        builder.setPathPrefix(fileDirectory)
                        builder.setSpeed(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[2]
                            )
                        )
                        // The alpha fraction is scaled to the range 0 to 255 without rounding, so
                        // "0.5" gives 127.5f.
                        builder.setAlpha2(strArray[3].toFloat() * 255)
                        builder.setDuration(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[5]
                            )
                        )
                        builder.setTopMargin(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[6]
                            )
                        )
                        builder.setLeftOffset(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[7]
                            )
                        )
                        builder.setTopOffset(
                            PackageResources.getPackageDimensionPixels(
                                context,
                                packageName,
                                strArray[8]
                            )
                        )
                        // values 9 and 10 are only validated as numbers
                        strArray[9].toInt()
                        strArray[10].toInt()
                        // Mode "2" turns looping on. Otherwise setAnimated gets true only for "1".
                        if (strArray[4] == "2") {
                            builder.enableLooping()
                        } else {
                            builder.setAnimated(strArray[4] == "1")
                        }

                        if (strArray.size > 11)
                            builder.setFrameDelay(
                                if (strArray[11].isEmpty()) -1 else strArray[11].toInt())

                        if (strArray.size > 12)
                            // Gravity is a dimension name, 0 when empty. The anchor that follows
                            // falls back to 0 for empty or non-numeric text.
                            builder.setGravity(
                                if (strArray[12].isEmpty()) 0 else PackageResources.getPackageDimensionPixels(
                                    context,
                                    packageName,
                                    strArray[12]
                                )
                            )

                        if (strArray.size > 13)
                            builder.setAnchor(if (strArray[13].isEmpty()) 0 else strArray[13].toIntOrNull() ?: 0)

                        maps[count++] = builder.build()
                    }
                }

                // Unlike the other factories, this result is compacted. Nulls from skipped rows
                // are removed, so its length equals the number of built overlays, and a list whose
                // rows all fail gives an empty array instead of null.
                maps.filterNotNull().toTypedArray() as Array<BitmapOverlay?>
            }
        }

        /**
         * Builds spinning objects from ad_<type>_spinning_objects rows, with the same 15-field
         * minimum and most of the positions used by createMovingObjects. The differences: field 6
         * is not read, every object gets setRandomStart, field 11 sets the spin direction instead
         * of a count, field 4 matters only when it is "2", and an optional field 19 sets the
         * iterations, 1 when empty.
         */
        @JvmStatic
        fun createSpinningObjects(
            maxWidth: Int,
            maxHeight: Int,
            context: Context,
            packageName: String,
            strType: String,
            assetsPath: String,
            soundPlayer: BackgroundSoundPlayer,
            document: Document?
        ): Array<SpinningObject?>? {
            val strings = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${strType}_spinning_objects"
                )
            else
                getStringArrayValues(
                    "ad_${strType}_spinning_objects",
                    document
                )

            return if (strings.isNullOrEmpty()){
                null
            } else {
                val objs = arrayOfNulls<SpinningObject?>(strings.size)
                var count = 0

                for (str in strings) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 15) {
                        val builder = SpinningObject.SpinningObjectBuilder(
                            context,
                            soundPlayer,
                            packageName,
                            maxWidth,
                            maxHeight
                        )

                        builder.setFileName(strArray[0])
                        builder.setFolder(assetsPath)
                        // values 1 and 2 are only validated as numbers
                        strArray[1].toInt()
                        strArray[2].toInt()
                        builder.setStartX(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[3])
                        )
                        builder.setSpeed(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[5])
                        )
                        builder.setLoop(strArray[7] == "1")
                        builder.setRandomStart()
                        builder.setRotationSpeed(
                            PackageResources.getPackageDimensionPixels(context, packageName, strArray[8])
                        )
                        builder.setStartOffset(
                            if (strArray[9].isEmpty()) 0 else
                                PackageResources.getPackageDimensionPixels(context, packageName, strArray[9])
                        )
                        builder.setDelay(if (strArray[10].isEmpty()) 0 else strArray[10].toInt())
                        // Field 11 must be an integer. 0 gives 0, and any other number, such as -1
                        // or 3, gives 1.
                        builder.setClockwise(if (strArray[11].toInt() == 0) 0 else 1)
                        builder.setWidthScale(if (strArray[12].isEmpty()) 1 else strArray[12].toInt())
                        builder.setHeightScale(if (strArray[13].isEmpty()) 1 else strArray[13].toInt())
                        builder.setZIndex(if (strArray[14].isEmpty()) -1 else strArray[14].toInt())
                        val strColorIdx = strArray[4]
                        if (strColorIdx == "2") {
                            builder.setStationary()
                        }

                        // optional values
                        if (strArray.size > 15)
                            builder.setPrimaryName(strArray[15])

                        if (strArray.size > 16)
                            // Here field 16 does have a default of 0 for empty text, unlike in
                            // createMovingObjects.
                            builder.setFrameDelay(if (strArray[16].isEmpty()) 0 else strArray[16].toInt())

                        if (strArray.size > 17)
                            builder.setMinAlpha(if (strArray[17].isEmpty()) 0 else strArray[17].toInt())

                        if (strArray.size > 18)
                            builder.setMaxAlpha(if (strArray[18].isEmpty()) 0 else strArray[18].toInt())

                        if (strArray.size > 19)
                            builder.setIterations(if (strArray[19].isEmpty()) 1 else strArray[19].toInt())

                        objs[count++] = builder.build()
                    }
                }

                objs
            }
        }

        @JvmStatic
        fun createSounds(
            context: Context,
            packageName: String,
            type: String,
            document: Document?,
            fileDirectory: String
        ): Array<SceneSound?>? {
            val strArray = if (document == null)
                PackageResources.getPackageStringArray(
                    context,
                    packageName,
                    "ad_${type}_sounds"
                )
            else
                getStringArrayValues(
                    "ad_${type}_sounds",
                    document
                )

            return if (strArray.isNullOrEmpty()) {
                null
            } else {
                // Each row becomes a SceneSound. Field 0 is a comma-separated list of file names,
                // fields 1 to 3 are flags true only for "1" (repeat, streamed, and an unused one),
                // field 4 is the volume percent, and fileDirectory is where the files are.
                val ovls = arrayOfNulls<SceneSound>(strArray.size)
                var count = 0
                for (str in strArray) {
                    val strArray = if (document == null)
                        PackageResources.getPackageStringArray(
                            context,
                            packageName,
                            str
                        )
                    else
                        getStringArrayValues(
                            str,
                            document
                        )

                    if (strArray != null && strArray.size >= 5) {
                        val builder = SceneSound.Builder()
                        // Splitting on commas always yields at least one element, so parts[0]
                        // exists even for empty text, which gives one empty file name.
                        val parts = strArray[0].split(",").toTypedArray()
                        builder.setRepeat(strArray[1] == "1")
                        builder.setStreamed(strArray[2] == "1")
                        builder.setShadow(strArray[3] == "1")
                        builder.setVolumePercent(strArray[4].toInt())
                        builder.setFileDirectory(fileDirectory)
                        if (parts.size > 1)
                            // More than one name is spread into the vararg, and a single name is
                            // passed on its own.
                            builder.setFileNames(*parts)
                        else
                            builder.setFileNames(parts[0])

                        // The SceneSound is created directly from the builder instead of through a
                        // build call.
                        ovls[count++] = SceneSound(builder)
                    }
                }

                ovls
            }
        }

        /**
         * Chooses the scene name for a weather condition and builds its data with
         * createBackgroundData. Every branch dereferences context with !!, so a null context
         * throws NullPointerException before any data is read. The day or night suffix is added to
         * every scene name except the one for code 0.
         */
        @JvmStatic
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
            // rainChance is capped at 170 and an exact 0 is raised to 1, so the scaled amount is
            // never 0 for those inputs. Negative values pass through unchanged.
            if (pc > 170) pc = 170f
            if (pc == 0f) pc = 1f
            // correctedAmount is pc * 170 / 65, truncated: 50 gives 130 (from 130.77), 1 gives 2,
            // and 170 gives 444.
            val correctedAmount = (pc * 170 / 65).toInt()
            val suffix = if (isNightIcon) "_night" else "_day"

            // Codes not listed, such as 1, 3, 41, 47, 49 to 52 and 55, fall through to clear. The
            // grouping differs from the icon and background tables: 44 is storm_heavy here but is
            // grouped with 16 and 20 there, and 35 is fog here but sandstorm there.
            return when (conditionCode) {
                // Code 0 passes an empty suffix, so its condition name is the plain unavailable,
                // with no day or night variant.
                0 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "unavailable", ""
                )

                2, 4, 6 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "cloudy_partly", suffix
                )

                5, 9 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "cloudy_mostly", suffix
                )

                7, 8 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "cloudy", suffix
                )

                10, 42 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain_chance", suffix
                )

                11, 13, 56 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain_light", suffix
                )

                12 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain", suffix
                )

                14, 15, 17, 18 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "rain_heavy", suffix
                )

                16, 20 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "storm_change", suffix
                )

                19, 21, 43, 44, 45 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "storm_heavy", suffix
                )

                22 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "thunderstorm", suffix
                )

                23 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_chance", suffix
                )

                24 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_light", suffix
                )

                25 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow", suffix
                )

                26, 27 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_heavy", suffix
                )

                28, 29, 30, 31 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_hail", suffix
                )

                32, 33, 46 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_icy", suffix
                )

                34, 35, 36, 37, 38, 54 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "fog", suffix
                )

                39 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "snow_flurries", suffix
                )

                40 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "storm_sand", suffix
                )

                48, 53 -> createBackgroundData(
                    context, packageName,
                    isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                    width, height, "windy", suffix
                )

                else ->           // all other conditions use the clear background
                    createBackgroundData(
                        context, packageName,
                        isNightIcon, WeatherUtils.isLandscape(context!!), withSound, correctedAmount, density,
                        width, height, "clear", suffix
                    )
            }
        }

        /**
         * Resolves where a scene's data lives, calls every factory for it and collects the results
         * into BackgroundData. theme carries the scene name from selectBackground and
         * backgroundBaseName the _day or _night suffix. Together they form conditionName, for
         * example rain_day, from which every factory key is built. rainAmount and density travel
         * in the factories' direction and speed slots.
         */
        @JvmStatic
        fun createBackgroundData(
            context: Context?, themePackageName: String,
            isNightIcon: Boolean, isLandscape: Boolean, withSound: Boolean,
            rainAmount: Int, density: Int, width: Int, height: Int, theme: String,
            backgroundBaseName: String
        ): BackgroundData {
            var resourcePackage = themePackageName
            // This player is built on themePackageName instead of resourcePackage, and the fly
            // particles and the moving and spinning objects all share it.
            val thunderSoundPlayer = BackgroundSoundPlayer(context!!, themePackageName)

            // get themes module name and prefix
            var backgroundName = ""
            val prefix = PrefsManager.getInstance()
                .readString(context, "weatherBackgroundAssetPrefixName", "")
            val moduleName = PrefsManager.getInstance()
                .readString(context, "weatherBackgroundModuleName", "")
            // assetsPath is "" when the module is not installed, which makes localFilePath "/"
            // below.
            val assetsPath = assetPackPath(context!!, moduleName)

            // get preview file, if any
            var previewFile: Document? = null
            var localFilePath = ""
            // A non-empty prefix switches the whole scene to asset-pack data. The document name is
            // prefix + _anim_data + suffix + _ + scene, so prefix p, suffix _day and scene rain
            // give p_anim_data_day_rain. With no prefix there is no document, localFilePath stays
            // "" and all lookups go to themePackageName.
            if (prefix.isNotEmpty()) {
                val resourceFileName = prefix + "_anim_data" + backgroundBaseName + "_" + theme
                localFilePath = "$assetsPath/"
                previewFile = loadResourceDocument(context, localFilePath + resourceFileName)
                // resourcePackage switches to this app even if the document fails to load. A null
                // document then makes every lookup fall back to this app's string arrays instead
                // of the theme package's.
                resourcePackage = context.packageName
            }
            val conditionName = theme + backgroundBaseName

            // get the name for the background drawable
            val key = "ad_${conditionName}_background"
            // The key is ad_<condition>_background, such as ad_rain_day_background.
            val backgroundResourceName: String? = if (previewFile == null) {
                PackageResources.getPackageString(context, resourcePackage, key)
            } else {
                getStringResourceValue(key, previewFile)
            }
            if (backgroundResourceName != null && backgroundResourceName.isNotEmpty()) {
                if (prefix.isEmpty()) {
                    // Without a prefix the file name is bg_, then d_ or n_, then the name, then
                    // _land or _port, then .jpg, so the name clouds1 at night in portrait gives
                    // bg_n_clouds1_port.jpg. When no background key is found, backgroundName stays
                    // empty.
                    backgroundName = "bg_" + (if (isNightIcon) "n_" else "d_") + backgroundResourceName +
                        (if (isLandscape) "_land" else "_port") + ".jpg"
                } else {
                    // With prefix p, a value of p_clouds1 by day in landscape gives
                    // p_bg_d_clouds1_land.jpg. removePrefix leaves a name without p_ unchanged, so
                    // clouds1 gives the same result.
                    backgroundName = prefix + "_bg_" + (if (isNightIcon) "n_" else "d_") +
                        backgroundResourceName.removePrefix("${prefix}_") +
                        (if (isLandscape) "_land" else "_port") + ".jpg"
                }
            }

            // the name of the background xml is looked up, but not used
            val keyXml = "ad_${conditionName}_background_xml"
            if (previewFile == null) {
                PackageResources.getPackageString(context, resourcePackage, keyXml)
            } else {
                getStringResourceValue(keyXml, previewFile)
            }

            // get cloud layers
            val cloudLayers = createCloudLayers(
                context, resourcePackage, conditionName, rainAmount, density,
                width, height, previewFile, localFilePath
            )

            // lightning nodes
            val numLightningNodes = createFlyParticles(
                context, resourcePackage, conditionName, rainAmount, density,
                width, height, thunderSoundPlayer, previewFile, localFilePath
            )

            // planets
            val planets = createPlanets(
                context, resourcePackage, conditionName,
                width, height, previewFile, localFilePath
            )

            // snow nodes
            val snowNodes = createSnowParticles(
                context, resourcePackage, conditionName, rainAmount, density,
                width, height, previewFile, localFilePath
            )

            // snow flurry nodes
            val snowFlurryNodes = createSnowFlurryParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // raindrop nodes
            val raindropNodes = createRaindropParticle(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // dust nodes
            val dustNodes = createDustParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // star nodes
            val particleInfoList = createStarParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // objects
            val objectData = createObjects(
                context, resourcePackage, conditionName, width, height,
                previewFile, localFilePath
            )


            // moving objects
            val movingObjects = createMovingObjects(
                width, height, context, resourcePackage, conditionName,
                localFilePath, thunderSoundPlayer, previewFile
            )


            // spinning objects
            val spinningObjects = createSpinningObjects(
                width, height, context, resourcePackage, conditionName,
                localFilePath, thunderSoundPlayer, previewFile
            )

            // thunder
            val thunderSoundPlayer2: BackgroundSoundPlayer? =
                if (withSound) BackgroundSoundPlayer(context, resourcePackage) else null
            // A second player is created, on resourcePackage, only when withSound is set, and
            // thunder gets null otherwise. The other sound users keep the shared player either
            // way.
            val thunder = createThunder(
                width, height, context, resourcePackage, conditionName,
                localFilePath, thunderSoundPlayer2, previewFile
            )

            // raindrops
            val rainNodes = createRainParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // white clusters
            val clusterNodes = createClusterParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // leaves
            val leafNodes = createLeafParticles(
                context, resourcePackage, conditionName, rainAmount,
                density, width, height, previewFile, localFilePath
            )

            // sounds
            val sounds = createSounds(
                context, resourcePackage, conditionName,
                previewFile, localFilePath
            )


            // localFilePath is passed along as well: it is "" with package resources, and the
            // asset folder followed by "/" when a prefix is set.
            return BackgroundData(
                backgroundName, resourcePackage, cloudLayers,
                numLightningNodes, planets, snowNodes, snowFlurryNodes,
                raindropNodes, dustNodes, particleInfoList, objectData,
                movingObjects, spinningObjects, thunder, rainNodes,
                clusterNodes, leafNodes, sounds, localFilePath
            )
        }

        /**
         * Delivers a coroutine failure to the CoroutineExceptionHandler in context when one is
         * installed, and to ExceptionHandlers.handleException otherwise. If the installed handler
         * itself throws, that failure is reported instead. When it is a different object from the
         * original exception, it is wrapped in a RuntimeException with the original added as
         * suppressed, so neither is lost.
         */
        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            try {
                val handler = context[CoroutineExceptionHandler]
                if (handler != null) {
                    handler.handleException(context, exception)
                    // Returning here keeps the exception from also reaching the fallback handler
                    // at the end.
                    return
                }
            } catch (throwable: Throwable) {
                // Occurs when an exception was erroneously thrown in a CoroutineExceptionHandler
                val e = if (exception === throwable) exception else {
                    RuntimeException("Exception while trying to handle coroutine exception", throwable).apply {
                        addSuppressed(exception)
                    }
                }
                ExceptionHandlers.handleException(context, e)
                return
            }
            ExceptionHandlers.handleException(context, exception)
        }
    }

}
