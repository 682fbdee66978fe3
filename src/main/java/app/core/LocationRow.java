/*
 * Mutable holder for one manage-locations row. The constructor stores the three values as given,
 * with no null or empty checks, and every field can be reassigned later.
 */
package app.core;

/**
 * One row of the manage-locations list: the name shown, the search id below it and the current
 * temperature text ("" when there is none).
 */
public final class LocationRow {
    public String name;
    public String searchId;
    public String temperature;

    public LocationRow(String name, String searchId, String temperature) {
        this.name = name;
        this.searchId = searchId;
        this.temperature = temperature;
    }
}
