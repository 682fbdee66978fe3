/*
 * Reward callback that ignores the RewardItem's type and amount and just signals the wrapped
 * AdMobRewardedAd through its static notifyRewardCompleted.
 */
package app.core;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import net.elrilin.ads.admob.AdMobRewardedAd;

public final class RewardedAdListener implements OnUserEarnedRewardListener {
    public final AdMobRewardedAd rewardedAd;

    public RewardedAdListener(AdMobRewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        AdMobRewardedAd.notifyRewardCompleted(rewardedAd);
    }
}
