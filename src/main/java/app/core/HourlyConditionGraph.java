/*
 * Draws the header of the hourly graph onto the base class's canvas, then shows the bitmap in the
 * ImageView. For each of up to 24 hours it draws a label and a condition icon, tinted by whether
 * the hour falls in daylight. getForecastItems supplies the hours and sets pointCount, and
 * getValueAt and getHourAt answer the WeatherGraph overrides by point index. getValueAt converts
 * with the useCelsius read by the last drawForecast, which is false before the first draw.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hourly forecast graph
 */

public final class HourlyConditionGraph extends WeatherGraph {
    
    /**
     * Text paint for the labels; lastColor remembers its current color, so setColor runs only when
     * a column needs a different one.
     */
    private Paint paint4;
    private int textSize;
    /**
     * Built on the first getForecastItems call and kept; later calls return the same list.
     */
    private ArrayList<ForecastHour> forecastItems;
    private boolean useCelsius;
    private int lastColor = -1;
    /**
     * Sunrise and sunset rounded to whole hours; they are set on every draw and passed to the icon
     * drawing.
     */
    private int startHour;
    private int endHour;

    /**
     * Shows up to 24 hourly items, starting topInset items into the first forecast.
     */
    public HourlyConditionGraph(final FragmentActivity context, final ForecastData weatherForecast, final int topInset) {
        super(context, weatherForecast);
        this.visibleCount = 24;
        // The number of hourly items skipped at the start of the day's list.
        this.topInset = topInset;
        this.textSize = WeatherGraph.timeTextSize;
    }

    public final void drawForecast(final ImageView imageView, final int width, final int height) {
        // The paint is built once and reused across draws. recycle() clears it, so the next draw
        // rebuilds it.
        if (this.paint4 == null) {
            (this.paint4 = new Paint()).setAntiAlias(true);
            this.paint4.setTextAlign(Paint.Align.CENTER);
            this.paint4.setTextSize((float)this.textSize);
            this.paint4.setStyle(Paint.Style.FILL);
            this.paint4.setColor(Color.WHITE);
            this.lastColor = Color.WHITE;
            this.paint4.setTypeface(Typeface.create(TypefaceCache.loadTypeface(this.context, WeatherGraph.fontFile), Typeface.BOLD));
        }
        // Read again on every draw, so a unit change shows on the next draw.
        this.useCelsius = ApplicationUtilities.isCelsius(this.context);
        // Called before resize, so pointCount holds the number of columns by then.
        this.getForecastItems();
        this.resize(width, height);
        // Sunrise and sunset are rounded to the nearest hour and capped at 23. For example, 6:45
        // becomes 7 and 6:30 stays 6.
        final Calendar j = this.getForecast().getCurrentConditions().sunrise;
        // Rounding past 23 is pulled back: a sunrise at 23:45 rounds to 24 and is stored as 23.
        int i = j.get(Calendar.HOUR_OF_DAY);
        if (j.get(Calendar.MINUTE) > 30) {
            ++i;
        }
        this.startHour = i;
        if (this.startHour >= 24) {
            --this.startHour;
        }
        final Calendar k = this.getForecast().getCurrentConditions().sunset;
        int l = k.get(Calendar.HOUR_OF_DAY);
        if (k.get(Calendar.MINUTE) > 30) {
            ++l;
        }
        this.endHour = l;
        if (this.endHour >= 24) {
            --this.endHour;
        }
        final Canvas canvas = this.getCanvas();
        final ArrayList<ForecastHour> forecastItems = this.getForecastItems();
        this.drawBackground(canvas);
        final ForecastContainer weatherForecastContainer = this.getForecast().getDays().get(0);
        final int version = weatherForecastContainer.version;
        Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int m = 0;
        // Stops at whichever comes first: the available points or 24 columns.
        for (int n5 = 0; m < this.pointCount && n5 < 24; ++n5, ++m) {
            final ForecastHour tsl = forecastItems.get(m);
            final int d = tsl.hour;
            final String e = tsl.date;
            final int tickX = this.getTickX(n5);
            final int n8 = WeatherGraph.headerTopOffset;
            final ThemeColors weatherBackground = WeatherBackgrounds.getWeatherBackground(this.context);
            int o;
            // The first column and the midnight columns (hour 0 or 24) always use the night text
            // color.
            if (n5 == 0 || d == 0 || d == 24 || WeatherUtils.isHourOutsideRange(forecastItems.get(m).hour, this.startHour, this.endHour)) {
                o = weatherBackground.textColor;
            }
            else {
                o = weatherBackground.dayTextColor;
            }
            // setColor runs only on a change, so an unbroken run of day hours keeps one color.
            if (this.lastColor != o) {
                this.paint4.setColor(o);
                this.lastColor = o;
            }
            final Calendar instance = Calendar.getInstance();
            // date is stored as yyMMdd
            int year = 16;
            int month = 1;
            int day;
            try {
                year = Integer.parseInt(e.substring(0, 2));
                month = Integer.parseInt(e.substring(2, 4));
                day = Integer.parseInt(e.substring(4, 6));
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
                day = 1;
            }
            // Calendar.MONTH is zero-based.
            instance.set(Calendar.YEAR, year + 2000);
            instance.set(Calendar.MONTH, month - 1);
            instance.set(Calendar.DAY_OF_MONTH, day);
            instance.set(Calendar.HOUR_OF_DAY, d);
            String s;
            // The first column and the midnight columns show a weekday instead of a time, marking
            // where each day starts.
            if (n5 == 0 || d == 0 || d == 24) {
                final int value = instance.get(Calendar.DAY_OF_WEEK);
                // The weekday uses the weather language, while the time formats below use the
                // default locale.
                final Locale locale = new Locale(ApplicationUtilities.getWeatherLanguage(this.context));
                // getShortWeekdays is indexed by DAY_OF_WEEK, 1 to 7.
                s = new DateFormatSymbols(locale).getShortWeekdays()[value].toUpperCase(locale);
            }
            else if (ApplicationUtilities.use24HourTime(this.context)) {
                instance.set(Calendar.HOUR_OF_DAY, d);
                s = new SimpleDateFormat("H").format(instance.getTime());
            }
            else {
                instance.set(Calendar.HOUR_OF_DAY, d);
                // In 12-hour mode, hour 15 gives "3 PM" in an English default locale; the am/pm
                // marker adds to the length that the cut below checks.
                s = new SimpleDateFormat("h a").format(instance.getTime());
            }
            final String s2 = s;
            // Labels longer than 5 characters keep their first 5 characters plus "."; a
            // 7-character label is drawn as 6.
            if (s2.length() > 5) {
                // The baseline sits 0.7 of the text size below hourLabelTop.
                canvas.drawText(s2.substring(0, 5) + ".", (float)tickX, (float)((int)(this.textSize * 0.7) + n8), this.paint4);
            }
            else {
                canvas.drawText(s2, (float)tickX, (float)((int)(this.textSize * 0.7) + n8), this.paint4);
            }
            // The icon gets the raw hour along with the rounded sunrise and sunset hours, the same
            // inputs that chose the text color.
            this.drawTimeIcon(canvas, tsl.conditionId, d, tickX, this.startHour, this.endHour, WeatherGraph.weatherIconSize);
        }
        imageView.setImageBitmap(this.getBitmap());
    }

