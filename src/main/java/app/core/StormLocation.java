/*
 * A plain serializable holder for one storm point; callers read and write its public fields
 * directly. distance stays null until it is set, while name, dateTime and warningArea start empty
 * rather than null.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One point of a tropical cyclone (SavedWeatherData): where the storm is or will be, at what time
 * ("yyyy-MM-ddTHH:mm:ss+hh:mm"), its name, the wind-warning area around it, and its distance in km
 * from the first saved location (set by the hurricane card).
 */
public final class StormLocation implements Serializable {
    public double latitude;
    public double longitude;
    public Long distance;
    public String name = "";
    public String dateTime = "";
    public ArrayList<WindRadiusPoint> warningArea = new ArrayList<>();
}
