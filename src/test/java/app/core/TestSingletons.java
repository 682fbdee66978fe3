package app.core;

import java.lang.reflect.Field;

/** Drops the app's process-wide singletons between tests, as a new process of the app would start. */
public final class TestSingletons {
    private TestSingletons() {
    }

    /**
     * LocationRepository and IconThemeResolver load again on next use; PrefsManager reopens its file;
     * WeatherBackgrounds reads the background theme again.
     */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{LocationRepository.class, IconThemeResolver.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        PrefsManager.resetInstance();
        Field background = WeatherBackgrounds.class.getDeclaredField("background");
        background.setAccessible(true);
        background.set(null, null);
    }
}
