/*
 * Passes the context, client and size to IconLoader unchanged and routes the resulting bitmap to
 * one daily entry.
 */
package com.zalrotra.transparentclockweather.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrotra.transparentclockweather.IconLoader;
import com.zalrotra.transparentclockweather.model.DailyForecastItem;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Loads the icon of one daily forecast entry into that entry.
 */
final class DailyIconTask extends IconLoader {
    private final DailyForecastItem item;

    DailyIconTask(Context context, GoogleApiClient apiClient, int width, int height, DailyForecastItem item) {
        super(context, apiClient, width, height);
        this.item = item;
    }

    @Override
    protected void onPostExecute(Bitmap icon) {
        // Writes to the entry captured at construction, so if the store's daily list was cleared
        // in the meantime, the icon lands on an object that no list holds.
        item.setIcon(icon);
    }
}
