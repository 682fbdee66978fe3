/*
 * Robolectric calls beforeTest ahead of every test method, so no singleton or WorkManager instance
 * survives from an earlier test in the same sandbox. prepareTest and afterTest are left empty.
 */
package app.core;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import com.zalrotra.apputilities.WeatherApplication;

/**
 * The app under Robolectric (robolectric.properties names it): before each test it drops the
 * process-wide singletons and WorkManager, so every test starts as a new process of the app would,
 * whatever test ran before it in the same sandbox. It is the app's own Application, so the Hilt
 * screens get their components as in the app.
 */
public class TestApp extends WeatherApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        try {
            // The singletons are reset before WorkManager. Any reflection failure is wrapped in
            // IllegalStateException, so the test fails at once instead of running on stale state.
            TestSingletons.reset();
            TestSingletons.resetWorkManager();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
