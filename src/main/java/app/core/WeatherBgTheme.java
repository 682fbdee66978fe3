/*
 * Immutable description of one background choice, built through a single long positional
 * constructor and read through public final fields. One class covers both kinds of entry, and
 * moduleName decides which kind it is. isInstalled asks the ModuleChecker passed to it whether a
 * pack's module is on the device. Nothing here loads images or reads resources.
 */
package app.core;

/**
 * One weather background on the background selection screen: a skin from the app's own
 * resources (string array "wb_skin_<id>": name, background type, colours, flags), or a pack of
 * the animated-backgrounds catalogue that comes as an asset-pack module.
 */
public final class WeatherBgTheme {
    /** The skin id stored in "weatherBackgroundTheme". */
    public final int id;
    public final String packageName;
    public final boolean premium;
    public final boolean isNew;
    public final String themeName;
    /** "gradient", a drawable name of packageName, or "na"/"" for a plain primary colour. */
    public final String backgroundType;
    /** Top and bottom of the preview; tertiaryColor (middle stop) is 0 = none. */
    public final int primaryColor;
    public final int secondaryColor;
    public final int tertiaryColor;
    /** The skin's colours (fields 2 to 23; fields 8 and 9 are not kept). */
    public final int fontColor;
    public final int timeColor;
    public final int dateColor;
    public final int locationColor;
    public final int conditionColor;
    public final int temperatureColor;
    public final int loTempColor;
    public final int feelsLikeColor;
    public final int humidityColor;
    public final int pressureColor;
    public final int uvIndexColor;
    public final int hiTempColor;
    public final int windColor;
    public final int dewPointColor;
    public final int visibilityColor;
    public final int precipitationColor;
    public final int sunriseColor;
    public final int sunsetColor;
    public final int forecastColor;
    public final int shadowColor;
    public final String wallpaperCredit;
    /** Asset-pack module of a catalogue pack; empty for the app's own skins. */
    public final String moduleName;
    /** Prefix of the skin file in the module ("<assetPrefix>_background_packs"). */
    public final String assetPrefix;
    /** App version the pack needs. */
    public final int requiredVersion;

    /**
     * The 22 colours c0 to c21 are fields 2 to 23 of the skin array in order, so cN is field N +
     * 2: c5, field 7, is temperatureColor and c8, field 10, is loTempColor. c6 and c7 are accepted
     * but stored nowhere. Because the arguments are positional ints, a shifted argument still
     * compiles and colours the wrong item.
     */
    public WeatherBgTheme(int id, String packageName, boolean premium, boolean isNew, String themeName, String backgroundType,
                          int c0, int c1, int c2, int c3, int c4, int c5, int c6, int c7, int c8, int c9, int c10,
                          int c11, int c12, int c13, int c14, int c15, int c16, int c17, int c18, int c19, int c20, int c21,
                          String wallpaperCredit, String moduleName, String assetPrefix, int requiredVersion) {
        this.id = id;
        this.packageName = packageName;
        this.premium = premium;
        this.isNew = isNew;
        this.themeName = themeName;
        this.backgroundType = backgroundType;
        this.fontColor = c0;
        this.timeColor = c1;
        this.dateColor = c2;
        this.locationColor = c3;
        this.conditionColor = c4;
        this.temperatureColor = c5;
        this.loTempColor = c8;
        this.feelsLikeColor = c9;
        this.humidityColor = c10;
        this.pressureColor = c11;
        this.uvIndexColor = c12;
        this.hiTempColor = c13;
        this.windColor = c14;
        this.dewPointColor = c15;
        this.visibilityColor = c16;
        this.precipitationColor = c17;
        this.sunriseColor = c18;
        this.sunsetColor = c19;
        this.forecastColor = c20;
        this.shadowColor = c21;
        // The preview's top and bottom reuse c0 and c1, the same values as fontColor and
        // timeColor, and the middle stop is always 0.
        this.primaryColor = c0;
        this.secondaryColor = c1;
        this.tertiaryColor = 0;
        this.wallpaperCredit = wallpaperCredit;
        this.moduleName = moduleName;
        this.assetPrefix = assetPrefix;
        this.requiredVersion = requiredVersion;
    }

    /** A catalogue pack (from the built-in list or Remote Config), not a skin of the app. */
    public boolean isDynamicModule() {
        // A null or an empty moduleName both mean an app skin.
        return moduleName != null && !moduleName.isEmpty();
    }

    /** A catalogue pack whose module is on the device. */
    public boolean isInstalled(ModuleChecker moduleChecker) {
        // False for every app skin, though those need no download, and false when no checker is
        // given. Check isDynamicModule first to tell "not installed" apart from "built in".
        return isDynamicModule() && moduleChecker != null && moduleChecker.isPackAvailable(moduleName);
    }
}
