/*
 * A mutable holder of one hour's forecast values, read and written directly through public fields.
 * Every field starts with a non-null default, so an entry that is never filled still yields text
 * or zero rather than null. copyFrom overwrites all fields from another entry; the strings are
 * shared, which is harmless because String is immutable.
 */
package app.core;

import java.io.Serializable;

/**
 * One hourly forecast entry. Values are text as the providers send them, in metric units: °C,
 * km/h, hPa, mm, %, km.
 */
public final class ForecastHour implements Serializable {
    /** Local hour of day, 0..23. */
    public int hour = 0;
    /** Local date, "yyMMdd". */
    public String date = "";
    /**
     * Numeric values are kept as text and parsed where they are used; "0" is the default for most
     * of them.
     */
    public String temperature = "0";
    public String feelsLike = "0";
    /** The app's condition code (index into R.array.weather_conditions). */
    public int conditionId = 0;
    public String condition = "";
    public String windSpeed = "0";
    /** Wind direction in degrees. */
    public String windDirection = "0";
    /** Wind direction as a compass point, e.g. "SW". */
    public String windDirectionText = "";
    /** Wind gusts in km/h; "" when the provider gives none. */
    public String windGust = "";
    /**
     * Pressure defaults to "1010" rather than "0", and visibility and cloud cover default to an
     * empty string.
     */
    public String pressure = "1010";
    public String pressureAlt = "1010";
    public String precipChance = "0";
    public String precipitation = "0";
    public String dewPoint = "0";
    public String uvIndex = "0";
    public String humidity = "0";
    public String visibility = "";
    public String cloudCover = "";

    /**
     * Copies every field, hour and date included, so afterwards this entry matches the source
     * field for field.
     */
    public final void copyFrom(ForecastHour source) {
        // A null source leaves this entry unchanged.
        if (source == null) {
            return;
        }
        this.hour = source.hour;
        this.date = source.date;
        this.temperature = source.temperature;
        this.feelsLike = source.feelsLike;
        this.conditionId = source.conditionId;
        this.condition = source.condition;
        this.windSpeed = source.windSpeed;
        this.windDirection = source.windDirection;
        this.windDirectionText = source.windDirectionText;
        this.windGust = source.windGust;
        this.pressure = source.pressure;
        this.pressureAlt = source.pressureAlt;
        this.precipChance = source.precipChance;
        this.precipitation = source.precipitation;
        this.dewPoint = source.dewPoint;
        this.uvIndex = source.uvIndex;
        this.humidity = source.humidity;
        this.visibility = source.visibility;
        this.cloudCover = source.cloudCover;
    }
}
