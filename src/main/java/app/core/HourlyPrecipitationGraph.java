/*
 * Renders an hourly precipitation chart into the WeatherGraph bitmap and hands it to an ImageView.
 * drawChart first calls loadItems, which takes up to 24 hours of day 0 starting at topInset,
 * caches them and sets pointCount. Every other method reads that cache and that bound. One pass
 * draws dashed verticals, segments, gradient areas and value labels, and carries the previous
 * point in prevX and prevY. A second pass adds markers in percent mode. Values are whole percents,
 * or hundredths of the user's precipitation unit in amount mode, and findMaxValue fixes the
 * percent scale at 100.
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
 * Draws up to 24 hourly precipitation points from the first forecast day, either as a 0–100
 * percent chance or as an amount.
 */
public final class HourlyPrecipitationGraph extends WeatherGraph {
    /**
     * Day-0 slice that loadItems builds on first use; it stays null until then.
     */
    private ArrayList<ForecastHour> cachedItems;
    private Paint paint3;
    /**
     * Counts the points drawn in the current drawChart pass; zero means the next point has no
     * predecessor to join.
     */
    private int drawnCount;
    /**
     * Pixel position of the previously drawn point, or -1 before the first point of a pass.
     */
    private int prevX;
    private int prevY;
    /**
     * Records whether paint3 holds the bold typeface, so each point's current-hour test swaps the
     * typeface only when the answer changes.
     */
    private boolean highlighted;
    /**
     * Fixed in the constructor: true plots the percent chance, false plots the amount converted to
     * the user's unit.
     */
    private boolean percentMode;

    /**
     * topInset is the index of the first hour taken from the day's list. visibleCount caps the
     * points at 24.
     */
    public HourlyPrecipitationGraph(FragmentActivity activity, ForecastData cw, int topInset, boolean percentMode) {
        super(activity, cw);
        drawnCount = 0;
        prevX = -1;
        prevY = -1;
        highlighted = false;
        visibleCount = 24;
        this.topInset = topInset;
        this.percentMode = percentMode;
    }

    /**
     * Percent mode pins the value axis at 100.
     */
    @Override
    public final int findMaxValue() {
        if (percentMode) {
            return 100;
        }
        return super.findMaxValue();
    }

    /**
     * Builds the label paint on first use, then draws the points left to right and sets the
     * finished bitmap on target. v indexes the cached items and prec the chart slot; both advance
     * together, so item n lands in slot n.
     */
    public final void drawChart(ImageView target, int width, int height) {
        if (paint3 == null) {
            paint3 = new Paint();
            paint3.setAntiAlias(true);
            paint3.setTextAlign(Paint.Align.CENTER);
            paint3.setTextSize(WeatherGraph.valueTextSize);
            paint3.setStyle(Paint.Style.FILL);
            paint3.setColor(WeatherGraph.valueColor);
            paint3.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
        }

        // Runs before anything below reads pointCount, because loadItems is the only place that
        // sets it.
        loadItems();

        resize(width, height);

        // Reset on every draw, so the first point is not joined to the last point of an earlier
        // draw.
        drawnCount = 0;
        prevX = -1;
        prevY = -1;

        Canvas canvas = getCanvas();
        ArrayList<ForecastHour> hours = loadItems();

        drawBackground(canvas);

        ForecastData forecastData = getForecast();
        ForecastContainer container = forecastData.getDays().get(0);
        int version = container.version;

        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_WEEK);

        int v = 0;
        int prec = 0;

        // Stops at 24 points even if more items are cached.
        while ((v < pointCount) && (prec < 24)) {
            ForecastHour item = hours.get(v);
            int i = hours.get(v).hour;

            float floatValue;
            int ifloatValue;
            // A blank or non-numeric percent string counts as 0 here, as it does in getValueAt.
            if (percentMode) {
                ifloatValue = getValueAt(v);
                floatValue = ifloatValue;
            } else {
                // The unit is looked up again for each point, so every amount is parsed in the
                // user's current precipitation unit.
                int unitId = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(context));
                floatValue = WeatherFormatter.parsePrecipitation(item.precipitation, unitId);
                // Amounts are kept as hundredths in an int. For example, 0.379 becomes 37, and
                // digits beyond two decimals are truncated.
                ifloatValue = (int) (floatValue * 100);
            }

