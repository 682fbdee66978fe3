/*
 * Immutable value pairing a display title with an icon resource id.
 */
package app.core;

/**
 * One row of a premium feature list: its title and icon.
 */
public final class ListItem {
    public final String title;
    public final int iconResId;

    public ListItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
