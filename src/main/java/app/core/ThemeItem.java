/*
 * Immutable record of one icon theme: the constructor copies all ten values as given, with no
 * checks or defaults, and the selection screen reads them through the public final fields.
 */
package app.core;

/**
 * One weather icon theme on the icon selection screen: built into the app (installed, from the
 * app's drawables), or a pack from the catalogue that comes as an asset-pack module.
 */
public final class ThemeItem {
    /** Package the icons come from; empty for the app's own. */
    public final String packageName;
    public final String title;
    /** The theme id stored in "weatherIconsTheme", e.g. "04". */
    public final String themeId;
    /** The theme number: below 20 built in, 20 and up a pack. */
    public final int themeIndex;
    public final boolean installed;
    /** Preview image of a pack that is not installed; may be null. */
    public final String previewUrl;
    public final int backgroundColor;
    public final boolean premium;
    /** Asset-pack module of a pack; empty for built-in themes. */
    public final String moduleName;
    /** App version the pack needs. */
    public final int requiredVersion;

    /**
     * Arguments are positional and several share a type: three Strings in a row, and ints for
     * themeIndex, backgroundColor and requiredVersion. A swapped title and themeId, or themeIndex
     * and backgroundColor, still compiles, so check every call site when adding a field.
     */
    public ThemeItem(String packageName, String title, String themeId, int themeIndex, boolean installed,
                     String previewUrl, int backgroundColor, boolean premium, String moduleName, int requiredVersion) {
        this.packageName = packageName;
        this.title = title;
        this.themeId = themeId;
        this.themeIndex = themeIndex;
        this.installed = installed;
        this.previewUrl = previewUrl;
        this.backgroundColor = backgroundColor;
        this.premium = premium;
        this.moduleName = moduleName;
        this.requiredVersion = requiredVersion;
    }
}
