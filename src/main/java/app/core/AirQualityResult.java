/*
 * A plain data object with public, mutable fields; AirQualityCard reads them directly.
 */
package app.core;

import java.io.Serializable;

/**
 * Air quality of a location (WeatherData2.airQualityData, fetched by WeatherFonts), saved with the
 * location: title is the overall category; the first six slots hold the pollutants in
 * WeatherUtils.getPollutantIndex order (pm2.5, pm10, o3, no2, co, so2), the seventh the overall index.
 * No serialVersionUID is declared, so changing any field changes the computed one and breaks
 * reading older serialized data.
 */
public final class AirQualityResult implements Serializable {
    /**
     * The overall category, shown after the overall aqi on the card.
     */
    public String title;
    public Pollutant primarySlot;
    public Pollutant secondarySlot;
    public Pollutant tertiarySlot;
    public Pollutant quaternarySlot;
    public Pollutant quinarySlot;
    public Pollutant senarySlot;
    /**
     * The overall index: when it is null, AirQualityCard shows its no-data line however many
     * pollutant slots are set.
     */
    public Pollutant septenarySlot;
}
