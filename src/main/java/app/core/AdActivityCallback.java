/*
 * Callback with one method for a finished load and one for a failed load.
 */
package app.core;

/**
 * Told how loading an app-open ad ended.
 */
public interface AdActivityCallback {

    void onAdLoaded();

    void onAdFailedToLoad();
}
