/*
 * Draws a series of values as a graph in a bitmap taken from BitmapPool. The constructor copies
 * resource dimensions and colours into static fields shared by all graphs. pointCount, set by
 * visiblePoints, must be in place before resize, which obtains and clears the bitmap, finds the
 * value range through getValueAt and derives column width and vertical scale. Drawing helpers then
 * map an index to x and a value to y and draw with the one shared Paint. getValueAt,
 * getValueOffset and getHourAt throw NullPointerException here, so a graph that draws must
 * override them.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class WeatherGraph {

    /*
     * Dimensions and colours every graph draws with, read from the graph_* resources (and the
     * weather background's colours) by the constructor of the most recently built graph.
     */
    static int headerTopOffset, headerBottomOffset, leftPadding, topPadding, bottomPadding, bottomPaddingBig,
            hiLoTopPadding, hiLoBottomPadding, bottomPaddingHiLo, roundedBarWidth, colorBackground,
            colorTopBottomLine, tbLineWidth, weatherIconSize, windDirIconWidth, timeTextSize, dayTextSize,
            textColor, valueTextSize, valueColor, tempAreaStart, tempAreaEnd, tempLineWidth, colorTemp,
            colorTempMax, colorTempMin, precipLineWidth, colorPrecipLine, precipAreaStart, precipAreaEnd,
            pressureLineWidth, colorPressureLine, pressureAreaStart, pressureAreaEnd, humidityLineWidth,
            colorHumidityLine, humidityAreaStart, humidityAreaEnd, dewPointLineWidth, colorDewPointLine,
            windAreaStart, windAreaEnd, windLineWidth, colorWindLine, barAreaStart, barAreaEnd,
            valueVerticalLineWidth, colorVerticalLine, colorCurrentConditionLine, verticalLineWidth,
            colorGraphVerticalLine, colorGraphVerticalLineNewDay, majorPointRadius, majorPointStrokeWidth,
            minorPointRadius;
    static String fontFile, valueFontFile;
    static float[] verticalDash, horizontalDash;

    /**
     * All three stay null until resize. Each draw helper resets the shared paint before setting
     * its own style, so no paint state carries over between calls.
     */
    private Bitmap bitmap = null;
    private Canvas canvas = null;
    private Paint paint = null;

    /**
     * Bitmap size in pixels, set by resize. valueToY, getStepWidth and drawBackground measure from
     * these.
     */
    protected int width = 0;
    protected int height = 0;
    /**
     * visibleCount caps the number of columns, and pointCount is the number of entries actually
     * held. getVisibleCount uses the smaller of the two.
     */
    protected int visibleCount;
    /**
     * Copied from getVisibleCount in resize. getStepWidth splits the width into segmentCount - 1
     * gaps and raises a count of 1 to 2.
     */
    private int segmentCount = 0;

    /**
     * Range of the values and pixels per unit, all derived in resize; valueToY places minValue on
     * the baseline.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private double valueScale = 0;
    /**
     * Reset to 0 by resize; valueToY subtracts it from the height.
     */
    private int bottomOffset = 0;
    private int columnWidth = 0;
    /**
     * Integer.MIN_VALUE marks that no colour has been chosen, and resize then uses transparent.
     */
    private int backgroundColor = Integer.MIN_VALUE;

    public Context context;
    /**
     * Number of leading entries that visiblePoints skips before taking visibleCount of them.
     */
    protected int topInset;
    protected int pointCount;
    private ForecastData forecast;

    /**
     * Copies dimensions and colours into the static fields above. Every graph shares them, so
     * the most recently built graph sets them for all. The application context is kept when there
     * is one, so the graph does not hold an Activity.
     */
    public WeatherGraph(Context appContext, ForecastData forecast) {

        if (appContext.getApplicationContext() != null) {
            appContext = appContext.getApplicationContext();
        }
        context = appContext;

        this.forecast = forecast;

        WeatherGraph.headerTopOffset = (int) appContext.getResources().getDimension(R.dimen.graph_header_top_offset);
        WeatherGraph.headerBottomOffset = (int) appContext.getResources().getDimension(R.dimen.graph_header_bottom_offset);

        WeatherGraph.leftPadding = (int) appContext.getResources().getDimension(R.dimen.graph_left_padding);
        WeatherGraph.topPadding = (int) appContext.getResources().getDimension(R.dimen.graph_top_padding);
        WeatherGraph.bottomPadding = (int) appContext.getResources().getDimension(R.dimen.graph_bottom_padding);
        WeatherGraph.bottomPaddingBig = (int) appContext.getResources().getDimension(R.dimen.graph_bottom_padding_big);

        WeatherGraph.hiLoTopPadding = (int) appContext.getResources().getDimension(R.dimen.graph_top_padding);
        WeatherGraph.hiLoBottomPadding = (int) appContext.getResources().getDimension(R.dimen.graph_bottom_padding);
        WeatherGraph.bottomPaddingHiLo = (int) appContext.getResources().getDimension(R.dimen.graph_bottom_padding_hi_lo);

        appContext.getResources().getDimension(R.dimen.graph_rounded_bar_radius);
        WeatherGraph.roundedBarWidth = (int) appContext.getResources().getDimension(R.dimen.graph_rounded_bar_width);
        appContext.getResources().getDimension(R.dimen.graph_day_indicator_stroke_width);

        WeatherGraph.colorBackground = BitmapUtils.getColor(R.color.graph_color_background, appContext);
        WeatherGraph.colorTopBottomLine = BitmapUtils.getColor(R.color.graph_color_top_bottom_line, appContext);
        WeatherGraph.tbLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_tb_line_width);
        WeatherGraph.weatherIconSize = (int) appContext.getResources().getDimension(R.dimen.graph_weather_icon_size);
        WeatherGraph.windDirIconWidth = (int) appContext.getResources().getDimension(R.dimen.graph_wind_dir_icon_width);
        WeatherGraph.timeTextSize = (int) appContext.getResources().getDimension(R.dimen.graph_time_text_size);
        WeatherGraph.dayTextSize = (int) appContext.getResources().getDimension(R.dimen.graph_day_text_size);
        appContext.getResources().getDimension(R.dimen.graph_date_text_size);

        // An asset file name. createLabelPaint loads it through TypefaceCache, and valueFontFile
        // below names the same file.
        WeatherGraph.fontFile = "roboto-light.ttf";
        // Text and value colours come from the current weather background theme rather than from
        // the graph_* colours.
        ThemeColors wBg = WeatherBackgrounds.getWeatherBackground(appContext);

        WeatherGraph.textColor = wBg.textColor;
        WeatherGraph.valueFontFile = WeatherGraph.fontFile;
        WeatherGraph.valueTextSize = (int) appContext.getResources().getDimension(R.dimen.graph_value_text_size);
        WeatherGraph.valueColor = wBg.highlightColor;
        WeatherGraph.tempAreaStart = BitmapUtils.getColor(R.color.graph_color_temp_argc_start, appContext);
        WeatherGraph.tempAreaEnd = BitmapUtils.getColor(R.color.graph_color_temp_argc_end, appContext);

        WeatherGraph.tempLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_temp_line_width);
        WeatherGraph.colorTemp = BitmapUtils.getColor(R.color.graph_color_temp, appContext);
        BitmapUtils.getColor(R.color.graph_color_feels_like, appContext);
        WeatherGraph.colorTempMax = BitmapUtils.getColor(R.color.graph_color_temp_max, appContext);
        WeatherGraph.colorTempMin = BitmapUtils.getColor(R.color.graph_color_temp_min, appContext);

        WeatherGraph.precipLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_precip_line_width);
        WeatherGraph.colorPrecipLine = BitmapUtils.getColor(R.color.graph_color_precip_line, appContext);

        // The precipitation, pressure, humidity, wind and bar area gradients all reuse the two
        // colours of the temperature gradient.
        WeatherGraph.precipAreaStart = WeatherGraph.tempAreaStart;
        WeatherGraph.precipAreaEnd = WeatherGraph.tempAreaEnd;
        WeatherGraph.pressureLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_pressure_line_width);
        WeatherGraph.colorPressureLine = BitmapUtils.getColor(R.color.graph_color_pressure_line, appContext);

        WeatherGraph.pressureAreaStart = WeatherGraph.tempAreaStart;
        WeatherGraph.pressureAreaEnd = WeatherGraph.tempAreaEnd;
        WeatherGraph.humidityLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_humidity_line_width);
        WeatherGraph.colorHumidityLine = BitmapUtils.getColor(R.color.graph_color_humidity_line, appContext);

        WeatherGraph.humidityAreaStart = WeatherGraph.tempAreaStart;
        WeatherGraph.humidityAreaEnd = WeatherGraph.tempAreaEnd;
        // Dew point reuses the humidity line's width and colour resources.
        WeatherGraph.dewPointLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_humidity_line_width);
        WeatherGraph.colorDewPointLine = BitmapUtils.getColor(R.color.graph_color_humidity_line, appContext);

        WeatherGraph.windAreaStart = WeatherGraph.tempAreaStart;
        WeatherGraph.windAreaEnd = WeatherGraph.tempAreaEnd;
        WeatherGraph.windLineWidth = WeatherGraph.tempLineWidth;
        WeatherGraph.colorWindLine = BitmapUtils.getColor(R.color.graph_color_wind_line, appContext);

        WeatherGraph.barAreaStart = WeatherGraph.tempAreaStart;
        WeatherGraph.barAreaEnd = WeatherGraph.tempAreaEnd;
        WeatherGraph.valueVerticalLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_value_vertical_line_width);
        WeatherGraph.colorVerticalLine = BitmapUtils.getColor(R.color.graph_color_vertical_line, appContext);

        appContext.getResources().getDimension(R.dimen.graph_line_top_offset);

        // A dash pattern gives on then off lengths. The vertical dash uses dash_1 on and dash_2
        // off. The horizontal one uses dash_2 for both, so its dashes and gaps are equal.
        WeatherGraph.verticalDash = new float[]{
                (int) appContext.getResources().getDimension(R.dimen.graph_vertical_line_dash_1),
                (int) appContext.getResources().getDimension(R.dimen.graph_vertical_line_dash_2)
        };
        WeatherGraph.horizontalDash = new float[]{
                (int) appContext.getResources().getDimension(R.dimen.graph_vertical_line_dash_2),
                (int) appContext.getResources().getDimension(R.dimen.graph_vertical_line_dash_2)
        };

        WeatherGraph.colorCurrentConditionLine = BitmapUtils.getColor(R.color.graph_color_current_condition_line, appContext);
        WeatherGraph.verticalLineWidth = (int) appContext.getResources().getDimension(R.dimen.graph_vertical_line_width);
        WeatherGraph.colorGraphVerticalLine = BitmapUtils.getColor(R.color.graph_color_graph_vertical_line, appContext);
        WeatherGraph.colorGraphVerticalLineNewDay = BitmapUtils.getColor(R.color.graph_color_graph_vertical_line_new_day, appContext);

        WeatherGraph.majorPointRadius = (int) appContext.getResources().getDimension(R.dimen.graph_major_point_radius);
        WeatherGraph.majorPointStrokeWidth = (int) appContext.getResources().getDimension(R.dimen.graph_major_point_stroke_width);
        BitmapUtils.getColor(R.color.graph_color_major_point, appContext);
        WeatherGraph.minorPointRadius = (int) appContext.getResources().getDimension(R.dimen.graph_minor_point_radius);
        BitmapUtils.getColor(R.color.graph_color_minor_point, appContext);
    }

    /** The paint of the value labels: centred, in the value font, size and colour. */
    protected final Paint createLabelPaint() {
        Paint labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(WeatherGraph.valueTextSize);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(WeatherGraph.valueColor);
        labelPaint.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
        return labelPaint;
    }

    /**
     * Draws the visible values (getValueAt) as a line through the ticks with a gradient area
     * under it, a dashed drop line and the label above each point, then the point markers (in
     * pointColor) on top.
     */
    protected final void drawValueLine(Canvas c, Paint labelPaint, String[] labels, int lineColor, int lineWidth,
                                       int areaStart, int areaEnd, int pointColor) {
        // Also capped by the label count, so labels[i] is never read past its end.
        int n = Math.min(getVisibleCount(), labels.length);
        int lastX = -1;
        int lastY = -1;
        for (int i = 0; i < n; i++) {
            int x = getTickX(i);
            int y = valueToY(getValueAt(i));
            drawVerticalDashedLine(c, x, y, WeatherGraph.colorVerticalLine);
            if (i > 0) {
                // The area is the quad from the previous point to this one and down to the bottom
                // edge. Its gradient runs from the previous point straight down to the bottom.
                drawGradientArea(lastX, lastY, x, y, x, getBottomY(), lastX, getBottomY(), areaStart, areaEnd);
                drawLine(c, lastX, lastY, x, y, lineColor, lineWidth);
            }
            c.drawText(labels[i], x, getLabelOffset(y), labelPaint);
            lastX = x;
            lastY = y;
        }
        // A second pass, so the point markers sit on top of the lines and areas, which the first
        // pass draws after each point.
        for (int i = 0; i < n; i++) {
            drawPoint(c, getTickX(i), valueToY(getValueAt(i)), pointColor);
        }
    }

    public static String formatInt(int x) {
        // The pattern has no grouping or fraction, so 1234 becomes "1234" and -5 becomes "-5".
        DecimalFormat df = new DecimalFormat("#");
        String s = df.format(x);
        return s;
    }

    public static String formatDecimal(String s) {
        // Gives up to two decimals with trailing zeros dropped, in the default locale's symbols:
        // "3.456" becomes "3.46" and "2.50" becomes "2.5". Text that does not parse is returned
        // unchanged.
        NumberFormat df1 = new DecimalFormat("#.##");
        try {
            s = df1.format(Float.parseFloat(s));
        } catch (Exception e) {
            //ignore
        }
        return s;
    }

    /**
     * A drawable that is not a BitmapDrawable is first drawn into a maxHeight square. The icon is
     * scaled to maxHeight wide and centred horizontally on left. For example, a 100x50 bitmap with maxHeight 40 has
     * ratio 2 and is drawn 40x20 from left - 20. A new scaled bitmap is created on every call.
     */
    protected static void drawScaledBitmap(final Canvas canvas, int left, int top, Drawable d, int maxHeight) {

        if (d == null) {
            return;
        }
        Bitmap bitmap;
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
            bitmap.setDensity(200);
        } else {
            // Other drawables (shapes, vectors) are drawn into a square bitmap of the target size.
            bitmap = Bitmap.createBitmap(Math.max(1, maxHeight), Math.max(1, maxHeight), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            d.setBounds(0, 0, c.getWidth(), c.getHeight());
            d.draw(c);
        }

        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();

        final int targetWidth;
        final int targetHeight;

        // For a bitmap with positive width and height the ratio is positive, so this branch makes
        // the width maxHeight and the height follows. For example, a 50x100 bitmap with maxHeight
        // 40 has ratio 0.5 and is drawn 40x80.
        if (ratio > 0) {
            targetHeight = (int) (maxHeight / ratio);
            targetWidth = maxHeight;
        } else {
            targetHeight = maxHeight;
            targetWidth = (int) (maxHeight * ratio);
        }

        // The filtered scaled copy is what gets drawn, with top as its upper edge.
        Bitmap b = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(b, left - maxHeight / 2, top, paint);
    }

    /**
     * Scans the first pointCount values, counting one that throws as Integer.MIN_VALUE. With
     * pointCount 0 the result is Integer.MIN_VALUE.
     */
    public int findMaxValue() {

        int m = Integer.MIN_VALUE;
        int i = 0;
        int n = pointCount;
        while (i < n) {
            int value;
            try {
                value = getValueAt(i);
            } catch (Exception e) {
                e.printStackTrace();
                value = Integer.MIN_VALUE;
            }
            if (value > m)
                m = value;

            i++;
        }
        return m;
    }

    /**
     * Mirror of findMaxValue: a value that throws counts as Integer.MAX_VALUE, and pointCount 0
     * gives Integer.MAX_VALUE.
     */
    public int findMinValue() {

        int m = Integer.MAX_VALUE;
        int i = 0;
        int n = pointCount;
        while (i < n) {
            int value;
            try {
                value = getValueAt(i);
            } catch (Exception e) {
                e.printStackTrace();
                value = Integer.MAX_VALUE;
            }
            if (value < m)
                m = value;

            i++;
        }
        return m;
    }

    public float getMinorPointRadius() {
        return WeatherGraph.minorPointRadius;
    }

    /**
     * The entries a graph shows: from topInset on, at most visibleCount of them. Sets pointCount
     * to their number.
     */
    protected final <T> ArrayList<T> visiblePoints(List<T> all) {
        // The start is clamped to the list size. With 10 entries, topInset 3 and visibleCount 5,
        // entries 3 to 7 are taken and pointCount is 5. With topInset 8 only 8 and 9 remain, so
        // pointCount is 2. With topInset 12 the list is empty.
        int start = Math.min(topInset, all.size());
        ArrayList<T> points = new ArrayList<>(all.subList(start, Math.min(all.size(), start + visibleCount)));
        pointCount = points.size();
        return points;
    }

    public int getVisibleCount() {
        // With visibleCount 8 and pointCount 5 it returns 5.
        return visibleCount > pointCount ? pointCount : visibleCount;
    }

    public final Paint getPaint() {
        return paint;
    }

    protected final int getLeftCenterX(int i) {
        // Centre of the column left of tick i, half a column before the tick. With leftPadding 20
        // and column width 40, i = 0 gives 20 + 20 + 0 - 40 = 0.
        return getLeftPadding() + columnWidth / 2 + i * columnWidth - columnWidth;
    }

    public int getTickX(final int i) {
        // Ticks start at the left padding and are one column apart, so leftPadding 20 and column
        // width 40 put tick 2 at 100.
        return getLeftPadding() + i * columnWidth;
    }

    public final int valueToY(int value) {

        // rise is the value's height above minValue in pixels, minus getValueOffset, truncated to
        // int. y counts up from the bottom edge, less bottomOffset and the bottom padding. With
        // height 200, bottomPadding 20, minValue 10, valueScale 5 and offset 0, value 14 rises 20
        // and lands at y 160.
        int rise = (int) ((Float.valueOf(value + 0) - (float) minValue) * valueScale) - getValueOffset();

        return height - bottomOffset - getBottomPadding() - rise;
    }

    /**
     * The column width used by resize; by default the even step from getStepWidth.
     */
    public int getDefaultStep() {
        return getStepWidth();
    }

    public final void drawGradientArea(
            int x1,
            int y1,
            int x2,
            int y2,
            int x3,
            int y3,
            int x4,
            int y4,
            int colorStart,
            int colorEnd) {
        paint.reset();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);


        // The gradient runs from the first corner to the fourth, starting with colorStart at the
        // first corner and clamped past either end.
        paint.setShader(new LinearGradient(x1, y1, x4, y4, colorStart, colorEnd, Shader.TileMode.CLAMP));

        Path path = new Path();
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.lineTo(x1, y1);

        // Draws on this graph's own canvas, not on a canvas argument, so it needs resize first.
        canvas.drawPath(path, paint);
    }

    public final void resize(int w, int h) {
        // Order matters here. pointCount must be set before this runs, since the min/max scan and
        // segmentCount use it. width and segmentCount must be set before getDefaultStep reads
        // them.
        bottomOffset = 0;

        if (backgroundColor == Integer.MIN_VALUE) {
            backgroundColor = context.getResources().getColor(android.R.color.transparent);
        }

        // The pooled bitmap is cleared to backgroundColor before a new Canvas wraps it, so drawing
        // starts from that colour.
        bitmap = BitmapPool.getInstance().obtain(w, h);
        bitmap.setDensity(200);
        bitmap.eraseColor(backgroundColor);
        canvas = new Canvas(bitmap);
        width = w;
        height = h;
        segmentCount = getVisibleCount();
        canvas.getDensity();

        maxValue = findMaxValue();
        minValue = findMinValue();

        columnWidth = getDefaultStep();

        paint = new Paint();
        paint.setAntiAlias(true);

        // Plot height is the bitmap height less the top padding and twice the bottom padding: h
        // 200, bottom padding 20 and top padding 10 give 150. A value range of 30 then gives 5 px
        // per unit.
        final int yMax = h - getBottomPadding() - getTopPadding() + 0 - getBottomPadding();
        final float valueRange = maxValue - minValue;
        // A flat series has range 0, so a fixed scale of 0.5 avoids dividing by zero, and every
        // point sits at the same height.
        if (valueRange == 0) {
            valueScale = 0.5;
        } else {
            valueScale = (double) (yMax - 0 - 0) / valueRange;
        }
    }

    protected final int getColumnWidth() {
        return columnWidth;
    }

    public final ForecastData getForecast() {
        return forecast;
    }

    public final int getStepWidth() {
        // Width less getLeftPadding and the static left padding is split into segmentCount - 1
        // equal gaps. For example, width 340 and padding 20 on each side over 6 columns give 300 /
        // 5 = 60. A zero width is treated as 1.
        int d = width - getLeftPadding() - WeatherGraph.leftPadding;
        if (d == 0) {
            d = 1;
        }
        // A single column is counted as two, so the division has one gap and never divides by
        // zero.
        if (segmentCount == 1) {
            segmentCount = 2;
        }
        return d / (segmentCount - 1);
    }

    public final void drawPoint(Canvas canvas, int x, int y, int color) {

        // PointGraph instances get a filled dot. Others use colour 0, which is fully transparent,
        // as fill, so only the outline shows.
        if (hasPointMarkers()) {
            drawDot(canvas, x, y, color, color);
        } else {
            drawDot(canvas, x, y, 0, color);
        }
    }

    public final void drawDot(Canvas canvas, int x, int y, int colorFill, int colorStroke) {

        paint.reset();
        paint.setStrokeWidth(WeatherGraph.majorPointStrokeWidth);
        paint.setColor(colorFill);
        paint.setStyle(Paint.Style.FILL);
        // Fill and outline both use the minor radius and the major stroke width.
        canvas.drawCircle(x, y, getMinorPointRadius(), paint);

        paint.setStrokeWidth(WeatherGraph.majorPointStrokeWidth);
        paint.setColor(colorStroke);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, getMinorPointRadius(), paint);

    }

    /**
     * Throws NullPointerException here. drawBackground calls it for each vertical line, so a graph
     * with vertical lines must override it.
     */
    public int getHourAt(int index) {
        throw null;
    }

    /**
     * TemperatureGraphView instances draw neither the bottom line nor the column lines; every
     * other graph draws both.
     */
    public boolean showsBottomLine() {
        return !(this instanceof TemperatureGraphView);
    }

    public final void drawBackground(Canvas c) {

        // The rect ends one pixel short of the right and bottom edges.
        final Rect r = new Rect(0, 0, c.getWidth() - 1, c.getHeight() - 1);

        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(WeatherGraph.colorBackground);

        c.drawRect(r, paint);

        paint.setColor(WeatherGraph.colorTopBottomLine);

        // paint.reset leaves a hairline stroke width, so tbLineWidth only sets how far above the
        // bottom edge the line sits.
        if (showsBottomLine()) {
            final float y = height - WeatherGraph.tbLineWidth;
            c.drawLine(0, y, width - 1, y, paint);
        }

        if (hasTopLine()) {
            final float y = 0;
            c.drawLine(0, y, width - 1, y, paint);
        }

        if (hasVerticalLines()) {
            paint.setColor(WeatherGraph.colorGraphVerticalLine);
            paint.setStrokeWidth(WeatherGraph.verticalLineWidth);
            // Lines fall half a column right of tick i - 1 for i from 1 to n - 1, so n visible
            // columns give n - 1 lines.
            int x = getLeftPadding() + columnWidth / 2;
            int n = getVisibleCount();
            int by = height - 1;
            for (int i = 1; i < n; i++) {
                int hour = getHourAt(i);
                if (i < n) {
                    // An hour of 0 or 24 marks the start of a new day and gets the new-day colour.
                    if (hour == 0 || hour == 24) {
                        paint.setColor(WeatherGraph.colorGraphVerticalLineNewDay);
                    } else {
                        paint.setColor(WeatherGraph.colorGraphVerticalLine);
                    }
                }
                c.drawLine(x, 0, x, by, paint);
                x += columnWidth;
            }
        }
    }

    public int getBottomPadding() {
        return WeatherGraph.bottomPadding;
    }

    public final int getBottomY() {
        return height - 1;
    }

    public int getLeftPadding() {
        return WeatherGraph.leftPadding;
    }

    /**
     * Throws NullPointerException here. valueToY calls it, so any graph that plots values must
     * override it.
     */
    public int getValueOffset() {
        throw null;
    }

    public final void drawLine(final Canvas c, int x1, int y1, int x2, int y2, int color, int strokeWidth) {

        paint.reset();
        // drawLine strokes regardless of the FILL style, using strokeWidth.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        c.drawLine(x1, y1, x2, y2, paint);
    }

    protected final int getCenterX(int i) {
        // Middle of column i, half a column right of its tick. With leftPadding 20 and column
        // width 40, column 1 is centred at 80.
        return getLeftPadding() + columnWidth / 2 + i * columnWidth;
    }

    public int getLabelOffset(final int i) {
        // The label baseline sits 1.5 major point radii above the point, truncated, so radius 4
        // puts it 6 px higher.
        return i - (int) (WeatherGraph.majorPointRadius * 1.5);
    }

    public int getTopPadding() {
        return WeatherGraph.topPadding;
    }

    public boolean hasTopLine() {
        return this instanceof WeekCalendarView;
    }

    public boolean hasVerticalLines() {
        return !(this instanceof TemperatureGraphView);
    }

    protected final void drawHorizontalDashedLine(final Canvas c, int y, int color) {

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(WeatherGraph.valueVerticalLineWidth);

        paint.setPathEffect(new DashPathEffect(WeatherGraph.horizontalDash, 0));
        // Runs from the centre left of tick 0 to leftPadding short of the canvas's right edge.
        int x = (int) getLeftCenterX(0);

        c.drawLine(x, y, (float) c.getWidth() - WeatherGraph.leftPadding, y, paint);
    }

    /**
     * Throws NullPointerException here. The min/max scans, drawValueLine and other plotting code
     * read values through it, so a plotting graph must override it.
     */
    public int getValueAt(int i) {
        throw null;
    }

    public final void drawVerticalDashedLine(final Canvas c, int x, int y, int color) {

        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(WeatherGraph.valueVerticalLineWidth);

        paint.setPathEffect(new DashPathEffect(WeatherGraph.verticalDash, 0));

        // Drops from the point down to the bottom edge of the bitmap.
        c.drawLine(x, y, x, height - 1, paint);
    }

    protected final void drawWeatherIcon(final Canvas canvas, int iconId, int x, int y, int graphDisplaySize) {

        // Draws day icons only. When the large icon theme is off, a resource id is looked up and
        // drawn; otherwise the theme's drawable is used.
        if (!WeatherIcons.usesLargeIconTheme(context)) {
            Drawable d = BitmapUtils.getDrawable(
                    WeatherBackgrounds.getWeatherIconResId(context, iconId, false), context);
            drawScaledBitmap(canvas, x, y, d, graphDisplaySize);
        } else {
            Drawable d = WeatherBackgrounds.getWeatherIcon(context, iconId, false);
            drawScaledBitmap(canvas, x, y, d, graphDisplaySize);
        }
    }

    protected final void drawTimeIcon(final Canvas canvas, int iconId, int hour, int x, int sunriseHour, int sunsetHour, int graphDisplaySize) {

        // Icons sit above the bottom edge by headerBottomOffset plus their own size.
        int y = height - 1 - WeatherGraph.headerBottomOffset - graphDisplaySize;

        // Uses the night variant when WeatherUtils.isHourOutsideRange reports the hour outside the
        // sunrise and sunset hours.
        boolean isNight = WeatherUtils.isHourOutsideRange(hour, sunriseHour, sunsetHour);

        if (!WeatherIcons.usesLargeIconTheme(context)) {
            Drawable d = BitmapUtils.getDrawable(
                    WeatherBackgrounds.getWeatherIconResId(context, iconId, isNight), context);
            drawScaledBitmap(canvas, x, y, d, graphDisplaySize);
        } else {
            Drawable d = WeatherBackgrounds.getWeatherIcon(context, iconId, isNight);
            drawScaledBitmap(canvas, x, y, d, graphDisplaySize);
        }
    }

    public boolean hasPointMarkers() {
        return this instanceof PointGraph;
    }

    /**
     * canvas and paint are nulled, so drawing fails until the next resize(). The bitmap field
     * still references the bitmap now owned by the pool, so don't use getBitmap() afterwards.
     */
    public void recycle() {
        BitmapPool.getInstance().release(bitmap);
        canvas = null;
        paint = null;

        // Only a request to the runtime, which may or may not run the collector.
        System.gc();
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final Canvas getCanvas() {
        return canvas;
    }

}
