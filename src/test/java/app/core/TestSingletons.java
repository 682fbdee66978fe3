package app.core;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.transparentclockweather.WatchSettings;
import com.zalrotra.transparentclockweather.WeatherStore;

import java.lang.reflect.Field;

/** Drops the app's process-wide singletons between tests, as a new process of the app would start. */
public final class TestSingletons {
    private TestSingletons() {
    }

    /**
     * LocationRepository and IconThemeResolver load again on next use, the wear sender and the
     * watch's store and settings start empty; ads and Remote Config start again with no run values; PrefsManager reopens its file;
     * WeatherBackgrounds reads the background theme again.
     */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{LocationRepository.class, IconThemeResolver.class, WearDataSender.class,
                WeatherStore.class, WatchSettings.class, AdsHelper.class, AppSettings.class, FirebaseRemoteConfig.class}) {
            clear(c, "instance");
        }
        Field runValues = FirebaseRemoteConfig.class.getDeclaredField("runValues");
        runValues.setAccessible(true);
        ((java.util.Map<?, ?>) runValues.get(null)).clear();
        PrefsManager.resetInstance();
        Field background = WeatherBackgrounds.class.getDeclaredField("background");
        background.setAccessible(true);
        background.set(null, null);
    }

    /**
     * WorkManager and androidx.startup, which starts it, are made again by the next application's
     * providers (AppStart.createProviders), as in a new process, instead of an earlier test's.
     */
    public static void resetWorkManager() throws Exception {
        WorkManagerImpl.setDelegate(null);
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
