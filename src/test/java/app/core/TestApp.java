package app.core;

import android.app.Application;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app under Robolectric (robolectric.properties names it): before each test it drops the
 * process-wide singletons and WorkManager, so every test starts as a new process of the app would,
 * whatever test ran before it in the same sandbox.
 */
public class TestApp extends Application implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        try {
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
