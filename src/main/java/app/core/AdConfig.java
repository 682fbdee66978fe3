/*
 * Immutable holder of three flags and a key, set once in the constructor and read through getters.
 */
package app.core;

/**
 * What consent is applied to (ConsentManager.applyConsent): the app state, Yandex, and Amazon with
 * its app key.
 */
public final class AdConfig {
    private final boolean updateAppState;
    private final boolean yandex;
    private final boolean amazon;
    /**
     * May be null; AdsHelper passes null here.
     */
    private final String apiKey;

    /**
     * All fields are final, so a changed choice needs a new AdConfig.
     */
    public AdConfig(boolean updateAppState, boolean yandex, boolean amazon, String apiKey) {
        this.updateAppState = updateAppState;
        this.yandex = yandex;
        this.amazon = amazon;
        this.apiKey = apiKey;
    }

    public boolean shouldUpdateAppState() {
        return updateAppState;
    }

    public boolean useYandex() {
        return yandex;
    }

    public boolean useAmazon() {
        return amazon;
    }

    public String getApiKey() {
        return apiKey;
    }
}
