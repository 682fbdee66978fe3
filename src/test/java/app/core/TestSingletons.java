/*
 * Resets the app's static state by reflection. reset first interrupts and waits out leftover app
 * threads. It then nulls each singleton field so that the next getInstance builds a fresh object,
 * empties Remote Config's run values and clears the cached background. resetWorkManager nulls the
 * static instances of WorkManager and androidx.startup. TestApp.beforeTest calls both, and test
 * teardowns call reset again. Every field is looked up by its name as a string, so renaming one of
 * them makes getDeclaredField throw NoSuchFieldException and the test fail.
 */
package app.core;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalrotra.transparentclockweather.WatchSettings;
import com.zalrotra.transparentclockweather.WeatherStore;

import java.lang.reflect.Field;
import java.util.Map;

/** Drops the app's process-wide singletons between tests, as a new process of the app would start. */
public final class TestSingletons {
    private TestSingletons() {
    }

    /**
     * The last test's app threads still running (e.g. a wear send waiting 5 s for a watch, which
     * would then read this test's settings through its old application) are interrupted and waited
     * for, at most 20 s, and its local broadcast receivers dropped, as a new process has neither.
     * LocationRepository and DeviceLocationManager load again on next use, the wear sender and the
     * watch's store and settings start empty; ads and Remote Config start again with no run values; PrefsManager reopens its file;
     * WeatherBackgrounds reads the background theme again; the ads manager and its app-open ad are set up again.
     */
    public static void reset() throws Exception {
        // The loop polls every 20 ms and interrupts again on each pass. It stops once no other
        // thread runs app code, or after 20 s. If the deadline passes, the reset carries on even
        // though threads may still be running.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && interruptAppThreads(); ) {
            Thread.sleep(20);
        }
        // With the static instance null, the next LocalBroadcastManager.getInstance creates a new
        // manager with no receivers registered.
        clear(LocalBroadcastManager.class, "mInstance");
        for (Class<?> c : new Class<?>[]{LocationRepository.class, DeviceLocationManager.class, WearDataSender.class,
                WeatherStore.class, WatchSettings.class, AppSettings.class, FirebaseRemoteConfig.class}) {
            clear(c, "instance");
        }
        // runValues is static, since it is read with get(null). It is emptied in place rather than
        // nulled, so the field itself stays non-null.
        Field runValues = FirebaseRemoteConfig.class.getDeclaredField("runValues");
        runValues.setAccessible(true);
        ((java.util.Map<?, ?>) runValues.get(null)).clear();
        clear(AdsHelper.class, "adsManager");
        clear(AdMobSdkController.class, "instance");
        PrefsManager.resetInstance();
        Field background = WeatherBackgrounds.class.getDeclaredField("background");
        background.setAccessible(true);
        background.set(null, null);
        Field themePackage = WeatherBackgrounds.class.getDeclaredField("themePackage");
        themePackage.setAccessible(true);
        themePackage.set(null, "");
    }

    /**
     * WorkManager and androidx.startup, which starts it, are made again by the next application's
     * providers (AppStart.createProviders), as in a new process, instead of an earlier test's.
     */
    public static void resetWorkManager() throws Exception {
        // Clearing the delegate means the default instance decides what WorkManager returns, and
        // that instance is nulled on the next line.
        WorkManagerImpl.setDelegate(null);
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(AppInitializer.class, "sInstance");
    }

    /** Whether the ads manager has ads switched off (the purchase state's setAdsDisabled). */
    public static boolean adsDisabled(android.content.Context context) throws Exception {
        // The field is declared on AdsManager, so AdsHelper.getInstance must return an AdsManager.
        // Otherwise getBoolean throws IllegalArgumentException.
        Field disabled = AdsManager.class.getDeclaredField("adsDisabled");
        disabled.setAccessible(true);
        return disabled.getBoolean(AdsHelper.getInstance(context));
    }

    /** Interrupts each other thread running the app's code; false when there is none. */
    private static boolean interruptAppThreads() {
        // A thread counts as the app's when any frame on its stack belongs to a class in app.core
        // or com.zalrotra. The current thread is skipped so the reset never interrupts itself. The
        // break leaves after the first matching frame, so each thread is interrupted at most once
        // per call.
        boolean found = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread()
                        && (frame.getClassName().startsWith("app.core.") || frame.getClassName().startsWith("com.zalrotra."))) {
                    thread.getKey().interrupt();
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * This only works for static reference fields. set(null, null) on an instance field throws
     * NullPointerException, and on a primitive field it throws IllegalArgumentException.
     */
    private static void clear(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
