package app.core;

import java.io.Serializable;

/**
 * String fields start as "" and numbers as 0.0, so a new instance has no nulls until a field is
 * set to null.
 */
public final class WeatherData2 implements Serializable {

	public String cityName = "";
	public String condition = "";
	public String icon = "";
	public String windText = "";
	public String humidity = "";
	public String timeZone = "";
	public String windChill = "";
	public String sunriseText = "";
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	public String moonriseText = "";
	public String precipitation = "";
	public String windSpeed = "";
	public String windDirection = "";
	public String windCode = "";
	public String dewPoint = "";
	public String pressure = "";
	public String pressureText = "";
	public Double elevation = 0.0;
	public String updatedText = "";
	public String lastUpdate = "";
	public ForecastData weatherInfo = null;
	public ForecastData2 forecastInfo = null;
	public AirQualityResult alertInfo = null;
	public SerializableList radarInfo = null;
	public MoonData moonInfo = null;

	public WeatherData2() {
	}
	
	/**
	 * Copies only the scalar fields. The five nested data objects stay null in the new instance.
	 */
	public WeatherData2(WeatherData2 wData) {
		this.cityName = wData.cityName;
		this.condition = wData.condition;
		this.icon = wData.icon;
		this.windText = wData.windText;
		this.humidity = wData.humidity;
		this.timeZone = wData.timeZone;
		this.windChill = wData.windChill;
		this.sunriseText = wData.sunriseText;
		this.latitude = wData.latitude;
		this.longitude = wData.longitude;
		this.moonriseText = wData.moonriseText;
		this.precipitation = wData.precipitation;
		this.windSpeed = wData.windSpeed;
		this.windDirection = wData.windDirection;
		this.windCode = wData.windCode;
		this.dewPoint = wData.dewPoint;
		this.pressure = wData.pressure;
		this.pressureText = wData.pressureText;
		this.elevation = wData.elevation;
		this.updatedText = wData.updatedText;
		this.lastUpdate = wData.lastUpdate;
	}

	/**
	 * Overwrites the same scalar fields and leaves this instance's five nested objects as they
	 * were. Only moonriseText turns null into "". Other nulls are copied as they are.
	 */
	public final void copyFrom(WeatherData2 source) {
		this.cityName = source.cityName;
		this.condition = source.condition;
		this.icon = source.icon;
		this.windText = source.windText;
		this.humidity = source.humidity;
		this.timeZone = source.timeZone;
		this.windChill = source.windChill;
		this.sunriseText = source.sunriseText;
		this.latitude = source.latitude;
		this.longitude = source.longitude;
		this.moonriseText = source.moonriseText !=null?source.moonriseText:"";
		this.precipitation = source.precipitation;
		this.windSpeed = source.windSpeed;
		this.windDirection = source.windDirection;
		this.windCode = source.windCode;
		this.dewPoint = source.dewPoint;
		this.pressure = source.pressure;
		this.pressureText = source.pressureText;
		this.elevation = source.elevation;
		this.updatedText = source.updatedText;
		this.lastUpdate = source.lastUpdate;
	}
}
