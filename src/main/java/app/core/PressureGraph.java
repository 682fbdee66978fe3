/*
 * Draws the pressure line of the forecast graph into a bitmap and shows it in an ImageView.
 * drawChart loads the points once through getDays, sizes the canvas, formats one label per point
 * and lets WeatherGraph draw the line and its shaded area. getValueAt feeds the same pressures,
 * times 100, to the base class for vertical scaling. The unit and the choice of source field are
 * fixed at construction, so a settings change takes a new graph instance.
 */
package app.core;

import android.graphics.Paint;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.util.ArrayList;

/**
 * Daily pressure in the user's unit, one point per forecast day. As in the daily list, the main
 * pressure value is used with Foreca, Russian and mmHg or inHg, the alternate value otherwise.
 * Values are scaled by 100 for the vertical scale, so units with small numbers (inHg, atm) still
 * spread over the graph.
 */
public final class PressureGraph extends WeatherGraph {
    private ArrayList<WeatherForecast> days;
    private Paint labelPaint;
    private final int unit;
    private final boolean useMainValue;

    public PressureGraph(FragmentActivity activity, ForecastData forecast) {
        super(activity, forecast);
        this.topInset = 0;
        this.visibleCount = 24;
        this.unit = WeatherRepository.getPressureUnitId(ApplicationUtilities.getPressureUnit(activity));
        // All three conditions must hold for the main value to be read; any other combination
        // reads pressureAlt.
        this.useMainValue = ApplicationUtilities.getWeatherServer(activity) == 7
                && ApplicationUtilities.isRussianLanguage(activity) && (unit == 4 || unit == 5);
    }

    public final void drawChart(ImageView imageView, int width, int height) {
        if (labelPaint == null) {
            // Created on first draw and dropped again in recycle, so a recycled graph can still be
            // drawn later.
            labelPaint = createLabelPaint();
        }
        getDays();
        resize(width, height);
        drawBackground(getCanvas());
        String[] labels = new String[pointCount];
        for (int i = 0; i < pointCount; i++) {
            // Each label is the converted pressure of its point; a day whose text does not parse
            // is labelled 0.
            labels[i] = formatDecimal(String.valueOf(getPressure(i)));
        }
        drawValueLine(getCanvas(), labelPaint, labels, WeatherGraph.colorPressureLine, WeatherGraph.pressureLineWidth,
                WeatherGraph.pressureAreaStart, WeatherGraph.pressureAreaEnd, WeatherGraph.colorPressureLine);
        imageView.setImageBitmap(getBitmap());
    }

    private float getPressure(int index) {
        WeatherForecast day = getDays().get(index);
        try {
            // The chosen field is trimmed, parsed as a float and then converted into the user's
            // unit.
            return WeatherFormatter.convertPressure(Float.parseFloat((useMainValue ? day.pressure : day.pressureAlt).trim()), unit);
        } catch (NumberFormatException e) {
            // Unparsable text counts as 0, so one bad day does not stop the whole chart from
            // drawing.
            return 0;
        }
    }

    public final ArrayList<WeatherForecast> getDays() {
        if (days == null) {
            // Filled on the first call and kept, so this instance never sees later changes to the
            // forecast.
            days = visiblePoints(getForecast().getHours());
        }
        return days;
    }

    @Override
    public final int getHourAt(int index) {
        // Points here carry no hour, so every index reports 0.
        return 0;
    }

    @Override
    public final int getValueAt(int index) {
        if (index >= pointCount) {
            // Indexes past the last point are clamped to it, so callers may ask one step beyond
            // the end.
            index = pointCount - 1;
        }
        // Scaled by 100 before truncating to int, which keeps two decimals; for example 1013.25
        // becomes 101325.
        return (int) (getPressure(index) * 100);
    }

    @Override
    public final int getValueOffset() {
        return WeatherGraph.pressureLineWidth;
    }

    @Override
    public final void recycle() {
        super.recycle();
        labelPaint = null;
    }
}
