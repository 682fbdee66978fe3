/*
 * Each banner gets its own listener holding its type, action, host activity and premium callback.
 * A click is always logged, then either opens the store listing and records an engagement event,
 * or runs the callback.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click on the app's own banner of type bannerType (ApplicationUtilities.addBanner). A non-zero
 * action opens the store page of the advertised app and is logged as an ad click; action 0 runs
 * openPremium (the premium page).
 */
public final class BannerLoadCallback implements View.OnClickListener {
    private final int bannerType;
    private final int action;
    private final Activity activity;
    private final Runnable openPremium;

    public BannerLoadCallback(int bannerType, int action, Activity activity, Runnable openPremium) {
        this.bannerType = bannerType;
        this.action = action;
        this.activity = activity;
        this.openPremium = openPremium;
    }

    @Override
    public void onClick(View view) {
        AppLogger.log(activity, "[ads] banner " + bannerType + " clicked");
        if (action != 0) {
            // The package comes from AppSettings, not from bannerType, so every store-opening
            // banner leads to the same app page.
            String packageName = AppSettings.getInstance().getBannerStorePackageName();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            WidgetHelper.getInstance(activity.getApplicationContext()).logIntEventAsync(activity.getApplicationContext(), 1, "ca_app_engagement", "in_app_ad_click");
            // Returning here keeps openPremium from also running.
            return;
        }
        openPremium.run();
    }
}
