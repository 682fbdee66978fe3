package com.zalrotra.digitalclockweather;

import android.content.Context;
import android.content.Intent;

import common.BannerAdListener;

final class UpdateWeatherCallback extends BannerAdListener {

    @Override
    public final void onWeatherUpdated(Context mContext, int location, boolean result) {
        mContext.sendBroadcast(new Intent("update_weather"));
    }
}
