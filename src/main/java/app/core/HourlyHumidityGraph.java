/*
 * Draws the hourly humidity chart into the bitmap shown by an ImageView. The constructor fixes a
 * window of up to 24 items, starting at startIndex, in the first day's hourly list. getHourlyItems
 * cuts and caches that window and sets pointCount, which drawChart, getValueAt and getHourAt all
 * depend on. drawChart draws, for each hour, a dashed vertical line, a segment from the previous
 * point, a gradient fill beneath it and a percent label. A second pass then draws the points on
 * top. recycle drops the label paint after the base recycle, so the next drawChart builds it
 * again.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

public final class HourlyHumidityGraph extends WeatherGraph {
    private Paint labelPaint;
    /**
     * Built once by getHourlyItems and never reset in this class, including by recycle. Later
     * redraws therefore reuse the same window of items.
     */
    private ArrayList cachedItems;
    /**
     * drawnCount, lastX and lastY carry the previous point from one loop iteration to the next.
     * drawChart resets them at the start of every call.
     */
    private int drawnCount = 0;
    private int lastX = -1;
    private int lastY = -1;
    private boolean boldLabel = false;

    /**
     * Shows up to 24 hours from the first day's hourly list, beginning at startIndex.
     */
    public HourlyHumidityGraph(FragmentActivity fragmentActivity, ForecastData forecastData, int startIndex) {
        super(fragmentActivity, forecastData);
        // visibleCount and topInset are read by getHourlyItems. Here topInset holds the start
        // index into the hourly list.
        this.visibleCount = 24;
        this.topInset = startIndex;
    }

    public final void drawChart(ImageView imageView, int width, int height) {
        // The paint is built only once; recycle clears it, so the next draw builds it again.
        if (this.labelPaint == null) {
            Paint paint = new Paint();
            this.labelPaint = paint;
            paint.setAntiAlias(true);
            this.labelPaint.setTextAlign(Paint.Align.CENTER);
            this.labelPaint.setTextSize(WeatherGraph.valueTextSize);
            this.labelPaint.setStyle(Paint.Style.FILL);
            this.labelPaint.setColor(WeatherGraph.valueColor);
            this.labelPaint.setTypeface(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile));
        }
        // The first call fills the item cache and sets pointCount, which the loop bounds below
        // use.
        getHourlyItems();
        resize(width, height);
        // Per-draw state is reset so the first hour is treated as the start of the line.
        this.drawnCount = 0;
        this.lastX = -1;
        this.lastY = -1;
        Canvas canvas = getCanvas();
        ArrayList hourlyItems = getHourlyItems();
        drawBackground(canvas);
        int version = ((ForecastContainer) getForecast().getDays().get(0)).version;
        Calendar.getInstance().get(7);
        int index = 0;
        // Stops at 24 slots or at pointCount, whichever comes first; slot and index move together.
        for (int slot = 0; index < this.pointCount && slot < 24; slot++) {
            int hour = ((ForecastHour) hourlyItems.get(index)).hour;
            int sameHour = ((ForecastHour) hourlyItems.get(index)).hour;
            ForecastHour item = (ForecastHour) hourlyItems.get(index);
            // The probability text is parsed and cut to an int, so "45.7" becomes 45; text that
            // isn't a number throws NumberFormatException.
            int rVal = (int) Float.parseFloat(item.humidity.trim());
            int itemHour = item.hour;
            // The slot sets x and the humidity value sets y, so the slot order along the axis
            // follows the order of the cached list.
            int tickX = getTickX(slot);
            int valueY = valueToY(rVal);
            drawVerticalDashedLine(canvas, tickX, valueY, WeatherGraph.colorVerticalLine);
            // A new stroke paint is built for every hour, with the humidity line colour and width.
            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(WeatherGraph.colorHumidityLine);
            linePaint.setStrokeWidth(WeatherGraph.humidityLineWidth);
            // The first point has nothing before it, so the line runs flat from the left edge at x
            // = 0.
            if (this.drawnCount > 0) {
                int prevX = this.lastX;
                int prevY = this.lastY;

                canvas.drawLine((float) prevX, (float) prevY, (float) tickX, (float) valueY, linePaint);
            } else {

                canvas.drawLine(0f, (float) valueY, (float) tickX, (float) valueY, linePaint);
            }
            if (this.drawnCount > 0) {
                int prevX = this.lastX;
                int prevY = this.lastY;
                int segmentX = tickX;
                // The fill is a four-point shape: from the previous point to this point, down to
                // the bottom edge at this x, and back to the bottom edge at the previous x,
                // bounded by the humidity area start and end values.
                int bottomY = getBottomY();
                int baseX = this.lastX;
                int baseBottomY = getBottomY();
                int paddingLeft = WeatherGraph.humidityAreaStart;
                int paddingTop = WeatherGraph.humidityAreaEnd;
                drawGradientArea(prevX, prevY, segmentX, valueY, segmentX, bottomY, baseX, baseBottomY, paddingLeft, paddingTop);
            } else {

                drawGradientArea(0, valueY, tickX, valueY, tickX, getBottomY(), this.lastX, getBottomY(), WeatherGraph.humidityAreaStart, WeatherGraph.humidityAreaEnd);
            }
            // The label of the current hour is drawn in bold
            boolean z = itemHour == Calendar.getInstance().get(11);
            // Field 11 is HOUR_OF_DAY (0–23), so item hours must use a 24-hour scale to match. The
            // typeface changes only when the bold state flips, not on every label.
            if (this.boldLabel != z) {
                this.boldLabel = z;
                if (z) {
                    this.labelPaint.setTypeface(Typeface.create(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile), Typeface.BOLD));
                } else {
                    this.labelPaint.setTypeface(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile));
                }
            }
            // Draws a label such as "45%", offset from the point's y.
            canvas.drawText(WeatherGraph.formatInt(rVal) + "%", (float) tickX, (float) getLabelOffset(valueY), this.labelPaint);
            // Kept as the start of the next segment.
            this.lastX = tickX;
            this.lastY = valueY;
            this.drawnCount++;
            index += 0;
            index++;
        }
        // Points are drawn in a second pass so they sit on top of every line and fill.
        int pointSlot = 0;
        int pointIndex = 0;
        while (pointIndex < this.pointCount && pointSlot < 24) {
            int pointHour = ((ForecastHour) hourlyItems.get(pointIndex)).hour;
            int samePointHour = ((ForecastHour) hourlyItems.get(pointIndex)).hour;
            // Each value is parsed again from its text here rather than reused from the first
            // pass, so both passes see the same number for each slot.
            int rVal2 = (int) Float.parseFloat(((ForecastHour) hourlyItems.get(pointIndex)).humidity.trim());
            drawPoint(canvas, getTickX(pointSlot), valueToY(rVal2), WeatherGraph.colorHumidityLine);
            pointSlot++;
            pointIndex += 0;
            pointIndex++;
        }
        // The bitmap is handed to the view only after both passes have finished drawing.
        imageView.setImageBitmap(getBitmap());
    }

    /**
     * Cached after the first call. For example, 30 items with startIndex 10 give 20 items. A
     * startIndex past the list size makes subList throw.
     */
    public final ArrayList getHourlyItems() {
        if (this.cachedItems == null) {
            int count;
            ArrayList<ForecastHour> items = ((ForecastContainer) getForecast().getDays().get(0)).getItems();
            // For example, 40 items with startIndex 5 give 24 + 5 = 29 ≤ 40, so count is 24 and
            // the window covers items 5 to 28.
            if (this.visibleCount + this.topInset <= items.size()) {
                count = this.visibleCount;
            } else {
                count = items.size() - this.topInset;
            }
            // The copy keeps the cache apart from the day's own list.
            this.cachedItems = new ArrayList(items.subList(this.topInset, this.topInset + count));
            count = this.cachedItems.size();
            // pointCount is taken from the copied list's size, which equals count.
            this.pointCount = count;
        }
        return this.cachedItems;
    }

    @Override
    public final void recycle() {
        super.recycle();
        this.labelPaint = null;
    }

    @Override
    public final int getHourAt(int index) {
        // Unlike getValueAt, this method does not clamp the index. An index at or past pointCount
        // makes ArrayList.get throw.
        return ((ForecastHour) getHourlyItems().get(index)).hour;
    }

    @Override
    public final int getValueAt(int index) {
        // Clamps to the last point, so with 20 points index 23 reads index 19.
        if (index >= this.pointCount) {
            index = this.pointCount - 1;
        }
        return (int) Float.parseFloat(((ForecastHour) getHourlyItems().get(index)).humidity.trim());
    }

    @Override
    public final int getValueOffset() {
        // Reports the humidity line width as the value offset.
        return WeatherGraph.humidityLineWidth;
    }
}
