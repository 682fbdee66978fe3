/*
 * Draws hourly wind speed as a labelled line into a bitmap and shows it in an ImageView, building
 * on WeatherGraph's canvas, bitmap and line drawing. The hours come from the first forecast day's
 * list, cut by visiblePoints with topInset as the first hour and visibleCount as how many, and
 * they stay cached in items until the next drawChart. The point labels and getValueAt both convert
 * the same speeds to the unit chosen in the app settings. In column mode the ticks sit at column
 * centres and no vertical lines are drawn.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;

/**
 * Hourly wind speed in the user's unit, from the first day's hourly list starting at an hour
 * index: 24 hours on the hourly graphs page, or a row of hours under the wind card's records
 * (then each value sits at the centre of its record's column).
 */
public final class WindGraph extends WeatherGraph {
    private ArrayList<ForecastHour> items;
    private Paint labelPaint;
    private final boolean columnCentres;
    private final int pointColor;

    /** The hourly graphs page: 24 hours from startFrom. */
    public WindGraph(Context context, ForecastData forecast, int startFrom) {
        super(context, forecast);
        this.topInset = startFrom;
        this.visibleCount = 24;
        this.columnCentres = false;
        this.pointColor = WeatherGraph.colorWindLine;
    }

    /** The wind card: count hours from startIndex, one per record column, points ringed in pointColor. */
    public WindGraph(Context context, int count, ForecastData forecast, int startIndex, int pointColor) {
        super(context, forecast);
        this.topInset = startIndex;
        this.visibleCount = count;
        this.columnCentres = true;
        this.pointColor = pointColor;
    }

    /** startFrom is the first hour shown, as given to the constructor. */
    public final void drawChart(ImageView imageView, int width, int height, int startFrom) {
        // The label paint is made lazily and dropped in recycle, so a graph used again after
        // recycle gets a fresh one.
        if (labelPaint == null) {
            labelPaint = createLabelPaint();
        }
        // Clearing the cache makes getItems read the hours again, starting from the new startFrom.
        topInset = startFrom;
        items = null;
        getItems();
        resize(width, height);
        drawBackground(getCanvas());
        int unit = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(context));
        String[] labels = new String[pointCount];
        for (int i = 0; i < pointCount; i++) {
            labels[i] = WeatherFormatter.formatWindSpeedValue(getSpeed(i, unit), unit);
        }
        drawValueLine(getCanvas(), labelPaint, labels, WeatherGraph.colorWindLine, WeatherGraph.windLineWidth,
                WeatherGraph.windAreaStart, WeatherGraph.windAreaEnd, pointColor);
        imageView.setImageBitmap(getBitmap());
    }

    private float getSpeed(int index, int unit) {
        return WeatherFormatter.convertWindSpeed(context, getItems().get(index).windSpeed.trim(), unit);
    }

    /** The hours shown, taken once from the first day's list. */
    public final ArrayList<ForecastHour> getItems() {
        if (items == null) {
            items = visiblePoints(getForecast().getDay0().getItems());
        }
        return items;
    }

    @Override
    public final int getTickX(int index) {
        if (columnCentres) {
            // The width is split into equal columns: with width 300 and 6 hours each column is 50,
            // and index 2 lands at 125. Math.max stops a count of 0 from dividing by zero.
            int column = width / Math.max(1, visibleCount);
            return column * index + column / 2;
        }
        return super.getTickX(index);
    }

    @Override
    public final boolean hasVerticalLines() {
        return !columnCentres;
    }

    @Override
    public final int getHourAt(int index) {
        return getItems().get(index).hour;
    }

    @Override
    public final int getValueAt(int index) {
        // An index past the last point reads the last point instead.
        if (index >= pointCount) {
            index = pointCount - 1;
        }
        int unit = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(context));
        return (int) getSpeed(index, unit);
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.windLineWidth;
    }

    @Override
    public final void recycle() {
        super.recycle();
        labelPaint = null;
    }
}
