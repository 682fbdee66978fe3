/*
 * Renders an hourly temperature chart into the WeatherGraph bitmap and sets it on an ImageView.
 * render reads the Celsius setting, turns on the fixed range and fills the day-0 cache through
 * getForecastItems. It then draws each hour in a single pass: dashed vertical, segment from the
 * previous point, gradient area, label and marker. Once render has run, findMaxValue and
 * findMinValue widen the scale to include fixedLimit, so the dashed reference line stays on the
 * chart. getValueAt converts with the celsius flag saved by the last render.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws up to 24 hourly temperatures from the first forecast day, starting at topInset. A dashed
 * reference line marks fixedLimit.
 */
public final class HourlyTemperatureGraph extends WeatherGraph {
    /**
     * Set on every render from the app setting. getValueAt uses the last stored value, which is
     * false before the first render.
     */
    private boolean celsius;
    /**
     * Counts the points drawn in the current render; zero means there is no previous point.
     */
    private int drawnCount = 0;
    private ArrayList<ForecastHour> forecastItems;
    private int lastX = -1;
    private int lastY = -1;
    /**
     * Records whether textPaint is bold; the value carries across renders.
     */
    private boolean highlightState = false;
    private int fixedLimit;
    /**
     * Copied from valueTextSize at construction and applied when textPaint is built.
     */
    private int textSize;
    /**
     * False until the first render sets it; no method here sets it back to false.
     */
    private boolean useFixedRange = false;
    private Paint textPaint;

    /**
     * topInset is the first item index in day 0, and fixedLimit is the temperature where the
     * dashed line is drawn.
     */
    public HourlyTemperatureGraph(FragmentActivity activity, ForecastData forecastData,
                               int topInset, int fixedLimit) {
        super(activity, forecastData);
        this.topInset = topInset;
        visibleCount = 24;
        this.fixedLimit = fixedLimit;
        textSize = WeatherGraph.valueTextSize;
    }

    @Override
    public final int findMaxValue() {
        int maxValue = super.findMaxValue();
        // Widens the range so the fixedLimit line stays inside the chart. This applies only after
        // render has set useFixedRange.
        if (useFixedRange && fixedLimit > maxValue) {
            // For example, a data max of 18 with fixedLimit 25 gives 25, while fixedLimit 10
            // leaves the max at 18.
            maxValue = fixedLimit;
        }
        return maxValue;
    }

    @Override
    public final int findMinValue() {
        int minValue = super.findMinValue();
        if (useFixedRange && fixedLimit < minValue) {
            // Mirrors findMaxValue: a data min of 4 with fixedLimit 0 gives 0.
            minValue = fixedLimit;
        }
        return minValue;
    }

