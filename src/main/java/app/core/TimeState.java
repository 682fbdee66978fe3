/*
 * Serializable holder for a calendar, a count, an enabled flag and three angles that start at
 * zero; it has no behavior.
 */
package app.core;

import java.io.Serializable;
import java.util.Calendar;

public final class TimeState implements Serializable {
    public Calendar calendar;
    public int count;
    public boolean enabled;
    public float angleX = 0.0f;
    public float angleY = 0.0f;
    public float angleZ = 0.0f;
}
