/*
 * Lazily builds a process-wide AdsManager: it reads the network choice, registers configs for both
 * networks, sets the consent targets and creates the chosen provider.
 */
package app.core;

import android.content.Context;

import net.elrilin.ads.share.AdConfig;

/**
 * Hands out the app's one AdsManager, set up on first use with a config for each ad network and
 * the network that Remote Config picks (app_ad_network: 2 for Audience Network, else AdMob).
 */
public final class AdsHelper {
    private static AdsManager adsManager;

    private AdsHelper() {
    }

    /**
     * Synchronized so two threads racing on first use cannot build two managers.
     */
    public static synchronized AdsManager getAdsManager(Context context) {
        if (adsManager == null) {
            // Example: a setting of 2 gives "FAN"; 0, 1 or any other value gives "ADMOB".
            String network = AppSettings.getInstance().getAdNetwork() == 2 ? "FAN" : "ADMOB";
            AdsManager manager = new AdsManager();
            manager.registerProviderConfig(new AdConfig(new AdConfig.Builder("ADMOB")));
            manager.registerProviderConfig(new AdConfig(new AdConfig.Builder("FAN")));
            manager.setConfig(new app.core.AdConfig("FAN".equals(network), "ADMOB".equals(network),
                    AppSettings.getInstance().isAmazonAdsEnabled(), null));
            // The application context is used because the manager outlives any one activity.
            manager.createProvider(context.getApplicationContext(), network);
            adsManager = manager;
        }
        return adsManager;
    }

    public static AdsManager getInstance(Context context) {
        return getAdsManager(context);
    }
}
