/*
 * Produces the list of weather icon pack descriptors, as ThemeInfo2 objects, by parsing two JSON
 * arrays with Gson: one stored in app settings and one embedded in the code as a string literal.
 * The embedded array is parsed first and serves as the fallback, and the settings array takes its
 * place only when it parses to a non-null list with at least as many entries. No state is kept
 * between calls, so each call reads the settings again and parses both arrays from scratch. JSON
 * syntax errors are logged and swallowed rather than thrown, so callers get either a list or null.
 */
package com.zalrotra.digitalclockweather.skinning.weathericons;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;
import app.core.TaggedLogger;
import app.core.ThemeInfo2;

/**
 * Declared final with only a static method and no fields, so nothing is cached or shared between
 * calls. Every call builds a new Gson instance, reads the settings again and returns a newly
 * parsed list, so callers that need the packs often pay the parsing cost each time. A change to
 * the stored JSON takes effect on the next call with no reset step. Callers receive a raw List and
 * must cast each element to ThemeInfo2 themselves.
 */
public final class WeatherIconPackLoader {

    /**
     * Returns the list of weather icon packs. The remote list is used when it parses and is at
     * least as long as the built-in list, and the built-in list is used otherwise. The result is
     * null only when the built-in JSON throws a syntax error. The raw List type hides the element
     * type from callers, but every element is a ThemeInfo2.
     */
    public static List loadIconPacks() {
        // Declared before the try so that the return after the catch can see it, and set to null
        // so the method has a defined result if the built-in parse throws before anything is
        // assigned. It changes at most twice: first to the parsed built-in list, then possibly to
        // the remote list. Once the built-in parse succeeds it is never set back to null, because
        // the only later assignment is guarded by a null check. That is what keeps the fallback in
        // place when the remote parse fails afterwards.
        List<ThemeInfo2> weatherIconsData = null;
        // The handler below catches only JsonSyntaxException, so any other exception thrown in
        // this block passes to the caller uncaught. An example is one raised by the settings call.
        // Putting the built-in parse and the remote parse in one block lets a single handler cover
        // both. It also means the order of statements inside the block decides which list survives
        // an error, as traced at the two parse calls below.
        try {
            // Reads the remote pack list as a raw JSON string from the settings singleton. It is
            // only parsed after the built-in list, further down. Its content is not checked here.
            // A null value or the JSON literal null is caught by the null check after parsing, and
            // a malformed string ends in the catch block, so no guard is needed at this point. The
            // value is read once per call, so whatever the settings hold when the call starts is
            // what gets compared.
            String json = AppSettings.getInstance().getWeatherIconsJson();

            // A builder with no options gives default Gson behaviour. JSON keys map to
            // ThemeInfo2 fields by name, keys with no matching field are skipped, and fields
            // missing from the JSON keep their Java defaults.
            Gson gson = new GsonBuilder().create();

            // default file
            String jsonDefault = "[\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.tiempo\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/36-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/36-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"a9acb7\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Tiempo\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 36,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackTiempo\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.bonjo\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/51-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/51-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"0d3d65\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Bonjo\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 51,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackBonjo\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.excentric\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/37-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/37-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"31a0a4\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Excentric\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 37,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackExcentric\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.yogi\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/53-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/53-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"5b4d6a\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Yogi\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 53,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackYogi\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.signal\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/39-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/39-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"1f041d\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Signal\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 39,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackSignal\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.fluffy\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/49-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/49-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"457b80\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Fluffy\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 49,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackFluffy\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.caramel\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/47-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/47-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"55078b\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Caramel\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 47,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackCaramel\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.spacey\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/46-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/46-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"3b3c47\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Spacey\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 46,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackSpacey\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.candy\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/48-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/48-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"bd2368\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Candy\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 48,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackCandy\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.boju.a01\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/35-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/35-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"003984\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Boju\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 35,\n" +
                    "    \"requiresPremium\": false,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackBoju\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.eclipse\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/58-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/58-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"0c1337\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Eclipse\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 58,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackEclipse\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.livo\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/59-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/59-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"4d712b\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Livo\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 59,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackLivo\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.miconx1\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/68-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/68-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"247d7d\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Micon X\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 68,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackMiconX1\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.micon.beatb\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/67-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/67-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"26518c\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Micon Beat B\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 67,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackBeatB\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.micona\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/60-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/60-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"784e6f\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Micon A\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 60,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackMiconA\"\n" +
                    "  },\n" +
                    "  {\n" +
                    "    \"packageName\": \"com.zalrotra.weather.icons.magik\",\n" +
                    "    \"previewImage\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/50-preview.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"previewImageSquare\": \"https://firebasestorage.googleapis.com/v0/b/YOUR_FIREBASE_PROJECT.appspot.com/o/50-preview-square.png?alt=media&token=YOUR_DOWNLOAD_TOKEN\",\n" +
                    "    \"backColor\": \"162976\",\n" +
                    "    \"headerBackColor\": \"00000000\",\n" +
                    "    \"headerTextColor\": \"ffffffff\",\n" +
                    "    \"footerBackColor\": \"00000000\",\n" +
                    "    \"footerTextColor\": \"ffffffff\",\n" +
                    "    \"footerText\": \"Magik\",\n" +
                    "    \"isWhiteBased\": false,\n" +
                    "    \"themeNo\": 50,\n" +
                    "    \"requiresPremium\": true,\n" +
                    "    \"isAnimated\": false,\n" +
                    "    \"isFeatured\": false,\n" +
                    "    \"version\": 1,\n" +
                    "    \"moduleName\": \"iconPackMagik\"\n" +
                    "  }\n" +
                    "]";
            // The anonymous TypeToken subclass keeps the element type after erasure. Without it,
            // Gson would fill the list with generic maps, and the cast to ThemeInfo2 would
            // fail later at the point of use.
            Type listType = new TypeToken<ArrayList<ThemeInfo2>>() {
            }.getType();
            // This parse must come before the remote one. If the remote string then throws a
            // syntax error, control jumps to the catch with this variable already holding the
            // built-in packs, so the method still returns a usable list. If the two parse calls
            // were swapped, a malformed remote payload would skip this line and the method would
            // return null. Because the input is a fixed literal, this step yields the same packs
            // in the same array order on every call. Its size is the bar the remote list has to
            // meet below.
            weatherIconsData = gson.fromJson(jsonDefault, listType);

            // Parses the settings string with the same Gson instance and list type, so both lists
            // hold ThemeInfo2 elements with the same field mapping. The result goes into a
            // separate variable so the built-in list is not overwritten before the two are
            // compared. Gson returns null for a null string or the JSON literal null, and the
            // check below treats that as no remote list. A string that is not valid JSON throws
            // here and skips the comparison entirely, which leaves the built-in list as the
            // result.
            List<ThemeInfo2> wd = gson.fromJson(json, listType);

            // the remote list replaces the built-in one only if it has at least as many packs
            if (wd != null) {
                // Only the entry count is compared, and the entries themselves are never
                // inspected. With the 16 built-in packs, a remote list of 15 packs is dropped and
                // the built-in one is kept. A remote list of 16 or 20 replaces it, since the test
                // is >= and an equal count wins. An empty remote array parses to a non-null list
                // of size 0, so it can never win. Calling size on weatherIconsData depends on the
                // built-in parse above having returned a non-null list.
                if (wd.size() >= weatherIconsData.size()) {
                    // Replaces the whole list rather than merging the two. A pack that is in the
                    // built-in list but not in the remote one is missing from the result, and
                    // packs appear in the remote array's order. The two lists are never matched by
                    // package name or number. So a field that a remote entry omits keeps its Java
                    // default, not the value from the matching built-in entry. From here on the
                    // built-in list is no longer referenced and is not returned.
                    weatherIconsData = wd;
                }
            }

        } catch (JsonSyntaxException e) {
            // Logs the exception, then lets execution fall through to the return, so callers never
            // see a JsonSyntaxException from this method. Which list is returned depends on how
            // far the try got before the throw: a failure in the remote parse keeps the built-in
            // list, because it was assigned first. The exception is not rethrown or wrapped, so
            // this log entry is the only sign that the settings string was rejected and the
            // built-in packs were used.
            TaggedLogger.tree.logException(e);
            // A syntax error in either string lands here. A malformed remote payload leaves the
            // built-in list in place; only a malformed built-in literal leaves the result null.
            // Callers must treat a null result as "no packs available".
        }

        // Apart from a syntax error in the built-in literal this is never null, because it is a
        // non-empty array that parses to 16 packs.
        return weatherIconsData;
    }
}
