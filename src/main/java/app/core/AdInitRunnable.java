/*
 * A deferred banner request: the caller captures network, host and listener now, and run() later
 * dispatches to the matching network's static newBannerAd.
 */
package app.core;

import net.elrilin.ads.admob.AdMobNetwork;
import net.elrilin.ads.fan.FANNetwork;
import net.elrilin.ads.share.AdHost;

/**
 * A banner load queued until its network has started: kind 3 for AdMobNetwork, kind 5 for
 * FANNetwork. The banner's result goes to the listener.
 */
public final class AdInitRunnable implements Runnable {
    private final AdProvider2 network;
    private final AdHost host;
    private final int kind;
    private final ForecastLoader listener;

    public AdInitRunnable(AdProvider2 network, AdHost host, int kind, ForecastLoader listener) {
        this.network = network;
        this.host = host;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any kind other than 5 is taken as AdMob, so network must then be an AdMobNetwork or the
        // cast throws ClassCastException.
        if (kind == 5) {
            FANNetwork.newBannerAd((FANNetwork) network, host, listener);
        } else {
            AdMobNetwork.newBannerAd((AdMobNetwork) network, host, listener);
        }
    }
}
