/*
 * Weather-update callback whose refreshWidget ignores its location and result arguments and only
 * broadcasts an "update_weather" intent through the given context.
 */
package com.zalrotra.digitalclockweather;

import android.content.Context;
import android.content.Intent;

import app.core.ForecastLoader;

final class UpdateWeatherCallback extends ForecastLoader {

    @Override
    public final void refreshWidget(Context mContext, int location, boolean result) {
        mContext.sendBroadcast(new Intent("update_weather"));
    }
}
