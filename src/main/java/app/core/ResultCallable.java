package app.core;

import java.util.concurrent.Callable;

/**
 * Subclasses implement call(). This class never invokes onStart or onFinish itself.
 */
public abstract class ResultCallable<R> implements Callable<Object> {

    // Optional hooks for subclasses; both do nothing by default.
    public void onStart() {
 }

    public void onFinish() {
 }
}
