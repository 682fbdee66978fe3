/*
 * Passes the context, client and size to IconLoader unchanged and routes the resulting bitmap to
 * one hourly entry.
 */
package com.zalrotra.transparentclockweather.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrotra.transparentclockweather.IconLoader;
import com.zalrotra.transparentclockweather.model.HourlyForecastItem;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Loads the icon of one hourly forecast entry into that entry.
 */
final class HourlyIconTask extends IconLoader {
    private final HourlyForecastItem item;

    HourlyIconTask(Context context, GoogleApiClient apiClient, int width, int height, HourlyForecastItem item) {
        super(context, apiClient, width, height);
        this.item = item;
    }

    @Override
    protected void onPostExecute(Bitmap icon) {
        // The entry was captured at construction; after the store's hourly list is cleared, the
        // icon goes to an object no list holds any more.
        item.setIcon(icon);
    }
}
