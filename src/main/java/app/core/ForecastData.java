/*
 * Stores one forecast and lets newer data be merged into it. copyFrom takes the times and merges
 * the current conditions and both lists through setHours and setDays, which update existing
 * objects by index, append new ones and trim extras. Readers such as DailyGraphsFragment use
 * getHour(0) for the temperature range and getHours().size() for the graph width. The index
 * getters catch out-of-range access and return null instead of throwing.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Holds one forecast snapshot: the current conditions, the daily entries (getHours / getHour,
 * WeatherForecast, one per day) and the hourly entries (getDays / getDay0, ForecastContainer of
 * ForecastHour; the loaders put every hour into the first container). time is when the forecast
 * was loaded. copyFrom and the setters update the existing hour and day objects in place instead
 * of replacing the lists.
 */
public final class ForecastData implements Serializable {
    private Calendar time;
    private Calendar sunrise;
    private Calendar sunset;
    private WeatherDataSnapshot current;
    private ArrayList<WeatherForecast> hours;
    private ArrayList<ForecastContainer> days;

    /**
     * Every field starts non-null: the three Calendars hold the construction time, the lists are
     * empty and current is an empty snapshot.
     */
    public ForecastData() {
        super();
        this.time = Calendar.getInstance();
        this.sunrise = Calendar.getInstance();
        this.sunset = Calendar.getInstance();
        this.current = new WeatherDataSnapshot();
        this.hours = new ArrayList<>();
        this.days = new ArrayList<>();
    }

    public final void copyFrom(ForecastData forecastData) {
        if (forecastData == null) {
            return;
        }

        try {
            // time is taken even when the source's value is null, while sunrise and sunset keep
            // their old values in that case. The Calendar objects are shared with the source, not
            // copied.
            this.time = forecastData.time;
            if (forecastData.sunrise != null) {
                this.sunrise = forecastData.sunrise;
            }
            if (forecastData.sunset != null) {
                this.sunset = forecastData.sunset;
            }
            // Null fields are recreated before merging, because current.copyFrom, setHours and
            // setDays all dereference them.
            if (this.current == null) {
                this.current = new WeatherDataSnapshot();
            }
            if (this.hours == null) {
                this.hours = new ArrayList<>();
            }
            if (this.days == null) {
                this.days = new ArrayList<>();
            }
            // current is updated in place through copyFrom, whereas setCurrent replaces the
            // reference.
            this.current.copyFrom(forecastData.current);
            this.setHours(forecastData.hours);
            this.setDays(forecastData.days);
        } catch (Exception ex) {
            // A failure partway through leaves the fields already copied in place.
            ex.printStackTrace();
        }
    }

    public final ArrayList<ForecastContainer> getDays() {

        try {
            return this.days;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An empty list makes get(0) throw; the exception is caught and printed, so callers get null.
     */
    public final ForecastContainer getDay0() {
        try {
            return this.days.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final ForecastContainer getFirstDay() {
        try {
            return this.days.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Checks for an empty list first, so that case returns null without printing a trace.
     */
    public final ForecastContainer getLastDay() {
        try {
            if (this.days.size() == 0) {
                return null;
            } else {
                return this.days.get(this.days.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Merges at two levels, like setHours: containers by index, then each container's ForecastHour
     * items by index through copyFrom, trimming the items to the incoming count. Null or empty
     * input keeps the stored days. Example: with 3 stored and 2 incoming, two containers are
     * updated and the third is removed.
     */
    public final void setDays(ArrayList forecastContainerArrayList) {
        if (forecastContainerArrayList == null) {
            return;
        }
        if (forecastContainerArrayList.size() == 0) {
            return;
        }

        for (int i = 0; i < forecastContainerArrayList.size(); i++) {
            if (i >= this.days.size()) {
                this.days.add(new ForecastContainer());
            }

            ForecastContainer localDays = this.days.get(i);
            ForecastContainer newDays = (ForecastContainer)forecastContainerArrayList.get(i);

            // A null entry leaves the stored container at that index as it was, or empty if it was
            // just appended.
            if (newDays == null) {
                continue;
            }

            try {
                localDays.title = newDays.title;
                localDays.version = newDays.version;

                // A container with no items gets its title and version updated, but its stored
                // items are kept rather than cleared.
                if (newDays.items == null || newDays.items.size() == 0) {
                    continue;
                }

                for (int j = 0; j < newDays.items.size(); j++) {
                    if (j >= localDays.items.size()) {
                        localDays.items.add(new ForecastHour());
                    }

                    ForecastHour localHours = localDays.items.get(j);
                    ForecastHour newHours = newDays.items.get(j);

                    localHours.copyFrom(newHours);
                }

                while (localDays.items.size() > newDays.items.size()) {
                    localDays.items.remove(localDays.items.size() - 1);
                }
            } catch (Exception e) {
                e.getMessage();
                Arrays.toString(e.getStackTrace());
            }
        }

        // Runs after the loop, so the list ends with exactly as many containers as the input.
        while (this.days.size() > forecastContainerArrayList.size()) {
            days.remove(days.size() - 1);
        }
    }

    /**
     * Stores the caller's object itself, so later changes to that object show up here.
     */
    public final void setCurrent(WeatherDataSnapshot dn) {
        this.current = dn;
    }

    public final WeatherDataSnapshot getCurrentConditions() {

        try {
            return this.current;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final ArrayList<WeatherForecast> getHours() {

        try {
            return this.hours;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An empty list returns null without a trace. An index out of range, including a negative one,
     * is caught and printed and also gives null.
     */
    public final WeatherForecast getHour(int idx) {
        if (this.hours.size() == 0) {
            return null;
        }

        try {
            return this.hours.get(idx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final WeatherForecast getFirstHour() {
        try {
            return this.hours.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * On an empty list, get(-1) throws and the catch returns null.
     */
    public final WeatherForecast getLastHour() {
        try {
            return this.hours.get(this.hours.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null or empty input leaves the current hours as they are instead of clearing them. Otherwise
     * entries are copied with copyFrom, new WeatherForecast objects are appended as needed, and the list is
     * trimmed to the incoming size. For example, 48 stored and 24 incoming keeps the first 24
     * objects, updated.
     */
    public final void setHours(ArrayList<WeatherForecast> dailyForecasts) {
        if (dailyForecasts == null) {
            return;
        }

        if (dailyForecasts.size() == 0) {
            return;
        }

        for (int i = 0; i < dailyForecasts.size(); i++) {
            if (i >= this.hours.size()) {
                this.hours.add(new WeatherForecast());
            }

            WeatherForecast localHours = this.hours.get(i);
            WeatherForecast newHours = (WeatherForecast)dailyForecasts.get(i);

            if (newHours == null) {
                continue;
            }

            try {
                localHours.copyFrom(newHours);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        while (this.hours.size() > dailyForecasts.size()) {
            hours.remove(hours.size() - 1);
        }

    }

    public final Calendar getTime() {
        return this.time;
    }

    public final void setTime(Calendar calendar) {
        this.time = calendar;
    }
}
