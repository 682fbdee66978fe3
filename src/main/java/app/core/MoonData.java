/*
 * forecastRecords starts empty and is public and mutable, so MinuteForecastFetcher appends its
 * TimeState records to it directly.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The minute forecast of a location (WeatherData2.minuteForecastEntity): one record per step.
 */
public final class MoonData implements Serializable {
    public ArrayList<TimeState> forecastRecords = new ArrayList<>();
}