    /**
     * Draws one frame at the given size and sets the bitmap on imageView. The loop ends at
     * pointCount or visibleCount. xPos is both the slot index and the test for whether a segment
     * is drawn.
     */
    public final void render(ImageView imageView, int width, int height) {
        // The paint is built once and reused until recycle clears it.
        if (this.textPaint == null) {
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTextSize(textSize);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(WeatherGraph.valueColor);
            this.textPaint.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
        }
        this.celsius = ApplicationUtilities.isCelsius(context);
        // Set before the scale is used below, so from here on findMaxValue and findMinValue
        // include fixedLimit.
        this.useFixedRange = true;
        // Fills forecastItems and pointCount before the drawing loop reads pointCount as its
        // bound.
        this.getForecastItems();
        this.resize(width, height);
        // These are cleared on each render so the line does not join points from a previous frame.
        this.drawnCount = 0;
        this.lastX = -1;
        this.lastY = -1;

        Canvas localCanvas = this.getCanvas();
        // currentTemp holds the temperature and lastTemp the feels-like value. Both keep their
        // last good value when a later parse fails.
        int lastTemp = 0;
        int currentTemp = 0;
        ArrayList<ForecastHour> forecastHours = this.getForecastItems();
        this.drawBackground(localCanvas);
        if (this.useFixedRange) {
            // Drawn after the background and before the points, so the data is painted over it.
            this.drawHorizontalDashedLine(localCanvas, this.valueToY(this.fixedLimit), WeatherGraph.colorCurrentConditionLine);
        }

        int itemIndex = 0;
        int xPos = 0;
        while (itemIndex < pointCount && xPos < visibleCount) {
            ForecastHour hour = forecastHours.get(itemIndex);
            try {
                // On a parse failure the previous item's value is kept, or 0 for the first item.
                currentTemp = WeatherFormatter.convertTemperature(Float.parseFloat(hour.temperature),
                        celsius);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                lastTemp = WeatherFormatter.convertTemperature(Float.parseFloat(hour.feelsLike),
                        this.celsius);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int hours = hour.hour;
            int x = this.getTickX(xPos);
            int y = this.valueToY(currentTemp);
            int y1 = this.valueToY(lastTemp);
            this.drawVerticalDashedLine(localCanvas, x, y, WeatherGraph.colorVerticalLine);
            int lineColor = WeatherGraph.colorTemp;
            Paint paint;

            // From the second point on, a segment joins the previous point to this one.
            if (xPos != 0) {
                Paint linePaint;
                // Despite its name, lastXPos holds the previous y.
                int lastXPos = this.lastY;
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(lineColor);
                paint.setStrokeWidth(WeatherGraph.tempLineWidth);
                // drawnCount rises together with xPos, so inside this branch it is at least 1. The
                // first point therefore gets no segment, and only its area below is drawn from x
                // 0.
                if (this.drawnCount > 0) {
                    linePaint = paint;
                    localCanvas.drawLine(this.lastX, lastXPos, x, y, linePaint);
                } else {
                    linePaint = paint;
                    localCanvas.drawLine(0.0F, y, x, y, linePaint);
                }
            }
            if (this.drawnCount > 0) {
                this.drawGradientArea(this.lastX, this.lastY, x, y, x, this.getBottomY(),
                        this.lastX, this.getBottomY(), WeatherGraph.tempAreaStart, WeatherGraph.tempAreaEnd);
            } else {
                // lastX is still -1 here, so the area's bottom-left corner sits just left of x 0.
                this.drawGradientArea(0, y, x, y, x, this.getBottomY(), this.lastX,
                        this.getBottomY(), WeatherGraph.tempAreaStart, WeatherGraph.tempAreaEnd);
            }
            boolean isCurrent;
            // The item whose hour equals the current hour of day gets a bold label.
            if (hours == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                isCurrent = true;
            } else {
                isCurrent = false;
            }
            // The typeface is rebuilt only when the highlight status flips, and highlightState
            // persists across renders.
            if (this.highlightState != isCurrent) {
                this.highlightState = isCurrent;
                if (isCurrent) {
                    this.textPaint.setTypeface(Typeface.create(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile), Typeface.BOLD));
                } else {
                    this.textPaint.setTypeface(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile));
                }
            }
            int textY = this.getLabelOffset(y);
            // The label shows the temperature in the unit chosen by celsius, followed by a degree
            // sign.
            String tempText = WeatherGraph.formatInt(currentTemp) + '°';
            localCanvas.drawText(tempText, x, textY, this.textPaint);
            // Saved before the marker so the next item's segment and area start from this point.
            this.lastX = x;
            this.lastY = y;
            ++this.drawnCount;
            int xFinal = this.getTickX(xPos);
            int yFinal = this.valueToY(currentTemp);
            this.valueToY(lastTemp);
            // The point marker is drawn after the line, area and label so it sits on top of them.
            this.drawPoint(localCanvas, xFinal, yFinal, WeatherGraph.colorTemp);
            ++itemIndex;
            xPos++;
        }
        imageView.setImageBitmap(this.getBitmap());
    }

    /**
     * Returns the cached day-0 window, building it and setting pointCount on the first call.
     */
    public final ArrayList<ForecastHour> getForecastItems() {
        // Cached on first call, so later forecast changes are not picked up by this instance.
        if (this.forecastItems == null) {
            ArrayList<ForecastHour> allItems =
                    this.getForecast().getDays().get(0).getItems();
            int end;
            // The window is min(visibleCount, size - topInset). With 30 items and topInset 10, it
            // holds items 10 to 29. A topInset above size makes subList throw.
            if ((this.topInset + this.visibleCount) <= allItems.size()) {
                end = this.visibleCount;
            } else {
                end = allItems.size() - this.topInset;
            }
            this.forecastItems =
                    new ArrayList(allItems.subList(this.topInset, this.topInset + end));
            // pointCount is written only here, so the render loop and getValueAt's clamping depend
            // on this having run.
            this.pointCount = this.forecastItems.size();
        }
        return this.forecastItems;
    }

    @Override
    public final boolean showsBottomLine() {
        return true;
    }

    @Override
    public final boolean hasVerticalLines() {
        return true;
    }

    @Override
    public final boolean hasPointMarkers() {
        return true;
    }

    @Override
    public final void recycle() {
        super.recycle();
        this.textPaint = null;
    }

    @Override
    public final int getHourAt(int index) {
        ArrayList<ForecastHour> forecastItems = this.getForecastItems();
        // There is no clamping here, so an index past pointCount throws.
        return forecastItems.get(index).hour;
    }

    @Override
    public final int getValueAt(int index) {
        // pointCount is read before getForecastItems is called. A call before any build therefore
        // clamps against 0 and asks for index -1, which throws.
        int count = this.pointCount;
        int position = index;
        // Indexes past the end clamp to the last point: with 24 points, index 30 reads item 23.
        // Unlike render, a bad temperature string throws here. celsius reflects the last render.
        if (position >= count) {
            position = count - 1;
        }

        String temperature =
                this.getForecastItems().get(position).temperature;
        return WeatherFormatter.convertTemperature(Float.parseFloat(temperature), this.celsius);
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.tempLineWidth;
    }

    @Override
    public final int getTopPadding() {
        // Top and bottom use the hi/lo paddings, and the left side uses the shared left padding.
        return WeatherGraph.hiLoTopPadding;
    }

    @Override
    public final int getBottomPadding() {
        return WeatherGraph.hiLoBottomPadding;
    }

    @Override
    public final int getLeftPadding() {
        return WeatherGraph.leftPadding;
    }
}
