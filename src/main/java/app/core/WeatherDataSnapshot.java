package app.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The current conditions of a forecast. Serializable; all field types are Calendar, String or
 * primitives. Units are those of the providers' metric answers: °C, km/h, hPa, mm, %, km.
 */
public final class WeatherDataSnapshot implements Serializable {
    public Calendar sunrise;
    public Calendar sunset;
    public Calendar moonrise;
    public Calendar moonset;
    public float temperature = 0.0f;
    /** Condition text, localized from conditionId. */
    public String condition = null;
    /** The app's condition code (index into R.array.weather_conditions). */
    public int conditionId = 0;
    /** "<speed> kmph <compass>", as WeatherFormatter.formatWindSpeedString reads it. */
    public String windInfo = null;
    public String humidity = null;
    /**
     * Text fields default to empty strings, except condition, windInfo and humidity, which start
     * null.
     */
    public String utcOffset = "";
    public String feelsLike = "";
    public String precipitation = "";
    public String windSpeed = "";
    /** Wind direction in degrees. */
    public String windDirection = "";
    /** Wind direction as a compass point, e.g. "SW". */
    public String windDirectionText = "";
    public String dewPoint = "";
    public String pressure = "";
    /** The provider's second pressure value ("pa"); WearDataSender shows it for mmHg and inHg. */
    public String pressureAlt = "";
    /** Visibility in km. */
    public String visibility = "";

    /**
     * Shallow copy: the Calendar objects are shared with the source, so changing one changes both.
     * A null source leaves this object unchanged.
     */
    public final void copyFrom(WeatherDataSnapshot weatherDataSnapshot) {
        if (weatherDataSnapshot == null) {
            return;
        }
        try {
            this.temperature = weatherDataSnapshot.temperature;
            this.condition = weatherDataSnapshot.condition;
            this.conditionId = weatherDataSnapshot.conditionId;
            this.windInfo = weatherDataSnapshot.windInfo;
            this.humidity = weatherDataSnapshot.humidity;
            this.utcOffset = weatherDataSnapshot.utcOffset;
            this.feelsLike = weatherDataSnapshot.feelsLike;
            this.sunrise = weatherDataSnapshot.sunrise;
            this.sunset = weatherDataSnapshot.sunset;
            this.moonrise = weatherDataSnapshot.moonrise;
            this.moonset = weatherDataSnapshot.moonset;
            this.precipitation = weatherDataSnapshot.precipitation;
            this.pressureAlt = weatherDataSnapshot.pressureAlt;
            this.windSpeed = weatherDataSnapshot.windSpeed;
            this.windDirection = weatherDataSnapshot.windDirection;
            this.windDirectionText = weatherDataSnapshot.windDirectionText;
            this.dewPoint = weatherDataSnapshot.dewPoint;
            this.pressure = weatherDataSnapshot.pressure;
            this.visibility = weatherDataSnapshot.visibility;
        } catch (Exception e) {
            e.getMessage();
            Arrays.toString(e.getStackTrace());
        }
    }
}
