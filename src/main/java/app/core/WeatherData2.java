/*
 * Serializable record of one place's identifiers, display names, coordinates, timezone and address
 * fields, plus five nested weather results. Strings start empty, coordinates and elevation start
 * at 0.0, and the nested objects start as null. Both the copy constructor and copyFrom copy only
 * the scalar fields, so forecast, alert, air quality, cyclone and moon data always stay with the
 * instance they were set on.
 */
package app.core;

import java.io.Serializable;

public final class WeatherData2 implements Serializable {

	public String weatherCode = "";
	public String owmCityId = "";
	public String cwCityId = "";
	public String zmw = "";
	public String locationName = "";
	public String abbreviatedFullLocationName = "";
	public String fullLocationName = "";
	public String locationId = "";
	/**
	 * Boxed Doubles, so any of these can be null, and a copy shares the same immutable instances.
	 */
	public Double latitude = 0.0;
	public Double longitude = 0.0;
	public String timezone = "";
	public String address = "";
	public String city = "";
	public String state = "";
	public String stateName = "";
	public String countryCode = "";
	public String countryName = "";
	public String zipcode = "";
	public Double elevation = 0.0;
	public String timezoneShort = "";
	public String timezoneNormalized = "";
	/**
	 * These five stay null until code outside this class assigns them.
	 */
	public ForecastData weatherData = null;
	public ForecastData2 alert = null;
	public AirQualityResult airQualityData = null;
	public SerializableList tropicalCyclonesData = null;
	public MoonData minuteForecastEntity = null;

	public WeatherData2() {
	}
	
	/**
	 * Makes a new record holding the source's scalar fields, with the nested results left null;
	 * unlike copyFrom, a null timezone is copied as null.
	 */
	public WeatherData2(WeatherData2 wData) {
		this.weatherCode = wData.weatherCode;
		this.owmCityId = wData.owmCityId;
		this.cwCityId = wData.cwCityId;
		this.zmw = wData.zmw;
		this.locationName = wData.locationName;
		this.abbreviatedFullLocationName = wData.abbreviatedFullLocationName;
		this.fullLocationName = wData.fullLocationName;
		this.locationId = wData.locationId;
		this.latitude = wData.latitude;
		this.longitude = wData.longitude;
		this.timezone = wData.timezone;
		this.address = wData.address;
		this.city = wData.city;
		this.state = wData.state;
		this.stateName = wData.stateName;
		this.countryCode = wData.countryCode;
		this.countryName = wData.countryName;
		this.zipcode = wData.zipcode;
		this.elevation = wData.elevation;
		this.timezoneShort = wData.timezoneShort;
		this.timezoneNormalized = wData.timezoneNormalized;
	}

	/**
	 * Overwrites the same scalar fields and leaves this instance's five nested objects as they
	 * were. Only timezone turns null into "". Other nulls are copied as they are.
	 */
	public final void copyFrom(WeatherData2 source) {
		this.weatherCode = source.weatherCode;
		this.owmCityId = source.owmCityId;
		this.cwCityId = source.cwCityId;
		this.zmw = source.zmw;
		this.locationName = source.locationName;
		this.abbreviatedFullLocationName = source.abbreviatedFullLocationName;
		this.fullLocationName = source.fullLocationName;
		this.locationId = source.locationId;
		this.latitude = source.latitude;
		this.longitude = source.longitude;
		this.timezone = source.timezone !=null?source.timezone:"";
		this.address = source.address;
		this.city = source.city;
		this.state = source.state;
		this.stateName = source.stateName;
		this.countryCode = source.countryCode;
		this.countryName = source.countryName;
		this.zipcode = source.zipcode;
		this.elevation = source.elevation;
		this.timezoneShort = source.timezoneShort;
		this.timezoneNormalized = source.timezoneNormalized;
	}
}
