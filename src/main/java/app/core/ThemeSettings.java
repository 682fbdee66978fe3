/*
 * Keeps one process-wide widget-skin object. The first getInstance call builds it and loads every
 * field from preferences; later calls return the same object without reading again. Callers change
 * the public fields and then call save, and load and save must use the same keys in the same
 * argument order. The time, date and AM/PM colours are never stored on their own; both load and
 * save copy them from the text colour.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;

/**
 * The widget skin in use: which theme package and image prefix the widget background comes from,
 * and the skin's colours. WidgetThemeSelectionActivity fills it in and saves it; the widget reads it
 * on every update. Stored in the app's preferences; the default is the built-in skin 1 with white
 * text on the clock_flip_01 layout.
 */
public final class ThemeSettings {

    private static ThemeSettings instance;

    public int themeId = 1;
    public String title = "";
    public String packageName = "";
    /** Prefix of the skin's images: "<backgroundImage>_back" is the widget background. */
    public String backgroundImage = "";
    /** Widget layout: 1 clock_flip_01 (default) ... 11 clock_flap_dark_01, see ClockWidgetUpdater. */
    public int layoutStyle = 1;
    public int textColor = Color.WHITE;
    public int timeColor = Color.WHITE;
    public int dateColor = Color.WHITE;
    public int amPmColor = Color.WHITE;
    public int fontSize = 0;
    public int dateTileColor = Color.WHITE;
    public int timeBackColor = Color.WHITE;
    public int dayTileColor = Color.WHITE;
    public int highlightColor = Color.WHITE;

    private ThemeSettings() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build and load two
     * objects. Every caller shares this one object, so a field changed by one screen is seen by
     * all callers before any save.
     */
    public static synchronized ThemeSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeSettings();
            instance.load(context);
        }
        return instance;
    }

    void load(Context context) {
        PrefsManager prefs = PrefsManager.getInstance();
        // The theme id is kept as a string, "1" by default, while the other numbers use readInt; a
        // result of 0 is replaced by skin 1 on the next line.
        themeId = AppLogger.parseIntOrZero(prefs.readString(context, "theme", "1"));
        if (themeId == 0) themeId = 1;
        title = prefs.readString(context, "themeTitle", "");
        // The default here is the app's own package name, not the empty string the field starts
        // with.
        packageName = prefs.readString(context, "themePackageName", context.getPackageName());
        backgroundImage = prefs.readString(context, "themeBackgroundImage", "");
        // readInt takes the default before the key, the reverse of readString. This matches the
        // value-then-key order of writeInt in save.
        layoutStyle = prefs.readInt(context, 1, "themeLayoutStyle");
        textColor = prefs.readInt(context, Color.WHITE, "themeTextColor");
        // A skin has one text colour, used for the time, the date and the AM/PM marker.
        timeColor = textColor;
        dateColor = textColor;
        amPmColor = textColor;
        fontSize = prefs.readInt(context, 0, "themeFontSize");
        dateTileColor = prefs.readInt(context, Color.WHITE, "themeDateTileColor");
        timeBackColor = prefs.readInt(context, Color.WHITE, "themeTimeBackColor");
        dayTileColor = prefs.readInt(context, Color.WHITE, "themeDayTileColor");
        highlightColor = prefs.readInt(context, Color.WHITE, "themeHighlightColor");
    }

    /** Stores the skin; the text colour also becomes the time, date and AM/PM colour. */
    public void save(Context context) {
        timeColor = textColor;
        dateColor = textColor;
        amPmColor = textColor;
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeString(context, "theme", "" + themeId);
        prefs.writeString(context, "themeTitle", title);
        prefs.writeString(context, "themePackageName", packageName);
        prefs.writeString(context, "themeBackgroundImage", backgroundImage);
        prefs.writeInt(context, layoutStyle, "themeLayoutStyle");
        prefs.writeInt(context, textColor, "themeTextColor");
        prefs.writeInt(context, fontSize, "themeFontSize");
        prefs.writeInt(context, dateTileColor, "themeDateTileColor");
        prefs.writeInt(context, timeBackColor, "themeTimeBackColor");
        prefs.writeInt(context, dayTileColor, "themeDayTileColor");
        prefs.writeInt(context, highlightColor, "themeHighlightColor");
    }
}
