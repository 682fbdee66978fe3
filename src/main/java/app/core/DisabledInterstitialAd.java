/*
 * An interstitial ad whose maybeShow ignores the volume and does nothing.
 */
package app.core;

/**
 * The interstitial AdsManager hands out while ads are disabled: it never shows.
 */
public final class DisabledInterstitialAd implements InterstitialAd2 {

    @Override
    public void maybeShow(int adVolume) {
    }
}
