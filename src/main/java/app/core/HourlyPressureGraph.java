/*
 * Renders an hourly pressure chart into the WeatherGraph bitmap and sets it on an ImageView.
 * getPageItems takes up to 24 hours of day 0 from topInset, caches them and sets pointCount, which
 * bounds both drawing passes and clamps getValueAt. drawChart parses each hour's pressure string
 * and plots the truncated raw value. Its label shows the value converted to the unit id read at
 * construction. The first pass draws segments, gradient areas and labels, carrying the previous
 * point in lastPointX and lastPointY; the second pass draws the markers, and the current-hour
 * label switches textPaint to bold.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws up to 24 hourly pressures from the first forecast day as a line over a filled area. The
 * value labels are drawn first, and the markers are drawn in a later pass.
 */
public final class HourlyPressureGraph extends WeatherGraph {

    /**
     * Page cache, null until getPageItems runs; the local of the same name in drawChart shadows
     * it.
     */
    private ArrayList<ForecastHour> pageItems;
    /**
     * Counts the points drawn in the current pass; zero means there is no previous point to join.
     */
    private int pointCount2 = 0;
    private int lastPointX = -1;
    private int lastPointY = -1;
    /**
     * Records whether textPaint is currently bold; the value is kept between draws.
     */
    private boolean isCurrentHour = false;
    /**
     * Read once in the constructor and used both for label conversion and for useAlternateStyle,
     * so a later change to the unit setting needs a new instance.
     */
    private int unitSystem;

    private Paint textPaint;

    /** Whether the alternate temperature field is used for the labels and the vertical scale. */
    private final boolean useAlternateStyle;

    public HourlyPressureGraph(FragmentActivity activity, ForecastData forecastData, int pageIndex) {
        super(activity, forecastData);
        // topInset is used as the first item index of the page, so pageIndex is an item offset.
        // For example, pageIndex 2 with 30 items shows items 2 to 25.
        visibleCount = 24;
        topInset = pageIndex;
        // unitSystem is read first because the flag below depends on it. The flag is true only for
        // weather server 7 with the Russian language and unit id 4 or 5.
        unitSystem = WeatherFonts.getPressureUnitId(ApplicationUtilities.getPressureUnit(activity));
        // The same flag also picks the field read by getValueAt, so the scale and the labels
        // always read the same field.
        useAlternateStyle =
                ApplicationUtilities.getWeatherServer(activity) == 7
                        && ApplicationUtilities.isRussianLanguage(activity)
                        && (unitSystem == 4
                        || unitSystem == 5);
    }

    /**
     * Draws one page left to right and sets the bitmap on imageView. pointIndex and hourIndex
     * advance together, so item n is drawn in slot n.
     */
    public final void drawChart(ImageView imageView, int viewWidth, int viewHeight) {
        // Built once and reused across draws. recycle clears it, so the next draw rebuilds it.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(WeatherGraph.valueTextSize);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(WeatherGraph.valueColor);
            textPaint.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
        }
        // The first call fills the cache and sets pointCount. The later call returns the same
        // cached list.
        ArrayList<ForecastHour> pageItems = getPageItems();
        resize(viewWidth, viewHeight);
        // Reset on every draw so the first point starts a new line instead of joining the last
        // point of the previous draw.
        pointCount2 = 0;
        lastPointX = -1;
        lastPointY = -1;
        Canvas canvas = getCanvas();
        pageItems = getPageItems();
        drawBackground(canvas);

