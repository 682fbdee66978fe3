package app.core;

/**
 * Told when a native ad loader has placed a newly loaded ad.
 */
public interface AdLoadListener {

    void onAdLoaded();
}
