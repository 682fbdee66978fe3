/*
 * Plain serializable holder with public mutable fields that other code fills and reads directly;
 * it has no behavior of its own.
 */
package app.core;

import java.io.Serializable;

/**
 * One reading of an AirQualityResult slot: a pollutant (or the overall index) with its
 * concentration text, its air quality index (0..500) and that index's category.
 */
public final class Pollutant implements Serializable {
    public String name;
    public String value;
    public int aqi;
    public String category;
}
