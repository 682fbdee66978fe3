/*
 * A mutable holder for one forecast hour: a time label and a temperature as display texts, plus an
 * icon, all null until set; HourlyIconTask fills in the icon.
 */
package com.zalrotra.transparentclockweather.model;

import android.graphics.Bitmap;

/**
 * One hour of the phone's hourly forecast: its time label, temperature and icon.
 */
public class HourlyForecastItem {
    private String time;
    private String temperature;
    private Bitmap icon;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Called from HourlyIconTask's callback; a null bitmap clears the icon.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
