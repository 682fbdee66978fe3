/*
 * Builds the list of background packs for the selection screen from a JSON array kept in
 * AppSettings, with a built-in JSON array of five packs as the fallback. Both arrays are parsed
 * with Gson into ThemeInfo objects. The built-in array is parsed first, so it is ready to return
 * when the settings JSON is absent, shorter or unparsable. Callers get a raw List and cast each
 * entry to ThemeInfo, as the adapter does when matching a pack by package name.
 */
package com.zalrotra.digitalclockweather.skinning.weatherbackgrounds;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import app.core.AppSettings;
import app.core.TaggedLogger;
import app.core.ThemeInfo;

/**
 * Stateless holder for the one static loader; nothing is cached, so each call reads settings and
 * parses both arrays again.
 */
public final class WeatherBackgroundsData {
    /**
     * Returns the settings list only when it parses to a non-null list at least as long as the
     * built-in one, and the built-in list otherwise. Returns null only if something throws before
     * the built-in array has been parsed.
     */
    public static List loadBackgroundList() {
        List<ThemeInfo> fromFallback = null;
        try {
            // A failure here happens before fromFallback is assigned, so the catch below then
            // returns null rather than the built-in list.
            var jsonString = AppSettings.getInstance().getAnimatedBackgroundsJson();
            Gson gson = new GsonBuilder().create();

            // The keys must match the ThemeInfo members Gson fills; by default Gson skips keys
            // that match no field. themeId values run from 51 to 55, one per pack, and the adapter
            // finds an entry by packageName.
            var fallback = "[\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.realistic\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/realistic.jpg?alt=media&token=YOUR_TOKEN\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"mpjKUb-daFw\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 51,\n" +
                    "    \"moduleName\": \"themePackRealistic\",\n" +
                    "    \"assetPrefix\": \"realistic\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.halloween\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/halloween.jpg?alt=media&token=YOUR_TOKEN\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Animated Halloween backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"D3ZPeRHSc6Q\",\n" +
                    "    \"requiresPremium\": false,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 52,\n" +
                    "    \"moduleName\": \"themePackHalloween\",\n" +
                    "    \"assetPrefix\": \"hal\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.cityscape\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/cityscape.jpg?alt=media&token=YOUR_TOKEN\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Cityscape animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"4Bcbembv_tA\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 53,\n" +
                    "    \"moduleName\": \"themePackCityscape\",\n" +
                    "    \"assetPrefix\": \"city\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.halloweenv2\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/cityscape_halloween_preview.jpg?alt=media&token=YOUR_TOKEN\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Halloween V2 animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"ja5JhMj0Eas\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 54,\n" +
                    "    \"moduleName\": \"themePackHalloweenv2\",\n" +
                    "    \"assetPrefix\": \"halv2\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"net.elrilin.weather.backgrounds.animated.christmas\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/christmas_preview.jpg?alt=media&token=YOUR_TOKEN\",\n" +
                    "    \"backColor\": \"ffffffff\",\n" +
                    "    \"headerBackColor\": \"ffffffff\",\n" +
                    "    \"headerTextColor\": \"ff000000\",\n" +
                    "    \"footerBackColor\": \"ffffffff\",\n" +
                    "    \"footerTextColor\": \"ff000000\",\n" +
                    "    \"footerText\": \"Christmas animated backgrounds\",\n" +
                    "    \"previewVideoUrl\": \"XpkNFNVuq0A\",\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": true,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"themeId\": 55,\n" +
                    "    \"moduleName\": \"themePackChristmas\",\n" +
                    "    \"assetPrefix\": \"xmas\"\n" +
                    "  }\n" +
                    "]";

            // The anonymous TypeToken subclass keeps the generic type List<ThemeInfo>, so Gson
            // builds ThemeInfo objects instead of generic maps.
            Type type = new TypeToken<List<ThemeInfo>>() {
            }.getType();
            // Parsed before the settings JSON so that a parse error in the settings JSON still
            // leaves this list for the catch block to return.
            fromFallback = (List<ThemeInfo>) gson.fromJson(fallback, type);

            // the remote list is used unless it is missing or shorter than the built-in one
            var list = (List<ThemeInfo>) gson.fromJson(jsonString, type);
            if (list != null) {
                // With the five built-in entries, a settings list of 3 returns the built-in list,
                // while a settings list of 5 or 6 is returned as is. Entries inside the settings
                // list are not checked and may be null.
                if (list.size() < fromFallback.size()) {
                    return fromFallback;
                } else {
                    return list;
                }
            } else {
                return fromFallback;
            }
        } catch (Exception e) {
            // Catches JSON syntax errors from the settings string as well as settings access
            // failures, logs them, and does not rethrow.
            TaggedLogger.tree.logException(e);
            return fromFallback;
        }
    }
}
