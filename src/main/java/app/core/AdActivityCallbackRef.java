/*
 * Two-method callback; AdMobSdkController calls onAdDismissed after the user dismisses the ad and
 * onAdClosed otherwise.
 */
package app.core;

/**
 * Told when a full-screen ad is closed or dismissed, or was not shown at all.
 */
public interface AdActivityCallbackRef {

    void onAdClosed();

    void onAdDismissed();
}
