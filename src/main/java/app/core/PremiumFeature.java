/*
 * Immutable value for one carousel page: the constructor sets all four fields once, and whatever
 * builds the page reads them directly.
 */
package app.core;

/**
 * One page of the premium screen's feature carousel: its id, title, description and picture.
 */
public final class PremiumFeature {
    public final int id;
    public final String title;
    public final String description;
    public final int imageResId;

    public PremiumFeature(int id, String title, String description, int imageResId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.imageResId = imageResId;
    }
}
