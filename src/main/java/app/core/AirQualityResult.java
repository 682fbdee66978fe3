package app.core;

import java.io.Serializable;

/**
 * Air quality data of a location (WeatherData2.airQualityData), saved with the location.
 */
public final class AirQualityResult implements Serializable {
}
