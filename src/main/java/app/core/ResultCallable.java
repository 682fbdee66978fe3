package app.core;

import java.util.concurrent.Callable;

/**
 * Subclasses implement call(). This class never invokes onPreExecute or onPostExecute itself.
 */
public abstract class ResultCallable<R> implements Callable<Object> {

    // Optional hooks for subclasses; both do nothing by default.
    public void onPostExecute() {
 }

    public void onPreExecute() {
 }
}
