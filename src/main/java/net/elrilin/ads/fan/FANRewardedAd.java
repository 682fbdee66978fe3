/*
 * Rewarded ad on BaseRewardedAd, built with the flag false; its configuration hook and show do
 * nothing.
 */
package net.elrilin.ads.fan;

import net.elrilin.ads.share.AdConfig;
import net.elrilin.ads.share.AdHost;
import net.elrilin.ads.share.BaseRewardedAd;

public class FANRewardedAd extends BaseRewardedAd {


    FANRewardedAd(@androidx.annotation.NonNull AdHost paymentStrategy,
                  @androidx.annotation.NonNull AdConfig adConfig) {
        super(paymentStrategy, adConfig, false);
    }

    @Override
    protected void onConfigured(boolean amz_rewarded) {

    }

    @Override
    public void show() {

    }

}
