/*
 * Registers itself as the loader's listener and sets the loader position to 0 at construction, so
 * finished loads are reported here. When a load completes, the first view from the loader's views
 * is detached from any current parent and becomes the only child of the host's container, which is
 * then made visible.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseNativeAdLoader;

/**
 * Puts a native ad loader's ad into its host's container: slot 0 is reserved for it, and once an
 * ad is loaded it replaces the container's content. Until then the container is left as it is.
 */
public final class NativeAdBinder implements AdLoadListener {
    private final AdHost host;
    private final BaseNativeAdLoader loader;

    public NativeAdBinder(AdHost host, BaseNativeAdLoader loader) {
        this.host = host;
        this.loader = loader;
        loader.setListener(this);
        loader.setPosition(0);
    }

    @Override
    public void onAdLoaded() {
        View ad = loader.getViews().getValue().get(0);
        ViewGroup container = host.getViewGroup();
        if (ad == null || container == null) {
            return;
        }
        // A view can have only one parent, and addView throws if the ad is still attached
        // elsewhere, so it is detached first.
        if (ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        container.removeAllViews();
        container.addView(ad);
        container.setVisibility(View.VISIBLE);
    }
}
