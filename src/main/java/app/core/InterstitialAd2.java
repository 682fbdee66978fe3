/*
 * Contract for an interstitial ad that callers ask to show, passing an ad volume.
 */
package app.core;

/**
 * An interstitial that is shown with a chance of adVolume + 1 percent when asked.
 */
public interface InterstitialAd2 {

    void maybeShow(int adVolume);
}
