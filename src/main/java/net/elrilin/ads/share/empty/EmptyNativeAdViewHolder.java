/*
 * Placeholder holder that does nothing: it uses the request's container as its itemView, and every
 * binding and request method is an empty override, so no ad is ever loaded or shown.
 */
package net.elrilin.ads.share.empty;

import android.content.Context;

import net.elrilin.ads.share.BaseNativeAdViewHolder;

import common.AdCallback;
import common.NativeAdRequest;

public class EmptyNativeAdViewHolder extends BaseNativeAdViewHolder {

    public EmptyNativeAdViewHolder(NativeAdRequest request) {
        super(request);
    }

    @Override
    public final void bindAd(Object nativeAd) {
    }

    @Override
    public final void bindPosition(int position) {
    }

    @Override
    public final void requestAd() {
    }

    @Override
    public final void attachContainer(Context activity, String adUnitId, boolean testMode, String layoutId, AdCallback callback) {
    }
}
