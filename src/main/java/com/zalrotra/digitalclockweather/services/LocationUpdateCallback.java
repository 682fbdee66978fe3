package com.zalrotra.digitalclockweather.services;

import android.content.Context;
import android.content.Intent;

import o.BannerAdListener;

final class LocationUpdateCallback extends BannerAdListener {

    @Override
    public void onResult(Context context, int position, boolean success) {
        // Sent for every result, whether it succeeded or not.
        context.sendBroadcast(new Intent("update_weather"));
    }

}
