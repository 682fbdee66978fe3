/*
 * Builds the watch's one-row, five-column page grid from the shared weather store. Each page is
 * inflated when the pager asks for it and filled from whatever current-conditions object the store
 * holds at that moment. It is then added to the container and returned as its own key, which
 * isViewFromObject matches by identity and destroyItem removes. Nothing is cached, so a page shows
 * new data only when it is instantiated again.
 */
package com.zalrotra.transparentclockweather.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.wearable.view.GridPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.transparentclockweather.WeatherStore;
import com.zalrotra.transparentclockweather.model.CurrentConditionItem;

/**
 * MainActivity's pages, one row of the stored current conditions: the condition (icon, location,
 * day, temperature, condition, feels-like temperature), then precipitation, humidity, wind and
 * pressure, each with its icon. Pages are filled from the store when they are shown.
 */
public class WatchPagerAdapter extends GridPagerAdapter {
    private static final String TAG = WatchPagerAdapter.class.getSimpleName();

    private final Context context;
    private final boolean loggingEnabled;

    public WatchPagerAdapter(Context context, boolean loggingEnabled) {
        this.context = context;
        this.loggingEnabled = loggingEnabled;
    }

    @Override
    public int getColumnCount(int row) {
        // Columns 0 to 4 map to the five cases in instantiateItem; a larger count would repeat the
        // pressure page through the default branch.
        return 5;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public void destroyItem(ViewGroup container, int row, int column, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int row, int column) {
        if (loggingEnabled) Log.d(TAG, "instantiateItem " + row + ", " + column);
        // Inflated unattached (false) because the view is added to the container explicitly below,
        // after it is filled.
        View page = LayoutInflater.from(context).inflate(R.layout.watch_page, container, false);
        CurrentConditionItem current = WeatherStore.getInstance().getCurrentCondition();
        // Before the first current conditions arrive, the page stays as inflated, with no icon or
        // text.
        if (current != null) {
            Bitmap icon;
            String[] lines;
            switch (column) {
                case 0:
                    icon = current.getWeatherIcon();
                    lines = new String[] {current.getLocation(), current.getWeekDay(), current.getTemperature(),
                            current.getWeatherCondition(), current.getFeelsLikeTemperature()};
                    break;
                case 1:
                    icon = current.getPrecipitationIcon();
                    lines = new String[] {current.getPrecipitation()};
                    break;
                case 2:
                    icon = current.getHumidityIcon();
                    lines = new String[] {current.getHumidity()};
                    break;
                case 3:
                    icon = current.getWindIcon();
                    lines = new String[] {current.getWind()};
                    break;
                // Column 4, and any other column value, shows pressure.
                default:
                    icon = current.getPressureIcon();
                    lines = new String[] {current.getPressure()};
                    break;
            }
            // A missing icon leaves the layout's own image in place.
            if (icon != null) {
                ((ImageView) page.findViewById(R.id.page_icon)).setImageBitmap(icon);
            }
            // Joins the non-empty lines with newlines and skips null or empty ones, so no blank
            // rows appear: location "A", day null and temperature "5°" give "A\n5°".
            StringBuilder text = new StringBuilder();
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    text.append(text.length() > 0 ? "\n" : "").append(line);
                }
            }
            ((TextView) page.findViewById(R.id.page_text)).setText(text);
        }
        container.addView(page);
        return page;
    }
}
