/*
 * A plain, mutable latitude and longitude pair that can be serialized together with whatever holds
 * it.
 */
package app.core;

import java.io.Serializable;

/**
 * One corner of a storm's wind-warning area (StormLocation.warningArea).
 */
public final class WindRadiusPoint implements Serializable {
    public double latitude;
    public double longitude;
}
