/*
 * Plots one precipitation value per day through WeatherGraph's shared drawValueLine, with the
 * labels built here from getValueAt. Amounts are multiplied by 100 and truncated to ints so the
 * integer scale keeps two decimals, and they are divided back for the label. getDays caches the
 * visible slice on its first call, and drawChart calls it first so the slice is loaded before any
 * value is read.
 */
package app.core;

import android.graphics.Paint;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Daily precipitation, one point per forecast day: the chance in percent (percent mode, the scale
 * fixed at 0 to 100) or the amount in the user's unit (kept in hundredths for the scale).
 */
public final class DailyPrecipitationGraph extends WeatherGraph {
    private ArrayList<WeatherForecast> days;
    private Paint labelPaint;
    private final boolean percentMode;

    public DailyPrecipitationGraph(FragmentActivity activity, ForecastData forecast, boolean percentMode) {
        super(activity, forecast);
        this.topInset = 0;
        this.visibleCount = 24;
        this.percentMode = percentMode;
    }

    @Override
    public final int findMaxValue() {
        if (percentMode) {
            // Percent mode pins the top of the scale at 100, while findMinValue holds the bottom
            // at or below 0, so a day at 40% always sits at the same height whatever the other
            // days read.
            return 100;
        }
        return super.findMaxValue();
    }

    @Override
    public final int findMinValue() {
        // Clamped so that the scale always includes 0; a smallest value of 250 still gives 0.
        return Math.min(0, super.findMinValue());
    }

    public final void drawChart(ImageView imageView, int width, int height) {
        if (labelPaint == null) {
            labelPaint = createLabelPaint();
        }
        getDays();
        resize(width, height);
        drawBackground(getCanvas());
        String[] labels = new String[pointCount];
        for (int i = 0; i < pointCount; i++) {
            int value = getValueAt(i);
            // E.g. 1.25 in the user's unit is stored as 125 and labelled "1.25"; 300 is labelled
            // "3", because #.## drops trailing zeros.
            labels[i] = percentMode ? value + "%" : new DecimalFormat("#.##").format(value / 100.0);
        }
        drawValueLine(getCanvas(), labelPaint, labels, WeatherGraph.colorPrecipLine, WeatherGraph.precipLineWidth,
                WeatherGraph.precipAreaStart, WeatherGraph.precipAreaEnd, WeatherGraph.colorPrecipLine);
        imageView.setImageBitmap(getBitmap());
    }

    public final ArrayList<WeatherForecast> getDays() {
        if (days == null) {
            days = visiblePoints(getForecast().getHours());
        }
        return days;
    }

    @Override
    public final int getHourAt(int index) {
        return 0;
    }

    /** Values that do not parse count as 0. */
    @Override
    public final int getValueAt(int index) {
        if (index >= pointCount) {
            index = pointCount - 1;
        }
        WeatherForecast day = getDays().get(index);
        try {
            if (percentMode) {
                return (int) Float.parseFloat(day.precipChance.trim());
            }
            int unitId = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(context));
            // Truncation loses anything past two decimals: 0.129 becomes 12 and is labelled
            // "0.12".
            return (int) (WeatherFormatter.parsePrecipitation(day.precipitation, unitId) * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.precipLineWidth;
    }

    @Override
    public final void recycle() {
        super.recycle();
        labelPaint = null;
    }
}
