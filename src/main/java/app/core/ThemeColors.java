/*
 * Holds one theme's values as mutable public fields that a loader assigns and drawing code reads
 * directly; no method keeps them consistent. The background fields, skin through themeKey,
 * describe how the backdrop is drawn. The text and card fields below keep fixed defaults. The
 * scene colours colorTop to colorBorder start at 0, which as an ARGB int is fully transparent
 * black, so any the loader leaves unset draw nothing visible.
 */
package app.core;

import android.graphics.Color;

/**
 * The current weather-background theme: its skin id and package, and the colours the forecast
 * screens draw with. WeatherBackgrounds fills one shared instance from the theme's skin array;
 * fields the array does not set keep the defaults below, which suit the default dark background.
 */
public class ThemeColors {
    /** Theme (skin) id; 0 is the default, 51 and up are animated packs. */
    public int skin = 0;
    /** Package the theme's resources come from; empty for the app's own. */
    public String packageName = "";
    public String title = "";
    /** "gradient" draws startColor..endColor; anything else draws startColor alone. */
    public String type = "";
    public int startColor = Color.BLACK;
    /** 0 means a two-colour gradient. */
    public int centerColor = 0;
    public int endColor = Color.BLACK;
    public int colorTop;
    public int colorBottom;
    public int colorSunrise;
    public int colorSunset;
    public int colorDay;
    public int colorNight;
    public int colorMorning;
    public int colorEvening;
    public int colorCloud;
    public int colorRain;
    public int colorSnow;
    public int colorFog;
    public int colorStar;
    public int colorMoon;
    public int colorSun;
    public int colorHaze;
    public int colorDust;
    public int colorShade;
    public int colorGlow;
    public int colorBorder;
    /** Skin-array field 28: the theme needs premium. */
    public boolean isPremium = false;
    /** Skin-array field 29: the theme is new. */
    public boolean showEffects = false;
    public String themeKey = "";

    /**
     * The extended skin format carries the premium flag in field 30, marked like the other flags
     * with the exact text "*1".
     */
    public static boolean matchesTheme(int skin, String key) {
        // Only the exact text "*1" counts: "*0", " *1" with a space, or null all give false, and
        // the skin id has no effect on the answer.
        return "*1".equals(key);
    }

    // Colours the forecast pages and cards draw with (CD). The skin array does not carry them, so
    // they keep these defaults, made for the default dark background: white text, dimmed labels,
    // a light-blue "more" link and a translucent dark card background.
    public int textColor = Color.WHITE;
    public int titleColor = Color.WHITE;
    public int highlightColor = Color.WHITE;
    /**
     * An alpha of 0xB3 is 179 of 255, about 70% opacity, so labels read as dimmed white over the
     * backdrop.
     */
    public int labelColor = 0xB3FFFFFF;
    public int valueColor = Color.WHITE;
    public int moreColor = 0xFF81D4FA;
    public int sunTimesColor = 0xFFFFD54F;
    public int chillColor = 0xFFB3E5FC;
    public int speedColor = Color.WHITE;
    public int timeTextColor = 0xB3FFFFFF;
    public int dayTextColor = 0xFFFFD54F;
    public int cautionColor = 0xFFFFA000;
    public int dangerColor = 0xFFD32F2F;
    public int lineColor = Color.WHITE;
    public int secondaryColor = 0xFFFFD54F;
    public int defaultColor = 0xB3FFFFFF;
    public int selectedColor = 0x33FFFFFF;
    /**
     * An alpha of 0x33 is 51 of 255, about 20%, so cards darken the backdrop only slightly.
     */
    public int cardBackgroundColor = 0x33000000;
    /** Alpha of the theme's card overlay; 0 means none. */
    public int alpha = 0;
}
