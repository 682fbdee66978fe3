/*
 * A lazily created singleton with two volatile flags. getInstance is synchronized, so first calls
 * that race still share one instance. volatile makes a flag set on one thread visible to readers
 * on other threads.
 */
package app.core;

/**
 * The one process-wide holder of the user's purchase state. Both flags start false and are set
 * only from a loaded purchase list (PurchaseManager) or cleared when billing is unavailable.
 */
public final class SubscriptionManager2 {
    private static SubscriptionManager2 instance;
    /** The "ad_free" in-app purchase. */
    private volatile boolean adFree;
    /** A premium subscription (sub_01m/03m/12m_premium, nc_premium). */
    private volatile boolean premium;

    public static synchronized SubscriptionManager2 getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager2();
        }
        return instance;
    }

    /**
     * Reports only the ad_free purchase itself; isAdFree also counts premium.
     */
    public boolean isAdFreeFlag() {
        return adFree;
    }

    public boolean isPremium() {
        return premium;
    }

    /** Either purchase removes the ads. */
    public boolean isAdFree() {
        return adFree || premium;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
