/*
 * An immutable value for one widget skin: its identity and texts are public final fields, and its
 * colours and font size are private fields read through getters. Every value is set once by the
 * constructor and never changes, so one instance can be handed around freely.
 */
package app.core;

/**
 * One widget skin of a theme package, as listed by WidgetThemeSelectionActivity from the package's
 * "skin_<id>" string array. backgroundImage is the prefix of the skin's images ("<prefix>_back" is
 * the widget background); the colours are the skin's text, date tile, time background, day tile
 * and highlight colours, fontSize its font size. The pick is stored through ThemeSettings.
 */
public final class WidgetSkinInfo {
    public final int id;
    public final String packageName;
    public final String title;
    public final String backgroundImage;
    public final String description;
    private final int textColor;
    private final int fontSize;
    private final int dateTileColor;
    private final int timeBackColor;
    private final int dayTileColor;
    private final int highlightColor;

    /**
     * Stores the eleven arguments as given, in the same order as the fields, with no checks: a
     * null string or a zero colour is kept as it is.
     */
    public WidgetSkinInfo(int id, String packageName, String title, String backgroundImage, String description,
                          int textColor, int fontSize, int dateTileColor, int timeBackColor, int dayTileColor,
                          int highlightColor) {
        this.id = id;
        this.packageName = packageName;
        this.title = title;
        this.backgroundImage = backgroundImage;
        this.description = description;
        this.textColor = textColor;
        this.fontSize = fontSize;
        this.dateTileColor = dateTileColor;
        this.timeBackColor = timeBackColor;
        this.dayTileColor = dayTileColor;
        this.highlightColor = highlightColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getDateTileColor() {
        return dateTileColor;
    }

    public int getTimeBackColor() {
        return timeBackColor;
    }

    public int getDayTileColor() {
        return dayTileColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }
}
