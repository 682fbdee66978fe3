/*
 * Draws up to 24 daily humidity points onto the WeatherGraph canvas and hands the bitmap to an
 * ImageView. drawChart makes two passes over the same entries. The first draws each point's dashed
 * guide, line segment, gradient area and label; the second draws the point markers last so they
 * sit on top of the lines. loadEntries sets pointCount, which both passes and getValueAt depend
 * on, so it must run before drawing or reading values.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Draws the daily humidity values as a line with a filled area, point markers and percent
 * labels.
 */
public final class DailyHumidityGraph extends WeatherGraph {
    private Paint labelPaint;
    private ArrayList<WeatherForecast> entries;

    /**
     * drawnCount, lastX and lastY carry the previous point from one loop iteration to the next so
     * that each segment starts where the last one ended; -1 marks that no point has been drawn
     * yet.
     */
    private int drawnCount = 0;
    private int lastX = -1;
    private int lastY = -1;

    public DailyHumidityGraph(FragmentActivity activity, ForecastData data) {
        super(activity, data);
        // Set in the constructor, before any entries load, because loadEntries reads topInset and
        // visibleCount to choose its slice.
        visibleCount = 24;
        topInset = 0;
    }

    public final void drawChart(ImageView imgView, int w, int h) {
        // Created once per chart and dropped by recycle(), so the next draw rebuilds it.
        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(WeatherGraph.valueTextSize);
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setColor(WeatherGraph.valueColor);
            labelPaint.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
        }

        // Loads the entries and pointCount before resize; the second call below returns the same
        // cached list.
        loadEntries();

        resize(w, h);

        // Reset on each draw so the first segment does not join a point left over from an earlier
        // draw.
        drawnCount = 0;
        lastX = -1;
        lastY = -1;

        Canvas canvas = getCanvas();
        ArrayList<WeatherForecast> values = loadEntries();
        drawBackground(canvas);

        // Bounded by both pointCount and 24; drawn always equals index.
        for (int index = 0, drawn = 0; (drawn < pointCount) && (index < 24); index++, drawn++) {
            int height = 0;
            WeatherForecast data = values.get(index);

            // Blank values count as 0; others are truncated, so "12.7" plots as 12. Text that does
            // not parse throws NumberFormatException.
            if (!("".equals(data.humidity.trim()))) {
                height = (int) Float.parseFloat(data.humidity.trim());
            }

            int x = getTickX(index);
            int y = valueToY(height);

            drawVerticalDashedLine(canvas, x, y, WeatherGraph.colorVerticalLine);

            // draw line and area under it
            Paint mPaint2 = new Paint();
            mPaint2.setAntiAlias(true);
            mPaint2.setStyle(Paint.Style.FILL);
            mPaint2.setColor(WeatherGraph.colorHumidityLine);
            mPaint2.setStrokeWidth(WeatherGraph.humidityLineWidth);

            if (drawnCount > 0) {
                canvas.drawLine(lastX, lastY, x, y, mPaint2);
            } else {
                // The first point gets a flat line from the left edge.
                canvas.drawLine(0, y, x, y, mPaint2);
            }

            // draw the area under the line
            if (drawnCount > 0) {
                drawGradientArea(lastX, lastY, x, y, x, getBottomY(), lastX, getBottomY(), WeatherGraph.humidityAreaStart, WeatherGraph.humidityAreaEnd);
            } else {
                drawGradientArea(0, y, x, y, x, getBottomY(), lastX, getBottomY(), WeatherGraph.humidityAreaStart, WeatherGraph.humidityAreaEnd);
            }

            // Draw label
            String label = formatInt(height) + "%";
            // The label is formatInt of the truncated value followed by a percent sign, centred on
            // x because labelPaint uses CENTER alignment.
            canvas.drawText(label, x, getLabelOffset(y), labelPaint);

            lastX = x;
            lastY = y;
            drawnCount++;
        }

        // draw all points
        for (int index = 0, drawn = 0; (drawn < pointCount) && (index < 24); index++, drawn++) {
            int height = 0;
            WeatherForecast data = values.get(index);

            if (!("".equals(data.humidity.trim()))) {
                height = (int) Float.parseFloat(data.humidity.trim());
            }

            int x = getTickX(index);
            int y = valueToY(height);
            drawPoint(canvas, x, y, WeatherGraph.colorHumidityLine);
        }

        // The bitmap is handed to the view only after both passes have finished.
        imgView.setImageBitmap(getBitmap());
    }

    @Override
    public final int getHourAt(int index) {return 0;}

    /**
     * Cached after the first call; later calls return the same list. Example: start 0 and
     * visibleCount 24 keep 24 of 30 hours, or all 10 of 10.
     */
    public final ArrayList<WeatherForecast> loadEntries() {
        // The slice is taken once; nothing here clears entries, so later forecast changes are not
        // seen by this graph.
        if (entries == null) {
            ArrayList<WeatherForecast> hours = getForecast().getHours();
            int end = topInset + visibleCount;
            if (end > hours.size()) {
                // end holds a count, not an index.
                end = hours.size() - topInset;
            } else {
                end = visibleCount;
            }
            // Copied into a new list, so the graph keeps its own entries apart from later changes
            // to the hours list; pointCount follows the copy's size.
            entries = new ArrayList<>(hours.subList(topInset, topInset + end));
            pointCount = entries.size();
        }
        return entries;
    }

    @Override
    public final void recycle() {
        super.recycle();
        labelPaint = null;
    }

    @Override
    public final int getValueAt(int index) {
        // Indexes past the last point read the last point.
        if (index >= pointCount) {
            // E.g. with 10 points, index 15 reads point 9. This method reads the entries field
            // directly rather than calling loadEntries, so the entries must already be loaded.
            index = pointCount - 1;
        }

        return !("".equals(entries.get(index).humidity.trim())) ? (int) Float.parseFloat(entries.get(index).humidity.trim()) : 0;
    }

    @Override
    public final int getValueOffset() {
        // Reports the humidity line width to WeatherGraph as this chart's value offset.
        return WeatherGraph.humidityLineWidth;
    }
}
