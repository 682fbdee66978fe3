/*
 * A lazily created, process-wide holder of one watch-face option, whether time is shown in 24-hour
 * form; every caller of getInstance gets the same object.
 */
package com.zalrotra.transparentclockweather;

/**
 * The phone's settings that the watch uses: whether the watch face shows 24-hour time.
 */
public final class WatchSettings {
    private static WatchSettings instance;

    /**
     * False until setDisplay24Hour is called.
     */
    private boolean display24Hour;

    private WatchSettings() {
    }

    public static synchronized WatchSettings getInstance() {
        if (instance == null) {
            instance = new WatchSettings();
        }
        return instance;
    }

    public boolean isDisplay24Hour() {
        return display24Hour;
    }

    public void setDisplay24Hour(boolean display24Hour) {
        this.display24Hour = display24Hour;
    }
}
