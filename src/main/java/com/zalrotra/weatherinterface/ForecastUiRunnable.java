/*
 * Runs short jobs for the weather screens, chosen by taskId, and the target's type depends on that
 * id. Id 0 stops the swipe-refresh spinner. Id 1 retries startup or gives up and opens manual
 * location entry. Id 2 takes a screenshot for sharing, and any other id loads a banner ad into a
 * WeatherDetailActivity.
 */
package com.zalrotra.weatherinterface;

import com.zalrotra.digitalclockweather.R;

import net.elrilin.ads.share.AdHost;

import java.lang.ref.WeakReference;

import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.AppLogger;

public final class ForecastUiRunnable implements Runnable {

    public final int taskId;
    public final Object target;

    public ForecastUiRunnable(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                WeatherForecastActivity.getSwipeRefresh((WeatherForecastActivity) this.target).setRefreshing(false);
                return;
            case 1:
                WeatherForecastActivity activity = (WeatherForecastActivity) this.target;
                // Retries while attempts are 0, 1 or 2. At 3 it shows the message and hands off to
                // adding a location by hand.
                if (WeatherForecastActivity.getRetryCount(activity) < 3) {
                    WeatherForecastActivity.retryInit(activity, WeatherForecastActivity.getSavedBundle());
                    return;
                } else {
                    AppLogger.showMessage(activity, activity.getString(R.string.ls_could_not_find_location));
                    WeatherForecastActivity.openAddLocation(activity);
                    return;
                }
            case 2:
                // For this id the target is the ShareScreenshotTask itself, not an activity.
                WeatherForecastActivity.ShareScreenshotTask.takeScreenshot((WeatherForecastActivity.ShareScreenshotTask) this.target);
                return;
            default:
                WeatherDetailActivity weatherDetailActivity = (WeatherDetailActivity) this.target;
                // The banner is built with a weak reference to the activity and shown in its
                // adLayout view. It uses the "BANNER_GENERAL" unit id, and the activity's
                // adListener receives the load results.
                AdsManager adsManager = AdsHelper.getInstance(weatherDetailActivity.getApplicationContext());
                AdHost.AdHostBuilder builder = new AdHost.AdHostBuilder(weatherDetailActivity);
                builder.setActivityRef(new WeakReference<>(weatherDetailActivity));
                builder.setViewGroupId(R.id.adLayout);
                builder.setUnitId("BANNER_GENERAL");
                adsManager.loadBanner(builder.build(), weatherDetailActivity.adListener);
                return;
        }
    }
}
