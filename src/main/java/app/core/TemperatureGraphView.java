/*
 * Draws an hourly temperature bar chart into a bitmap and sets it on an ImageView. The constructor
 * fixes sizes and colors. render builds its paints once, takes a window of hours from the first
 * forecast day through getItems, and for each hour draws a bar from the zero line to the
 * temperature with a degree label above it. Bars equal to maxValue or minValue get their own
 * colors, and the label of the current hour is drawn in bold. Those two fields are set only when
 * findMaxValue and findMinValue run.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;
import java.util.Calendar;

public final class TemperatureGraphView extends WeatherGraph {
    private Paint textPaint;
    private Paint linePaint = null;
    private ArrayList<ForecastHour> items;
    private boolean metric;
    private int maxValue;
    private int minValue;
    /**
     * One dp, rounded to pixels, is trimmed from each side of a bar, leaving a gap between
     * neighbouring columns.
     */
    float barInsetX;
    float barInsetY;
    /**
     * Remembers which typeface textPaint currently has, so the paint is changed only when the bold
     * state differs from the previous column.
     */
    private boolean currentHourBold;
    private final int columnWidth2;
    private final int lineColor;
    private final int selectedColor;
    private final int secondaryColor;
    private final int defaultColor;
    private final int textColor;
    private final int graphHeight;
    private final int labelSpacing;
    private final boolean showPoints;
    private final int textSize;

    /**
     * topInset is the index of the first hour shown. A visibleCount of zero or less means 24
     * columns, a columnWidth of zero or less falls back to getStepWidth, and a textSize of 0 uses
     * the shared value text size.
     */
    public TemperatureGraphView(Context context, ForecastData forecastData, int topInset, int columnWidth, int reserved, int visibleCount, int textSize, int textColor, int labelSpacing, int lineColor, int selectedColor, int secondaryColor, int defaultColor, int graphHeight) {
        super(context, forecastData);
        Resources resources = this.context.getResources();
        this.barInsetX = Math.round(TypedValue.applyDimension(1, 1.0f, resources.getDisplayMetrics()));
        this.barInsetY = Math.round(TypedValue.applyDimension(1, 1.0f, this.context.getResources().getDisplayMetrics()));
        this.currentHourBold = false;
        this.topInset = topInset;
        if (visibleCount <= 0) {
            this.visibleCount = 24;
        } else {
            this.visibleCount = visibleCount;
        }
        if (columnWidth > 0) {
            this.columnWidth2 = columnWidth;
        } else {
            this.columnWidth2 = getStepWidth();
        }
        context.getResources().getInteger(R.integer.wcv_graph_line_alpha);
        this.lineColor = lineColor;
        this.selectedColor = selectedColor;
        this.secondaryColor = secondaryColor;
        this.defaultColor = defaultColor;
        this.textColor = textColor;
        this.graphHeight = graphHeight;
        this.labelSpacing = labelSpacing;
        this.showPoints = false;
        if (textSize != 0) {
            this.textSize = textSize;
        } else {
            this.textSize = WeatherGraph.valueTextSize;
        }
    }

    @Override // app.core.WeatherGraph
    public final int findMaxValue() {
        this.maxValue = super.findMaxValue();
        return this.maxValue;
    }

    @Override // app.core.WeatherGraph
    public final int findMinValue() {
        this.minValue = super.findMinValue();
        return this.minValue;
    }

    @Override // app.core.WeatherGraph
    public final int getTickX(int index) {
        return (this.columnWidth2 * index) + (this.columnWidth2 / 2);
    }

    @Override // app.core.WeatherGraph
    public final int getDefaultStep() {
        return this.columnWidth2;
    }

    public final void render(ImageView imageView, int width, int height) {
        // Both paints are created on the first render and reused by later calls.
        if (this.textPaint == null) {
            this.textPaint = new Paint();
            this.textPaint.setAntiAlias(true);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(this.textColor);
            this.textPaint.setTypeface(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile));
        }
        if (this.linePaint == null) {
            this.linePaint = new Paint();
            this.linePaint.setAntiAlias(true);
            this.linePaint.setStyle(Paint.Style.FILL);
            this.linePaint.setColor(this.lineColor);
            this.linePaint.setStrokeWidth(0.0f);
        }
        // The unit is read again on every render, so a changed preference applies to the next
        // drawing.
        this.metric = ApplicationUtilities.isCelsius(this.context);
        // The first getItems call fills items and pointCount before the draw loop reads
        // pointCount.
        getItems();
        resize(width, height);
        Canvas canvas = getCanvas();
        ArrayList<ForecastHour> items = getItems();
        drawBackground(canvas);
        int index = 0;
        int column = 0;
        // values keep the previous hour's reading when parsing fails
        int temperature = 0;
        int altTemperature = 0;
        // Draws at most visibleCount hours, and index and column advance together.
        while (index < this.pointCount && column < this.visibleCount) {
            ForecastHour forecastHour = items.get(index);
            try {
                temperature = WeatherFormatter.convertTemperature(Float.parseFloat(forecastHour.temperature), this.metric);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                altTemperature = WeatherFormatter.convertTemperature(Float.parseFloat(forecastHour.feelsLike), this.metric);
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }
            int hour = forecastHour.hour;
            int tickX = getTickX(column);
            int valueToY = valueToY(temperature);
            valueToY(altTemperature);
            if (this.showPoints) {
                drawVerticalDashedLine(canvas, tickX, valueToY, WeatherGraph.colorVerticalLine);
            }
            int barWidth = WeatherGraph.roundedBarWidth;
            int left = tickX - (barWidth / 2);
            int right = barWidth + left;
            // Each bar spans from the y of zero degrees to the y of the temperature.
            int bottom = valueToY(0);
            int top = valueToY(temperature);
            // The maximum is checked first, so if every hour has the same temperature all bars get
            // selectedColor.
            if (temperature == this.maxValue) {
                this.linePaint.setColor(this.selectedColor);
            } else if (temperature == this.minValue) {
                this.linePaint.setColor(this.secondaryColor);
            } else {
                this.linePaint.setColor(this.defaultColor);
            }
            canvas.drawRect(new RectF(left + this.barInsetX, top + this.barInsetY, right - this.barInsetX, bottom - this.barInsetY), this.linePaint);
            // Calendar field 11 is HOUR_OF_DAY, and it is compared with the item's hour on the
            // 0-23 scale.
            boolean z = hour == Calendar.getInstance().get(11);
            // the current hour's label is drawn in bold
            if (this.currentHourBold != z) {
                this.currentHourBold = z;
                if (z) {
                    this.textPaint.setTypeface(Typeface.create(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile), 1));
                } else {
                    this.textPaint.setTypeface(TypefaceCache.loadTypeface(this.context, WeatherGraph.valueFontFile));
                }
            }
            // The label is placed labelSpacing * 3 pixels above the bar top by getLabelOffset.
            canvas.drawText(WeatherGraph.formatInt(temperature) + "°", tickX, getLabelOffset(valueToY), this.textPaint);
            column++;
            index += 0;
            index++;
        }
        imageView.setImageBitmap(getBitmap());
    }

    /**
     * Takes visibleCount hours starting at topInset from the first forecast day, cut short when
     * fewer remain, e.g. 30 items, topInset 10 and visibleCount 24 give items 10 to 29, which is
     * 20 hours. The copy is cached, so later forecast changes are not seen.
     */
    public final ArrayList<ForecastHour> getItems() {
        if (this.items == null) {
            ArrayList items = ((ForecastContainer) getForecast().getDays().get(0)).getItems();
            int i = this.visibleCount;
            if (this.topInset + i > items.size()) {
                i = items.size() - this.topInset;
            }
            this.items = new ArrayList<>(items.subList(this.topInset, this.topInset + i));
            this.pointCount = this.items.size();
        }
        return this.items;
    }

    @Override // app.core.WeatherGraph
    public final boolean hasPointMarkers() {
        return true;
    }

    @Override // app.core.WeatherGraph
    public final int getHourAt(int timelineIndex) {
        return ((ForecastHour) getItems().get(timelineIndex)).hour;
    }

    @Override // app.core.WeatherGraph
    public final int getLabelOffset(int valueY) {
        return valueY - ((int) (this.labelSpacing * 3.0d));
    }

    /**
     * An index at or past pointCount is clamped to the last hour. The text is parsed with no
     * fallback, so text that does not parse throws NumberFormatException here instead of reusing
     * the previous value as render does.
     */
    @Override // app.core.WeatherGraph
    public final int getValueAt(int timelineIndex) {
        int i = this.pointCount;
        if (timelineIndex >= i) {
            timelineIndex = i - 1;
        }
        return WeatherFormatter.convertTemperature(Float.parseFloat(((ForecastHour) getItems().get(timelineIndex >= i ? i - 1 : timelineIndex)).temperature), this.metric);
    }

    @Override // app.core.WeatherGraph
    public final int getBottomPadding() {
        return WeatherGraph.hiLoBottomPadding;
    }

    /**
     * Returns the value passed to the constructor as graphHeight.
     */
    @Override // app.core.WeatherGraph
    public final int getLeftPadding() {
        return this.graphHeight;
    }

    @Override // app.core.WeatherGraph
    public final int getValueOffset() {
        return WeatherGraph.tempLineWidth;
    }

    @Override // app.core.WeatherGraph
    public final int getTopPadding() {
        return WeatherGraph.hiLoTopPadding;
    }
}
