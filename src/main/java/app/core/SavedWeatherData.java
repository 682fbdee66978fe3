/*
 * Serializable holder for a location's name, time zone id, current conditions, hourly and daily
 * StormLocation lists, and temperature values.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class SavedWeatherData implements Serializable {
	public StormLocation currentWeather;
	public ArrayList<StormLocation> hourlyForecasts;
	public String locationName;
	public ArrayList<StormLocation> dailyForecasts;
	public ArrayList<Double> temperatures;
	public String timeZoneId;
}
