package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Draws up to 24 hourly precipitation values as a line with a filled area, point markers and
 * percent labels.
 */
public final class PrecipitationChart extends WeatherGraph {
    private Paint labelPaint;
    private ArrayList<DayTimes> entries;

    private int drawnCount = 0;
    private int lastX = -1;
    private int lastY = -1;

    public PrecipitationChart(FragmentActivity activity, ForecastData data) {
        super(activity, data);
        maxPoints = 24;
        startIndex = 0;
    }

    public final void drawChart(ImageView imgView, int w, int h) {
        // Created once per chart and dropped by recycle(), so the next draw rebuilds it.
        if (labelPaint == null) {
            labelPaint = new Paint();
            labelPaint.setAntiAlias(true);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(WeatherUtils2.sizeInt);
            labelPaint.setStyle(Paint.Style.FILL);
            labelPaint.setColor(WeatherUtils2.countInt);
            labelPaint.setTypeface(TypefaceCache.loadTypeface(context, WeatherUtils2.lookupKey));
        }

        loadEntries();

        resize(w, h);

        // Reset on each draw so the first segment does not join a point left over from an earlier
        // draw.
        drawnCount = 0;
        lastX = -1;
        lastY = -1;

        Canvas canvas = getCanvas();
        ArrayList<DayTimes> values = loadEntries();
        drawBackground(canvas);

        // Bounded by both pointCount and 24; drawn always equals index.
        for (int index = 0, drawn = 0; (drawn < pointCount) && (index < 24); index++, drawn++) {
            int height = 0;
            DayTimes data = values.get(index);

            // Blank values count as 0; others are truncated, so "12.7" plots as 12. Text that does
            // not parse throws NumberFormatException.
            if (!("".equals(data.precipitation.trim()))) {
                height = (int) Float.parseFloat(data.precipitation.trim());
            }

            int x = getTickX(index);
            int y = valueToY(height);

            drawVerticalDashedLine(canvas, x, y, WeatherUtils2.themeRes);

            // draw line and area under it
            Paint mPaint2 = new Paint();
            mPaint2.setAntiAlias(true);
            mPaint2.setStyle(Paint.Style.FILL);
            mPaint2.setColor(WeatherUtils2.heightPx);
            mPaint2.setStrokeWidth(WeatherUtils2.widthPx);

            if (drawnCount > 0) {
                canvas.drawLine(lastX, lastY, x, y, mPaint2);
            } else {
                // The first point gets a flat line from the left edge.
                canvas.drawLine(0, y, x, y, mPaint2);
            }

            // draw the area under the line
            if (drawnCount > 0) {
                drawGradientArea(lastX, lastY, x, y, x, getBottomLineY(), lastX, getBottomLineY(), WeatherUtils2.paddingLeft, WeatherUtils2.paddingTop);
            } else {
                drawGradientArea(0, y, x, y, x, getBottomLineY(), lastX, getBottomLineY(), WeatherUtils2.paddingLeft, WeatherUtils2.paddingTop);
            }

            // Draw label
            String label = formatInt(height) + "%";
            canvas.drawText(label, x, getLabelOffset(y), labelPaint);

            lastX = x;
            lastY = y;
            drawnCount++;
        }

        // draw all points
        for (int index = 0, drawn = 0; (drawn < pointCount) && (index < 24); index++, drawn++) {
            int height = 0;
            DayTimes data = values.get(index);

            if (!("".equals(data.precipitation.trim()))) {
                height = (int) Float.parseFloat(data.precipitation.trim());
            }

            int x = getTickX(index);
            int y = valueToY(height);
            drawPoint(canvas, x, y, WeatherUtils2.heightPx);
        }

        imgView.setImageBitmap(getBitmap2());
    }

    @Override
    public final int getHourAt(int index) {return 0;}

    /**
     * Cached after the first call; later calls return the same list. Example: start 0 and
     * maxPoints 24 keep 24 of 30 hours, or all 10 of 10.
     */
    public final ArrayList<DayTimes> loadEntries() {
        if (entries == null) {
            ArrayList<DayTimes> hours = getForecast().getHours();
            int end = startIndex + maxPoints;
            if (end > hours.size()) {
                // end holds a count, not an index.
                end = hours.size() - startIndex;
            } else {
                end = maxPoints;
            }
            entries = new ArrayList<>(hours.subList(startIndex, startIndex + end));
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
            index = pointCount - 1;
        }

        return !("".equals(entries.get(index).precipitation.trim())) ? (int) Float.parseFloat(entries.get(index).precipitation.trim()) : 0;
    }

    @Override
    public final int getValueOffset() {
        return WeatherUtils2.widthPx;
    }
}
