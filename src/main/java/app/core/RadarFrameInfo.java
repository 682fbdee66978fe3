/*
 * Mutable holder that the radar parser fills: times is appended to in place, current and interval
 * are set afterwards, and getCount reports how many frames were found.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames one radar layer offers (WeatherUtils3.parseRadarImageInfo): their times as the
 * server writes them (UTC, oldest first), the current one, and the minutes between frames.
 */
public final class RadarFrameInfo {
    public final int layerId;
    public final List<String> times = new ArrayList<>();
    public String current;
    /**
     * Holds 15 until setInterval replaces it.
     */
    private String interval = "15";

    public RadarFrameInfo(int layerId) {
        this.layerId = layerId;
    }

    public int getCount() {
        return times.size();
    }

    /**
     * Minutes between two frames, as text (MapInfoTask parses it; it is the tiles' cache period).
     */
    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
