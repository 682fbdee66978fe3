/*
 * Draws a two-series temperature chart into WeatherGraph's bitmap and hands it to an ImageView.
 * drawChart gets the days from the forecast's hours once, sizes the canvas, then paints the
 * background and the optional today lines. It then draws the high series, then the low series;
 * each connects its points, optionally fills under each segment, labels every point and draws the
 * dots last. findMaxValue and findMinValue give WeatherGraph the extremes of both series and of
 * the today lines.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;

/**
 * Daily high and low temperatures in the user's unit: one line through the days' highs and one
 * through their lows, each point filled and labelled, optionally with dashed lines at today's high
 * and low and a gradient area under the lines. Colours of 0 take the graph defaults.
 */
public final class PointGraph extends WeatherGraph {
    private ArrayList<WeatherForecast> days;
    private Paint labelPaint;
    private boolean celsius;
    private final boolean fillMaxArea;
    private final boolean fillMinArea;
    private final boolean showTodayLines;
    private final int todayHigh;
    private final int todayLow;
    private final int maxColor;
    private final int minColor;
    private final int areaStart;
    private final int areaEnd;

    public PointGraph(FragmentActivity activity, ForecastData forecast, int topInset, boolean fillMaxArea,
                      boolean fillMinArea, boolean showTodayLines, int todayHigh, int todayLow, int maxColor,
                      int minColor, int areaStart, int areaEnd) {
        super(activity, forecast);
        this.topInset = topInset;
        this.visibleCount = 24;
        this.fillMaxArea = fillMaxArea;
        this.fillMinArea = fillMinArea;
        this.showTodayLines = showTodayLines;
        this.todayHigh = todayHigh;
        this.todayLow = todayLow;
        // A colour argument of 0 selects the WeatherGraph default, so fully transparent black
        // cannot be chosen.
        this.maxColor = maxColor != 0 ? maxColor : WeatherGraph.colorTempMax;
        this.minColor = minColor != 0 ? minColor : WeatherGraph.colorTempMin;
        this.areaStart = areaStart != 0 ? areaStart : WeatherGraph.tempAreaStart;
        this.areaEnd = areaEnd != 0 ? areaEnd : WeatherGraph.tempAreaEnd;
    }

    public final void drawChart(ImageView imageView, int width, int height) {
        if (labelPaint == null) {
            labelPaint = createLabelPaint();
        }
        // The unit is read again on every draw, so a unit change shows on the next drawChart; the
        // cached days are not fetched again.
        celsius = ApplicationUtilities.isCelsius(context);
        getDays();
        resize(width, height);
        Canvas canvas = getCanvas();
        drawBackground(canvas);
        // findMaxValue and findMinValue include todayHigh and todayLow when these lines are shown,
        // so the lines stay within the scaled range.
        if (showTodayLines) {
            drawHorizontalDashedLine(canvas, valueToY(todayHigh), WeatherGraph.colorCurrentConditionLine);
            drawHorizontalDashedLine(canvas, valueToY(todayLow), WeatherGraph.colorCurrentConditionLine);
        }
        // The high series is drawn first, so where the two overlap, the low series' lines and
        // labels lie on top.
        drawSeries(canvas, true, fillMaxArea, maxColor);
        drawSeries(canvas, false, fillMinArea, minColor);
        imageView.setImageBitmap(getBitmap());
    }

    private void drawSeries(Canvas canvas, boolean high, boolean fill, int color) {
        // lastX and lastY hold the previous point; their -1 start values are never drawn because
        // segments begin at index 1.
        int lastX = -1;
        int lastY = -1;
        for (int i = 0; i < pointCount; i++) {
            int value = getTemperature(i, high);
            int x = getTickX(i);
            int y = valueToY(value);
            if (i > 0) {
                if (fill) {
                    // The area is a quadrilateral from the previous point to this point and
                    // straight down to getBottomY at both x positions, filled with the
                    // areaStart-to-areaEnd gradient.
                    drawGradientArea(lastX, lastY, x, y, x, getBottomY(), lastX, getBottomY(), areaStart, areaEnd);
                }
                drawLine(canvas, lastX, lastY, x, y, color, WeatherGraph.tempLineWidth);
            }
            // Highs are labelled above their point, lows below.
            int labelY = high ? getLabelOffset(y) : y + (int) (WeatherGraph.valueTextSize * 1.5);
            canvas.drawText(formatInt(value) + "°", x, labelY, labelPaint);
            lastX = x;
            lastY = y;
        }
        // Points are drawn in a second pass so each dot covers the line ends and area edges around
        // it.
        for (int i = 0; i < pointCount; i++) {
            drawPoint(canvas, getTickX(i), valueToY(getTemperature(i, high)), color);
        }
    }

    private int getTemperature(int index, boolean high) {
        WeatherForecast day = getDays().get(index);
        // Converts to the user's unit as a whole number, using the celsius flag read in drawChart.
        return WeatherFormatter.convertTemperature(high ? day.maxTemp : day.minTemp, celsius);
    }

    public final ArrayList<WeatherForecast> getDays() {
        if (days == null) {
            // Built once from the forecast's hours and cached for the object's lifetime; recycle
            // does not clear it.
            days = visiblePoints(getForecast().getHours());
        }
        return days;
    }

    /** The highest high, or today's high when the dashed lines show and it is higher. */
    @Override
    public final int findMaxValue() {
        // With pointCount 0 the loop does not run, so the MIN_VALUE start is returned, or
        // todayHigh when the lines show.
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < pointCount; i++) {
            max = Math.max(max, getTemperature(i, true));
        }
        return showTodayLines ? Math.max(max, todayHigh) : max;
    }

    /** The lowest low, or today's low when the dashed lines show and it is lower. */
    @Override
    public final int findMinValue() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < pointCount; i++) {
            min = Math.min(min, getTemperature(i, false));
        }
        return showTodayLines ? Math.min(min, todayLow) : min;
    }

    @Override
    public final int getHourAt(int index) {
        return 0;
    }

    @Override
    public final int getValueAt(int index) {
        // Indexes at or past pointCount are clamped to the last day, and the value is always taken
        // from the high series.
        if (index >= pointCount) {
            index = pointCount - 1;
        }
        return getTemperature(index, true);
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.tempLineWidth;
    }

    @Override
    public final void recycle() {
        super.recycle();
        // Clearing the paint makes the next drawChart create a new one.
        labelPaint = null;
    }
}
