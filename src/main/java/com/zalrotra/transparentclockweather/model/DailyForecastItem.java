/*
 * A mutable holder for one forecast day: a day label, low and high temperature texts and an icon,
 * all null until set; DailyIconTask sets the icon later.
 */
package com.zalrotra.transparentclockweather.model;

import android.graphics.Bitmap;

/**
 * One day of the phone's daily forecast: its short day name, low and high temperatures and icon.
 */
public class DailyForecastItem {
    private String day;
    private String lowTemp;
    private String highTemp;
    private Bitmap icon;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setLowTemp(String lowTemp) {
        this.lowTemp = lowTemp;
    }

    public String getHighTemp() {
        return highTemp;
    }

    public void setHighTemp(String highTemp) {
        this.highTemp = highTemp;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Called from DailyIconTask's callback; a null bitmap clears the icon.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
