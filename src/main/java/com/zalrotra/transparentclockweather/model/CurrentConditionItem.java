/*
 * A plain mutable holder for one set of current conditions: ten texts already formatted for
 * display and five bitmaps, each with a getter and setter and no checks. Every field starts null
 * and stays null until set, and the watch pages treat null or empty text and null icons as absent.
 * WeatherStore.clearCurrentCondition makes a fresh, empty instance, after which the icon tasks set
 * its icons one by one.
 */
package com.zalrotra.transparentclockweather.model;

import android.graphics.Bitmap;

/**
 * The phone's current conditions of its first location, as texts it formatted, with the icons of
 * the condition and of its precipitation, humidity, wind and pressure values.
 */
public class CurrentConditionItem {
    /**
     * Text fields hold ready-to-show strings; nothing here parses or formats them, so units and
     * wording are whatever the writer stored.
     */
    private String weekDay;
    private String weatherCondition;
    private String precipitation;
    private String humidity;
    private String wind;
    private String pressure;
    private String feelsLikeTemperature;
    private String lastUpdate;
    private String location;
    private String temperature;
    /**
     * The five icons pair with the texts: weatherIcon with the condition page, the others with
     * precipitation, humidity, wind and pressure, matching the pager's columns 0 to 4.
     */
    private Bitmap weatherIcon;
    private Bitmap precipitationIcon;
    private Bitmap humidityIcon;
    private Bitmap windIcon;
    private Bitmap pressureIcon;

    public String getWeekDay() {
        return weekDay;
    }

    /**
     * Setters replace the field outright; a null argument clears it, and the pager then leaves
     * that line out.
     */
    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setWeatherCondition(String weatherCondition) {
        this.weatherCondition = weatherCondition;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getFeelsLikeTemperature() {
        return feelsLikeTemperature;
    }

    public void setFeelsLikeTemperature(String feelsLikeTemperature) {
        this.feelsLikeTemperature = feelsLikeTemperature;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Bitmap getWeatherIcon() {
        return weatherIcon;
    }

    /**
     * Set by WeatherIconTask on the store's current instance with whatever bitmap that task's
     * callback receives, null included.
     */
    public void setWeatherIcon(Bitmap weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public Bitmap getPrecipitationIcon() {
        return precipitationIcon;
    }

    public void setPrecipitationIcon(Bitmap precipitationIcon) {
        this.precipitationIcon = precipitationIcon;
    }

    public Bitmap getHumidityIcon() {
        return humidityIcon;
    }

    public void setHumidityIcon(Bitmap humidityIcon) {
        this.humidityIcon = humidityIcon;
    }

    public Bitmap getWindIcon() {
        return windIcon;
    }

    public void setWindIcon(Bitmap windIcon) {
        this.windIcon = windIcon;
    }

    public Bitmap getPressureIcon() {
        return pressureIcon;
    }

    public void setPressureIcon(Bitmap pressureIcon) {
        this.pressureIcon = pressureIcon;
    }
}
