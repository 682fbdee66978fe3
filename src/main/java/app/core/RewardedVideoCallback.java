package app.core;

/**
 * Callback interface for rewarded video ad events.
 */
public interface RewardedVideoCallback {

    void onRewardedVideoStarted();

    void onRewardedVideoClosed();

    /**
     * Completion is reported separately from closing.
     */
    void onRewardedVideoCompleted();
}
