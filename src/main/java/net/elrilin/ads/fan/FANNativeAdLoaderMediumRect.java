/*
 * Builds Facebook Audience Network banner views for native ad slots and serves them by index.
 * setup stores the activity reference and, only while that activity is alive and not finishing,
 * records the placement and layout type and registers a LoaderCallback with the host. loadAds
 * relies on those fields: it creates an AdView sized for the layout type, attaches a
 * FanAdListener, starts the load and passes the view to the base class. populateView then returns
 * the stored view for a slot.
 */
package net.elrilin.ads.fan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.lang.ref.WeakReference;

import net.elrilin.ads.share.BaseNativeAdLoader;

import common.AdConfig;
import common.AdLog;
import common.NativeAdHost;
import common.Strings;

class FANNativeAdLoaderMediumRect extends BaseNativeAdLoader<AdView> {

    /**
     * Held weakly so the loader alone does not keep the activity reachable.
     */
    private WeakReference<Activity> activityRef;
    private String placementId;
    private LoaderCallback loaderCallback;
    AdView adView;
    private String adType;

    @Override
    protected final void destroyAds() {
        // Stays null until loadAds runs, and each loadAds call replaces it, so only the most
        // recently created view is destroyed here.
        if (adView != null) {
            AdLog.instance.debug("[ads] [nad mr] destroy", new Object[0]);
            adView.destroy();
        }
    }

    @Override
    public final void loadAds() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Lists get a banner-sized ad, every other placement a medium rectangle
            switch(this.adType) {
                case "LIST":
                    this.adView = new AdView(activityRef.get(), this.placementId, AdSize.BANNER_HEIGHT_90);
                    break;
                default:
                    this.adView = new AdView(activityRef.get(), this.placementId, AdSize.RECTANGLE_HEIGHT_250);
                    break;
            }
            FanAdListener listener = new FanAdListener();
            // The listener is attached through the load config and not set on the view.
            AdView.AdViewLoadConfig loadAdConfig = this.adView.buildLoadAdConfig().withAdListener(listener).build();
            this.adView.loadAd(loadAdConfig);
            AdLog.instance.debug("[ads] [nad mr] put ad", new Object[0]);
            // Stored as soon as loading starts, before the load has finished.
            this.putAd(this.adView);
        }
    }

    @Override
    public final View populateView(ViewGroup viewGroup, int index) {
        AdLog.instance.debug(Strings.concat("[ads] [nad mr] populate view ", index), new Object[0]);
        // The viewGroup argument is not used.
        return this.getAdView(index);
    }

    @Override
    protected final void setup(NativeAdHost host, WeakReference activityReference, String placementId, AdConfig config, String adType) {
        this.activityRef = activityReference;
        // If this check fails, only activityRef is stored and no callback is registered.
        if (activityReference != null && activityReference.get() != null && !((Activity) activityReference.get()).isFinishing()) {
            this.placementId = placementId;
            AdLog.instance.debug("[ads] [nad mr] load ads", new Object[0]);
            this.adType = adType;
            this.loaderCallback = new LoaderCallback(this);
            host.registerCallback(this.loaderCallback);
        }

    }

    protected FANNativeAdLoaderMediumRect() {
        super(null, null, null);
    }

    @Override
    public void citrus() {
    }
}