        ForecastContainer fc = (ForecastContainer) getForecast().getDays().get(0);
        int i = fc.version;

        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int pointIndex = 0;
        int hourIndex = 0;
        // Stops at the page size or at 24 points, whichever comes first.
        while (pointIndex < pointCount && hourIndex < 24) {
            ForecastHour forecastHour = pageItems.get(pointIndex + 0);
            int idHour = forecastHour.hour;
            // A null or non-numeric field throws here and aborts the whole draw.
            float f = useAlternateStyle
                    ? Float.parseFloat(forecastHour.pressure.trim())
                    : Float.parseFloat(forecastHour.pressureAlt.trim());
            int hour = forecastHour.hour;
            // The point's height comes from the raw parsed value, not from the converted value
            // shown in the label.
            int x = getTickX(hourIndex + 0);
            // The cast truncates toward zero, e.g. 21.9 becomes 21 and -2.7 becomes -2.
            int y = valueToY((int) f);

            drawVerticalDashedLine(canvas, x, y, WeatherGraph.colorVerticalLine);

            // A new Paint is built for every segment. Its stroke width is bottomPaddingBig, the
            // same value that getValueOffset and getBottomPadding return.
            Paint polyLine = new Paint();
            polyLine.setAntiAlias(true);
            polyLine.setStyle(Paint.Style.FILL);
            polyLine.setColor(WeatherGraph.colorPressureLine);
            polyLine.setStrokeWidth(WeatherGraph.bottomPaddingBig);
            int j = pointCount2;
            // For the first point there is no previous point, so a flat segment is drawn from x 0
            // at the point's own height.
            if (j > 0) {
                canvas.drawLine(lastPointX, lastPointY, x, y, polyLine);
            } else {
                canvas.drawLine(0, y, x, y, polyLine);
            }

            if (j > 0) {
                drawGradientArea(
                        lastPointX, lastPointY,
                        x, y,
                        x, getBottomY(),
                        lastPointX, getBottomY(),
                        WeatherGraph.pressureAreaStart,
                        WeatherGraph.pressureAreaEnd
                );
            } else {
                // lastPointX is still -1 on the first point, so the area's bottom-left corner sits
                // just left of x 0.
                drawGradientArea(
                        0, y,
                        x, y,
                        x, getBottomY(),
                        lastPointX, getBottomY(),
                        WeatherGraph.pressureAreaStart,
                        WeatherGraph.pressureAreaEnd
                );
            }

            // The "#.##" pattern keeps at most two decimals and drops trailing zeros, e.g.
            // 1013.256 becomes "1013.26" and 20.0 becomes "20".
            String valueText = new DecimalFormat("#.##").format(
                    WeatherFormatter.convertPressure(f, unitSystem));

            boolean hour2 = false;
            // Checked against the device clock at draw time; at 09:50, for example, the item whose
            // hour is 9 is bold.
            if (hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
                hour2 = true;
            }
            // The typeface changes only when the current-hour state flips. The label whose hour
            // equals the device's HOUR_OF_DAY is drawn bold.
            if (isCurrentHour != hour2) {
                isCurrentHour = hour2;
                if (isCurrentHour) {
                    Typeface plainTypeface = TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile);
                    textPaint.setTypeface(Typeface.create(plainTypeface, Typeface.BOLD));
                } else {
                    textPaint.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
                }
            }
            // formatDecimal is applied to the already formatted text, which is then centred on the
            // point's x.
            canvas.drawText(formatDecimal(valueText), x, getLabelOffset(y), textPaint);

            // Stored after the label so the next segment and area start from this point.
            lastPointX = x;
            lastPointY = y;
            pointCount2++;
            hourIndex = (hourIndex + 0) + 1;
            pointIndex = (pointIndex + 0) + 1;
        }

        // draw a marker on every point
        int markerHour = 0;
        int markerIndex = 0;
        // A second pass draws the markers after all segments and areas, so later fills cannot
        // cover earlier markers.
        while (markerIndex < pointCount && markerHour < 24) {
            ForecastHour forecastHour = pageItems.get(markerIndex);
            int idHour = forecastHour.hour;
            // Parses with the same field choice as the first pass, so each marker lands on a drawn
            // vertex.
            float f = useAlternateStyle
                    ? Float.parseFloat(forecastHour.pressure.trim())
                    : Float.parseFloat(forecastHour.pressureAlt.trim());
            drawPoint(canvas, getTickX(markerHour), valueToY((int) f), WeatherGraph.colorPressureLine);
            markerHour++;
            markerIndex++;
        }

        imageView.setImageBitmap(getBitmap());
    }

    /**
     * Returns the cached page, building it on the first call.
     */
    public final ArrayList<ForecastHour> getPageItems() {
        // Built once; later calls return this same list.
        if (pageItems == null) {
            // get the weather items from the model
            ForecastContainer forecastContainer = (ForecastContainer) getForecast().getDays().get(0);
            List<ForecastHour> items = forecastContainer.getItems();

            // make a sublist
            int endIndex;
            // The end is clamped to the list size. With 30 items and topInset 10, the page holds
            // items 10 to 29. A topInset beyond the size makes subList throw
            // IndexOutOfBoundsException.
            if ((topInset + visibleCount) <= items.size()) {
                endIndex = topInset + visibleCount;
            } else {
                // This works out to items.size(), so the page runs to the end of the list.
                endIndex = topInset + (items.size() - topInset);
            }
            // Copied, so the page does not follow later changes to the forecast's list.
            pageItems = new ArrayList<>(items.subList(topInset, endIndex));

            // pointCount is set only here, so this method must run before pointCount is read.
            pointCount = pageItems.size();
        }
        return pageItems;
    }

    @Override
    public final void recycle() {
        super.recycle();
        textPaint = null;
    }

    @Override
    public final int getHourAt(int index) {
        // There is no clamping here, so an index at or past pointCount throws.
        return getPageItems().get(index).hour;
    }

    @Override
    public final int getValueAt(int index) {
        // Indices past the end are clamped to the last point. On an empty page the result is -1,
        // and get throws.
        if (index >= pointCount) {
            index = pointCount - 1;
        }

        // Returns the raw pressure truncated to an int, with no unit conversion, which matches
        // what drawChart passes to valueToY. For example, "1013.7" gives 1013.
        return (int) (useAlternateStyle
                ? Float.parseFloat(getPageItems().get(index).pressure.trim())
                : Float.parseFloat(getPageItems().get(index).pressureAlt.trim()));
    }

    @Override
    public final int getValueOffset() {
        // Reuses bottomPaddingBig, the stroke width that drawChart gives the pressure line.
        return WeatherGraph.bottomPaddingBig;
    }

    @Override
    public final int getBottomPadding() {
        return WeatherGraph.bottomPaddingBig;
    }
}
