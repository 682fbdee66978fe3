/*
 * Draws up to 24 forecast hours as a wind-speed line chart on a bitmap and hands it to an
 * ImageView. render builds the label paint, loads and caches the point list through getDataPoints,
 * sizes the canvas, then makes two passes. The first pass draws guide lines, segments, gradient
 * fill and value labels, carrying the previous point in lastX and lastY. The second pass draws
 * dots and direction icons on top. Each speed string is converted by parseValue into the current
 * unit and truncated before it becomes a y position, and getValueAt reads the same cached list, so
 * getDataPoints must have run first.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Plots the daily wind speed, read from each forecast day's windSpeed field, in the user's chosen
 * unit.
 */
public final class DailyWindGraph extends WeatherGraph {
    /**
     * Only getDataPoints assigns this, and recycle does not clear it, so every later render reuses
     * the first list built.
     */
    private ArrayList<WeatherForecast> dataPoints;
    private Paint paint2;
    /**
     * Points drawn so far in the current render; zero marks the first point, which has no earlier
     * segment end to join.
     */
    private int drawnCount = 0;
    /**
     * Pixel position of the previous point and the start of the next segment; -1 until the first
     * point is drawn.
     */
    private int lastX = -1;
    private int lastY = -1;

    /**
     * The unit setting is re-read on every call, so a unit change shows on the next render.
     */
    private float parseValue(String valStr) {
        // The stored setting is turned into a numeric unit id, which convertWindSpeed uses to
        // convert the raw speed string.
        String sUnit = ApplicationUtilities.getWindSpeedUnit(context);
        int unit = WeatherRepository.getWindSpeedUnitId(sUnit);
        return WeatherFormatter.convertWindSpeed(context, valStr, unit);
    }

