/*
 * Declares a single no-argument callback, onComplete, for implementers to run.
 */
package app.core;

public interface Completable {
    void onComplete();
}
