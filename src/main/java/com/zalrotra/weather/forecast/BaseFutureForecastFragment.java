/*
 * Base fragment for one future day of a location's forecast. It adds a forecast_day argument to
 * the location index read by the parent, and builds its icon from that day's forecast entry
 * instead of the current astronomy. Creating any instance resets the day and week indexes, which
 * are static and shared by the whole fragment hierarchy. notifyUpdate, getBackgroundResource and
 * createIconDrawable are final here.
 */
package com.zalrotra.weather.forecast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.zalrotra.utilities.BitmapUtils;
import com.zalrotra.weather.R;
import com.zalrotra.weather.data.ForecastDay;
import com.zalrotra.weather.base.AppSettings;

public class BaseFutureForecastFragment extends BaseForecastFragment {

    // for future forecast fragments
    public int forecastDay = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent has read the location index. Because the fields are static, this
        // reset affects every live fragment in the hierarchy.
        savedDayIndex = 0;
        savedWeekIndex = 0;
        try {
            // A missing key gives day 0; null arguments throw, the exception is caught, and the
            // day stays 0.
            forecastDay = getArguments().getInt("forecast_day");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes into the forecast list of the clamped location's current conditions.
     */
    public final ForecastDay getForecastDay(int index) {
        return getCurrentConditions().getForecast(index);
    }


    @Override
    public final void notifyUpdate() {
        try {
            listener.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getBackgroundResource() {
        return R.drawable.back_45;
    }

    @Override
    public final Drawable createIconDrawable(Context context, int targetWidth, int targetHeight) {
        BitmapDrawable myBitmapDrawable;
        try {
            // Any exception while looking up the day or decoding the bitmap ends in the catch,
            // which returns null.
            int resID = AppSettings.getInstance().getIconResource(context,
                    getForecastDay(forecastDay).iconCode);
            Bitmap d = BitmapUtils.decodeSampledBitmap(context.getResources(), resID, targetWidth, targetHeight);
            myBitmapDrawable = new BitmapDrawable(context.getResources(), d);
        } catch (Exception e) {
            e.printStackTrace();
            myBitmapDrawable = null;
        }
        return myBitmapDrawable;
    }

}
