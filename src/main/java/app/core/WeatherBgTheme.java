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
    /** The skin's 22 colours in skin-array order (fields 2 to 23). */
    public final int[] colors;
    public final String wallpaperCredit;
    /** Asset-pack module of a catalogue pack; empty for the app's own skins. */
    public final String moduleName;
    /** Prefix of the skin file in the module ("<assetPrefix>_background_packs"). */
    public final String assetPrefix;
    /** App version the pack needs. */
    public final int requiredVersion;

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
        this.colors = new int[]{c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15, c16, c17, c18, c19, c20, c21};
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
        return moduleName != null && !moduleName.isEmpty();
    }

    /** A catalogue pack whose module is on the device. */
    public boolean isInstalled(ModuleChecker moduleChecker) {
        return isDynamicModule() && moduleChecker != null && moduleChecker.isPackAvailable(moduleName);
    }
}
