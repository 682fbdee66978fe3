package app.core;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Serializable; all field types are Calendar, String or primitives.
 */
public final class WeatherDataSnapshot implements Serializable {
    public Calendar startTime;
    public Calendar endTime;
    public Calendar updateTime;
    public Calendar lastUpdate;
    public float value = 0.0f;
    public String name = null;
    public int code = 0;
    public String iconCode = null;
    public String label = null;
    /**
     * Text fields default to empty strings, except name, iconCode and label, which start null.
     */
    public String summary = "";
    public String description = "";
    public String detail = "";
    public String note = "";
    public String extra = "";
    public String extraTwo = "";
    public String units = "";
    public String unitName = "";
    public String unitSymbol = "";
    public String source = "";

    /**
     * Shallow copy: the Calendar objects are shared with the source, so changing one changes both.
     * A null source leaves this object unchanged.
     */
    public final void copyFrom(WeatherDataSnapshot weatherDataSnapshot) {
        if (weatherDataSnapshot == null) {
            return;
        }
        try {
            this.value = weatherDataSnapshot.value;
            this.name = weatherDataSnapshot.name;
            this.code = weatherDataSnapshot.code;
            this.iconCode = weatherDataSnapshot.iconCode;
            this.label = weatherDataSnapshot.label;
            this.summary = weatherDataSnapshot.summary;
            this.description = weatherDataSnapshot.description;
            this.startTime = weatherDataSnapshot.startTime;
            this.endTime = weatherDataSnapshot.endTime;
            this.updateTime = weatherDataSnapshot.updateTime;
            this.lastUpdate = weatherDataSnapshot.lastUpdate;
            this.detail = weatherDataSnapshot.detail;
            this.unitSymbol = weatherDataSnapshot.unitSymbol;
            this.note = weatherDataSnapshot.note;
            this.extra = weatherDataSnapshot.extra;
            this.extraTwo = weatherDataSnapshot.extraTwo;
            this.units = weatherDataSnapshot.units;
            this.unitName = weatherDataSnapshot.unitName;
            this.source = weatherDataSnapshot.source;
        } catch (Exception e) {
            e.getMessage();
            Arrays.toString(e.getStackTrace());
        }
    }
}
