/*
 * A bare holder of three public, mutable text fields with no methods; being Serializable, Java
 * serialization can write it out.
 */
package app.core;

import java.io.Serializable;

/**
 * A severe weather alert for a location (WeatherData2.alert), saved with the location.
 */
public final class ForecastData2 implements Serializable {
    public String title;
    public String headline;
    public String description;
}
