/*
 * Handles the two promotion clicks on the weather detail screen, with the action fixed at
 * construction. Action 0 opens PremiumSubscriptionActivity tagged with source_action
 * "weather_details". Any other value opens the Play Store page of the configured banner app and
 * logs an engagement event.
 */
package com.zalrotra.weatherinterface;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;

import app.core.AppSettings;
import app.core.WidgetHelper;

final class WeatherDetailClickListener implements View.OnClickListener {

    final WeatherDetailActivity activity;
    final int action;

    WeatherDetailClickListener(WeatherDetailActivity weatherDetailActivity, int i) {
        this.activity = weatherDetailActivity;
        this.action = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.action != 0) {
            // The package name is read from AppSettings on each click, so the link follows
            // whatever is configured at that moment.
            String bannerStorePackageName = AppSettings.getInstance().getBannerStorePackageName();
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + bannerStorePackageName)));
            WidgetHelper.getInstance(this.activity.getApplicationContext()).logIntEventAsync(this.activity.getApplicationContext(), 1, "ca_app_engagement", "in_app_ad_click");
            return;
        }
        Intent intent = new Intent(this.activity, PremiumSubscriptionActivity.class);
        intent.putExtra("source_action", "weather_details");
        this.activity.startActivity(intent);
    }
}