            int hourOfDay = item.hour;
            int xPos;
            if (percentMode) {
                // Percent points sit on the tick x and amount points on the slot's centre x, but
                // the label further down always uses the tick x.
                xPos = getTickX(prec);
            } else {
                xPos = getCenterX(prec);
            }
            int yPos = valueToY(ifloatValue);

            drawVerticalDashedLine(canvas, xPos, yPos, WeatherGraph.colorVerticalLine);

            // Percent mode joins the previous point to this one. Amount mode draws a flat step at
            // this point's height from the previous x. The first point starts its line at x = 0.
            if (drawnCount > 0) {
                if (percentMode) {
                    drawLine(canvas, prevX, prevY, xPos, yPos, WeatherGraph.colorPrecipLine, WeatherGraph.precipLineWidth);
                } else {
                    drawLine(canvas, prevX, yPos, xPos, yPos, WeatherGraph.colorPrecipLine, WeatherGraph.precipLineWidth);
                }
            } else {
                drawLine(canvas, 0, yPos, xPos, yPos, WeatherGraph.colorPrecipLine, WeatherGraph.precipLineWidth);
            }

            if (drawnCount > 0) {
                if (percentMode) {
                    drawGradientArea(prevX, prevY, xPos, yPos, xPos, getBottomY(), prevX, getBottomY(), WeatherGraph.precipAreaStart, WeatherGraph.precipAreaEnd);
                } else {
                    drawGradientArea(prevX, yPos, xPos, yPos, xPos, getBottomY(), prevX, getBottomY(), WeatherGraph.precipAreaStart, WeatherGraph.precipAreaEnd);
                }
            } else {
                // The bottom-left corner uses prevX, which is still -1 here, so the first area
                // reaches just left of x 0.
                drawGradientArea(0, yPos, xPos, yPos, xPos, getBottomY(), prevX, getBottomY(), WeatherGraph.precipAreaStart, WeatherGraph.precipAreaEnd);
            }

            String valueText = "" + ifloatValue;
            if (!percentMode) {
                // Turns hundredths back into a label. 37 gives "0.37", and 50 gives "0.5" because
                // "#.##" drops trailing zeros.
                DecimalFormat df = new DecimalFormat("#.##");
                valueText = "" + df.format(ifloatValue / 100.0);
            }

            // Compares the item's hour with the device clock at draw time. At 14:35, for example,
            // the item whose hour is 14 gets the bold label.
            boolean isCurrentHour = (item.hour == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

            // The typeface is swapped only when highlighting changes. highlighted is a field, so
            // its state carries over between draws.
            if (highlighted != isCurrentHour) {
                highlighted = isCurrentHour;
                if (isCurrentHour) {
                    paint3.setTypeface(Typeface.create(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile), Typeface.BOLD));
                } else {
                    paint3.setTypeface(TypefaceCache.loadTypeface(context, WeatherGraph.valueFontFile));
                }
            }

            String suffix = percentMode ? "%" : "";
            String labelText = formatDecimal(valueText) + suffix;
            float labelX = (float) getTickX(prec);

            // getLabelOffset derives the text baseline from the point's y.
            canvas.drawText(labelText, labelX, getLabelOffset(yPos), paint3);

