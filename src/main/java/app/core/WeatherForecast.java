/*
 * Holds one day's forecast as public fields that providers fill and screens read. Text values are
 * kept as received, and only the temperatures, weekday and condition code are numbers. copyFrom
 * moves every field from another entry and shares the sun, moon and twilight Calendar objects
 * instead of cloning them.
 */
package app.core;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One daily forecast entry (ForecastData.getHours() holds them, one per day). Values are text as
 * the providers send them, in metric units: °C, km/h, hPa, mm, %.
 */
public final class WeatherForecast implements Serializable {
    /** Local date, "yyMMdd". */
    public String date = "";
    /** Calendar.DAY_OF_WEEK, 1 = Sunday. */
    public int weekday = 1;
    /** English short day name, e.g. "MON". */
    public String dayName = "";
    public String shortDayName = "";
    /** -1000 marks a missing value. */
    public float maxTemp = -1000.0f;
    public float minTemp = -1000.0f;
    public String feelsLike = "";
    /** The app's condition code (index into R.array.weather_conditions). */
    public int conditionId = 0;
    /**
     * Numeric texts default to "0" and pressure to "1010", so an entry that was never filled still
     * shows numbers; feelsLike and dewPoint default to empty.
     */
    public String precipitation = "0";
    public String precipChance = "0";
    public String windSpeed = "0";
    /** Wind direction in degrees. */
    public String windDirection = "0";
    /** Wind direction as a compass point, e.g. "SW". */
    public String windDirectionText = "";
    public String humidity = "0";
    public String dewPoint = "";
    public String pressure = "1010";
    public String pressureAlt = "1010";
    /**
     * The sun, moon and twilight times stay null until a provider sets them;
     * WeatherRepository.formatCalendar and formatDuration turn a null into an empty text.
     */
    public Calendar sunrise;
    public Calendar sunset;
    public Calendar moonrise;
    public Calendar moonset;
    public Calendar twilightStart;
    public Calendar twilightEnd;

    /**
     * Shallow copy: the Calendar objects are shared with the source.
     */
    public final void copyFrom(WeatherForecast source) {
        // A null source leaves every field as it was.
        if (source == null) {
            return;
        }
        this.date = source.date;
        this.weekday = source.weekday;
        this.dayName = source.dayName;
        this.shortDayName = source.shortDayName;
        this.maxTemp = source.maxTemp;
        this.minTemp = source.minTemp;
        this.feelsLike = source.feelsLike;
        this.conditionId = source.conditionId;
        this.precipitation = source.precipitation;
        this.precipChance = source.precipChance;
        this.windSpeed = source.windSpeed;
        this.windDirection = source.windDirection;
        this.windDirectionText = source.windDirectionText;
        this.humidity = source.humidity;
        this.dewPoint = source.dewPoint;
        this.pressure = source.pressure;
        this.pressureAlt = source.pressureAlt;
        // Because the Calendar objects are shared, shifting one in place, as
        // WeatherUtils3.applyGmtOffset does, moves the same time in both entries.
        this.sunrise = source.sunrise;
        this.sunset = source.sunset;
        this.moonrise = source.moonrise;
        this.moonset = source.moonset;
        this.twilightStart = source.twilightStart;
        this.twilightEnd = source.twilightEnd;
    }
}
