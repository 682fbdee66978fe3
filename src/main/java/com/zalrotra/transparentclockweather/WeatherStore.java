/*
 * Holds one current-conditions object and two forecast lists in a single shared instance, with a
 * readiness flag for each part. A writer calls a clear method, fills that part, then calls the
 * matching finish method, and isReady turns true only after all three finish methods have run. No
 * method here sets a flag back to false, so a later clear leaves isReady true while that part is
 * being refilled.
 */
package com.zalrotra.transparentclockweather;

import com.zalrotra.transparentclockweather.model.CurrentConditionItem;
import com.zalrotra.transparentclockweather.model.DailyForecastItem;
import com.zalrotra.transparentclockweather.model.HourlyForecastItem;

import java.util.ArrayList;

/**
 * The watch's copy of the weather that the phone sends: DataMessageReceiverService fills it on the
 * main thread, the watch screens and the watch face read it. It is ready once the current
 * conditions, the hourly and the daily forecast have each arrived.
 */
public final class WeatherStore {
    private static WeatherStore instance;

    private CurrentConditionItem currentCondition;
    /**
     * Final and handed out by reference: callers add to and read this same list, and
     * getHourlyForecast makes no copy.
     */
    private final ArrayList<HourlyForecastItem> hourlyForecast = new ArrayList<>();
    private final ArrayList<DailyForecastItem> dailyForecast = new ArrayList<>();
    private boolean currentReady;
    private boolean hourlyReady;
    private boolean dailyReady;

    private WeatherStore() {
    }

    public static synchronized WeatherStore getInstance() {
        if (instance == null) {
            instance = new WeatherStore();
        }
        return instance;
    }

    public boolean isReady() {
        return currentReady && hourlyReady && dailyReady;
    }

    /** Null until the first current conditions arrive. */
    public CurrentConditionItem getCurrentCondition() {
        return currentCondition;
    }

    /** Starts the current conditions anew, with every value empty. */
    public void clearCurrentCondition() {
        // Readers that already hold the old object keep seeing it; only later getCurrentCondition
        // calls return this new one.
        currentCondition = new CurrentConditionItem();
    }

    public void finishCurrentConditionUpdate() {
        currentReady = true;
    }

    public ArrayList<HourlyForecastItem> getHourlyForecast() {
        return hourlyForecast;
    }

    public void clearHourlyForecast() {
        hourlyForecast.clear();
    }

    public void finishHourlyUpdate() {
        hourlyReady = true;
    }

    public ArrayList<DailyForecastItem> getDailyForecast() {
        return dailyForecast;
    }

    public void clearDailyForecast() {
        dailyForecast.clear();
    }

    public void finishDailyUpdate() {
        dailyReady = true;
    }
}