            // Saved after drawing so the next point's segment and area start from here.
            prevX = xPos;
            prevY = yPos;
            drawnCount = drawnCount + 1;
            prec = prec + 1;
            v = v + 0 + 1;
        }

        // Point markers are drawn only in percent mode, after all lines and areas.
        prec = 0;
        // Walks the same cached items with its own slot counter, so marker n lands on the same
        // tick x as label n.
        for (int index = 0; index < pointCount; index = index + 0 + 1) {
            if (prec >= 24) {
                break;
            }
            ForecastHour prec_items = hours.get(index);
            int hour = prec_items.hour;
            if (percentMode) {
                float percentValue;
                int ipercentValue;

                if (percentMode) {
                    ipercentValue = getValueAt(index);
                    percentValue = ipercentValue;
                } else {
                    int pi = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(context));
                    percentValue = WeatherFormatter.parsePrecipitation(prec_items.precipitation, pi) * 100f;
                    ipercentValue = (int) percentValue;
                }

                int xPos = getTickX(prec);
                int yPos = valueToY(ipercentValue);
                drawPoint(canvas, xPos, yPos, WeatherGraph.colorPrecipLine);
            }

            prec = prec + 1;
        }

        target.setImageBitmap(getBitmap());
    }

    /**
     * Slices the hours once and caches them, so later forecast changes are not seen. topInset must
     * not exceed the item count. With 30 items and topInset 10, count becomes 20.
     */
    public final ArrayList<ForecastHour> loadItems() {
        if (cachedItems == null) {
            ForecastData forecast = getForecast();
            List<?> days = forecast.getDays();
            ForecastContainer cit = (ForecastContainer) days.get(0);
            ArrayList<ForecastHour> items = cit.getItems();

            // count starts at 24 and is cut to whatever remains after topInset. A topInset above
            // the size gives a negative count, and subList then throws IndexOutOfBoundsException.
            int count = visibleCount;
            if (topInset + visibleCount > items.size()) {
                count = items.size() - topInset;
            }

            List<ForecastHour> sublist = items.subList(topInset, topInset + count);
            cachedItems = new ArrayList<>(sublist);
            // Other loops use pointCount as their bound.
            pointCount = cachedItems.size();
        }
        return cachedItems;
    }

    @Override
    public final void recycle() {
        super.recycle();
        // Cleared so the next drawChart rebuilds the paint. This override leaves cachedItems in
        // place.
        paint3 = null;
    }

    @Override
    public final int getHourAt(int j) {
        // Unlike getValueAt, this does no clamping, so an index at or past pointCount throws.
        ArrayList<ForecastHour> items = loadItems();
        ForecastHour fiti = items.get(j);
        return fiti.hour;
    }

    /**
     * A j past the end is clamped to the last point. Returns 0 for a blank percent string (checked
     * in both modes) or a parse failure. Amounts come back as hundredths.
     */
    @Override
    public final int getValueAt(int j) {
        // With an empty slice, pointCount is 0 and j becomes -1. get then throws
        // IndexOutOfBoundsException, which the catch below does not cover.
        if (j >= pointCount) {
            j = pointCount - 1;
        }

        try {
            ArrayList<ForecastHour> items = loadItems();
            ForecastHour fiti = items.get(j);
            String pmv = fiti.precipChance.trim();
            if (!pmv.isEmpty()) {
                float percentValue = 0f;
                if (percentMode) {
                    items = loadItems();
                    fiti = items.get(j);
                    pmv = fiti.precipChance.trim();
                    // The int cast below truncates, so "45.7" gives 45.
                    percentValue = Float.parseFloat(pmv);
                } else {
                    int pid = WeatherRepository.getPrecipUnitId(ApplicationUtilities.getPrecipitationUnit(context));
                    items = loadItems();
                    fiti = items.get(j);
                    // Scaled to hundredths: 0.379 gives 37 after the cast, the same value
                    // drawChart computes in amount mode.
                    percentValue = WeatherFormatter.parsePrecipitation(fiti.precipitation, pid) * 100f;
                }
                return (int) percentValue;
            }
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught; it falls through to the return of 0.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.precipLineWidth;
    }
}
