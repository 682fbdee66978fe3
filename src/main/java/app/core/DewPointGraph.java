/*
 * Draws a line chart of hourly dew points into a bitmap and puts it on an ImageView. drawChart
 * reads the unit setting, takes the visible hours through getItems, sizes and paints the
 * WeatherGraph canvas, then hands one label per point to drawValueLine, which uses getValueAt and
 * getValueOffset. The hour list is built once per graph object. recycle drops the label paint, so
 * the next draw creates it again.
 */
package app.core;

import android.graphics.Paint;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;

/**
 * Hourly dew point in the user's temperature unit: 24 hours of the first day's list from an hour
 * index, drawn in the humidity graph's colours.
 */
public final class DewPointGraph extends WeatherGraph {
    private ArrayList<ForecastHour> items;
    private Paint labelPaint;
    private boolean celsius;

    public DewPointGraph(FragmentActivity activity, ForecastData forecast, int startFrom) {
        super(activity, forecast);
        // The start hour index goes into topInset and the point count into visibleCount, both
        // inherited from WeatherGraph.
        this.topInset = startFrom;
        this.visibleCount = 24;
    }

    public final void drawChart(ImageView imageView, int width, int height) {
        if (labelPaint == null) {
            labelPaint = createLabelPaint();
        }
        // Read on every draw, before any value is converted, so a unit change shows on the next
        // draw.
        celsius = ApplicationUtilities.isCelsius(context);
        getItems();
        resize(width, height);
        drawBackground(getCanvas());
        String[] labels = new String[pointCount];
        for (int i = 0; i < pointCount; i++) {
            // Each label is the converted whole-degree value plus a degree sign, e.g. 12°.
            labels[i] = formatInt(getValueAt(i)) + "°";
        }
        drawValueLine(getCanvas(), labelPaint, labels, WeatherGraph.colorDewPointLine, WeatherGraph.dewPointLineWidth,
                WeatherGraph.humidityAreaStart, WeatherGraph.humidityAreaEnd, WeatherGraph.colorDewPointLine);
        imageView.setImageBitmap(getBitmap());
    }

    public final ArrayList<ForecastHour> getItems() {
        if (items == null) {
            items = visiblePoints(getForecast().getDay0().getItems());
        }
        return items;
    }

    @Override
    public final int getHourAt(int index) {
        return getItems().get(index).hour;
    }

    /** A dew point that does not parse counts as 0 degrees. */
    @Override
    public final int getValueAt(int index) {
        // Indexes past the end reuse the last point, so with 24 points index 30 reads index 23;
        // negative indexes are not clamped.
        if (index >= pointCount) {
            index = pointCount - 1;
        }
        try {
            return WeatherFormatter.convertTemperature(Float.parseFloat(getItems().get(index).dewPoint.trim()), celsius);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.dewPointLineWidth;
    }

    @Override
    public final void recycle() {
        super.recycle();
        labelPaint = null;
    }
}