    public final void render(ImageView target, int width, int height) {
        // The label paint is created lazily and dropped by recycle, which forces it to be rebuilt
        // after recycling.
        if (paint2 == null) {
            paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setTextAlign(Paint.Align.CENTER);
            paint2.setTextSize(WeatherGraph.valueTextSize);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(WeatherGraph.valueColor);
            paint2.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
        }
        // This first call fills dataPoints and pointCount before resize and the loops use them.
        getDataPoints();
        resize(width, height);
        // Resetting here makes each render start its first segment from the left edge.
        drawnCount = 0;
        lastX = -1;
        lastY = -1;
        Canvas canvas = getCanvas();
        // This second call returns the list already cached by the first one.
        ArrayList<WeatherForecast> points = getDataPoints();
        drawBackground(canvas);
        int i = 0;
        // hour2 is the column index and rises in step with i, so point i always sits on tick i.
        int hour2 = 0;
        // At most 24 points are drawn, or fewer when the forecast is shorter.
        while (i < pointCount && hour2 < 24) {
            WeatherForecast point = points.get(i);
            float curTemp = parseValue(point.windSpeed.trim());
            int hour = hour2;
            int xR1 = getTickX(hour);
            // The value is truncated before mapping to y, so 7.8 plots at 7.
            int yR1 = valueToY((int) curTemp);
            drawVerticalDashedLine(canvas, xR1, yR1, WeatherGraph.colorVerticalLine);
            // A new paint with the wind line colour and width is built for every point.
            Paint paintForeground = new Paint();
            paintForeground.setAntiAlias(true);
            paintForeground.setStyle(Paint.Style.FILL);
            paintForeground.setColor(WeatherGraph.colorWindLine);
            paintForeground.setStrokeWidth(WeatherGraph.windLineWidth);
            // The first point has no predecessor, so a flat line runs from x = 0 at its own
            // height.
            if (drawnCount > 0) {
                canvas.drawLine(lastX, lastY, xR1, yR1, paintForeground);
            } else {
                canvas.drawLine(0, yR1, xR1, yR1, paintForeground);
            }
            if (drawnCount > 0) {
                // The filled area is the quadrilateral from the previous point to this one and
                // straight down to the bottom edge, shaded from barAreaStart to barAreaEnd.
                drawGradientArea(lastX, lastY, xR1, yR1, xR1, getBottomY(), lastX,
                        getBottomY(), WeatherGraph.barAreaStart, WeatherGraph.barAreaEnd);
            } else {
                drawGradientArea(0, yR1, xR1, yR1, xR1, getBottomY(), lastX,
                        getBottomY(), WeatherGraph.barAreaStart, WeatherGraph.barAreaEnd);
            }
            DecimalFormat decimalFormat2 = new DecimalFormat("#.##");
            int curTempInt = (int) curTemp;
            String curTempRes = decimalFormat2.format(curTemp);
            // The unit id is read again for each point, held as a float, and used only for the
            // comparison with 4.
            float temp = WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(context));
            // Unit id 4 shows whole numbers. Other units show up to two decimals, so 7.256 becomes
            // "7.26".
            if (temp == 4) {
                curTempRes = curTempInt + "";
            }
            // The label is centred on the point's x, with getLabelOffset setting its height from
            // the point's y.
            canvas.drawText(curTempRes, xR1, getLabelOffset(yR1), paint2);
            lastX = xR1;
            lastY = yR1;
            drawnCount++;
            i += 1;
            hour2 = hour + 1;
        }
        // The one-decimal text built in this pass is only measured, never drawn, and its width
        // decides where the icon goes.
        String str2 = "#.#";
        String str = "";
        int i2 = 0;
        // A second pass draws dots and icons after all lines and areas, so they sit on top.
        while (i2 < pointCount && i2 < 24) {
            WeatherForecast point = points.get(i2);
            float curTemp = parseValue(point.windSpeed.trim());
            // i2 is used as the column, matching hour2 in the first pass, so dots land on the same
            // ticks as the lines.
            int xR1 = getTickX(i2);
            int curTempInt = (int) curTemp;
            int yR1 = valueToY((int) curTemp);
            drawPoint(canvas, xR1, yR1, WeatherGraph.colorWindLine);
            if (WeatherRepository.getWindSpeedUnitId(ApplicationUtilities.getWindSpeedUnit(context)) == 4) {
                str = curTempInt + "";
            } else {
                // One decimal, with a comma separator turned into a dot: "7,3" becomes "7.3".
                str = new DecimalFormat(str2).format(curTemp).replace(",", ".");
            }
            // A direction icon appears only when the speed is above zero.
            if (curTemp > 0) {
                int iconRes = WeatherFormatter.getWindIconRes(point.windDirection);
                // The shared paint from getPaint gets the bold style of the value font before
                // measuring, so the width is that of bold text.
                getPaint().setTypeface(Typeface.create(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile), 1));
                getPaint().setTextSize(WeatherGraph.valueTextSize);
                // A one-character label is padded with two spaces so the icon clears it. For
                // example, "5" is measured as "5  ".
                if (str.length() == 1) {
                    str = str + "  ";
                }
                int textWidth = (int) getPaint().measureText(str, 0, str.length());
                Drawable drawable = BitmapUtils.getDrawable(iconRes, context);
                // The icon goes right of the measured label and is raised by 1.3 times its size.
                WeatherGraph.drawScaledBitmap(canvas, xR1 + textWidth,
                        yR1 - (int) (WeatherGraph.windDirIconWidth * 1.3), drawable, WeatherGraph.windDirIconWidth);
            }
            i2 += 1;
        }
        // The bitmap reaches the ImageView only after both passes have finished.
        target.setImageBitmap(getBitmap());
    }

    /**
     * The result is cached after the first call. It holds up to visibleCount hours starting at
     * topInset, shortened when fewer remain: 20 hours with topInset 0 gives 20 points.
     */
    public final ArrayList<WeatherForecast> getDataPoints() {
        if (dataPoints == null) {
            ArrayList<WeatherForecast> hours = getForecast().getHours();
            // The local visibleCount shadows the field. Example: 30 hours, topInset 0 and a field
            // of 24 fit, so 24 are kept.
            int visibleCount = (topInset + this.visibleCount <= hours.size()) ? this.visibleCount : (hours.size() - topInset);
            // The sublist is copied into a new list, so later changes to the forecast's hour list
            // do not reach the cached points.
            dataPoints = new ArrayList(hours.subList(topInset, topInset + visibleCount));
            // pointCount is set only here in this class, and it bounds both render loops and the
            // clamp in getValueAt.
            pointCount = dataPoints.size();
        }
        return dataPoints;
    }

    @Override
    public final void recycle() {
        // The base class releases its own resources first, then the label paint is dropped.
        super.recycle();
        paint2 = null;
    }

    @Override
    public final int getHourAt(int column) {
        return 0;
    }

    @Override
    public final int getValueAt(int column) {
        // Reads dataPoints directly, so getDataPoints must have filled it. Example: with 20
        // points, column 25 reads point 19.
        int safeIdx = column;
        // A column past the end is clamped to the last point.
        if (column >= pointCount) {
            safeIdx = pointCount - 1;
        }
        return (int) parseValue(dataPoints.get(safeIdx).windSpeed.trim());
    }

    @Override
    public final int getValueOffset() {
        // The wind line width is reported as the value offset, so the two always match.
        return WeatherGraph.windLineWidth;
    }

    public DailyWindGraph(FragmentActivity context, ForecastData forecast) {
        super(context, forecast);
        // The graph starts at the first forecast hour and shows up to 24 hours.
        topInset = 0;
        visibleCount = 24;
    }
}