    /**
     * Built once and cached, and pointCount is set to the resulting size.
     */
    public final ArrayList<ForecastHour> getForecastItems() {
        // Only the first call builds the list; topInset and the day's items are not read again
        // afterwards.
        if (this.forecastItems == null) {
            final ArrayList<ForecastHour> items = this.getForecast().getDays().get(0).getItems();
            int n;
            // For example, with 30 items and topInset 10, 10 + 24 exceeds 30, so 20 items are
            // taken, indexes 10 to 29.
            if (this.topInset + this.visibleCount <= items.size()) {
                n = this.visibleCount;
            }
            else {
                n = items.size() - this.topInset;
            }
            // A new list holding the slice, so it stays as it is when the day's list is modified
            // later.
            this.forecastItems = new ArrayList<ForecastHour>(items.subList(this.topInset, this.topInset + n));
            this.pointCount = this.forecastItems.size();
        }
        return this.forecastItems;
    }
    
    @Override
    public final boolean hasTopLine() {
        return true;
    }
    
    @Override
    public final void recycle() {
        super.recycle();
        // With the paint gone, the next drawForecast builds it again.
        this.paint4 = null;
    }
    
    @Override
    public final int getHourAt(final int n) {
        // No clamping here, unlike getValueAt: an index at or past pointCount throws
        // IndexOutOfBoundsException.
        return this.getForecastItems().get(n).hour;
    }
    
    @Override
    public final int getValueAt(int min) {
        // Indexes past the end are clamped to the last point.
        min = Math.min(min, this.pointCount - 1);
        // The stored text is parsed as a float; text that is not a number throws
        // NumberFormatException.
        return WeatherFormatter.convertTemperature(Float.parseFloat(this.getForecastItems().get(min).temperature), this.useCelsius);
    }
    
    @Override
    public final int getValueOffset() {
        // Values are plotted without an offset.
        return 0;
    }
}
