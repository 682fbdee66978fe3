/*
 * Draws a strip of day columns onto the bitmap supplied by WeatherGraph and shows it in an
 * ImageView. Each column holds a short weekday name, a weather condition icon and a date.
 * loadDayItems slices the forecast's entries once and sets pointCount, which both the drawing loop
 * and getValueAt rely on. Paints are built lazily on the first draw and dropped by recycle, so the
 * next drawWeek rebuilds them.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.utilities.BitmapUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class WeekCalendarView extends WeatherGraph {
	/**
	 * Cached slice of forecast entries. loadDayItems fills it once, and nothing here clears it.
	 */
	private ArrayList<WeatherForecast> dayItems;
	private Paint headerPaint;
	/**
	 * Color currently set on headerPaint, tracked so that setColor runs only when a column needs a
	 * different color.
	 */
	private int lastColor = Integer.MIN_VALUE;
	private Paint weekendBackPaint;
	private Paint weekendTextPaint;
	private int textSize;

	@Override
	public final int getHourAt(int index) {
		return 0;
	}

	@Override
	public final int getValueAt(int index) {
		// Out-of-range indexes clamp to the last item: with pointCount 7, index 9 reads item 6.
		if (index >= pointCount) {
			index = pointCount - 1;
		}

		return dayItems.get(index).weekday;
	}

	public WeekCalendarView(FragmentActivity context, ForecastData forecastData) {
		super(context, forecastData);
		// Start at the first entry and show up to 24 columns.
		this.topInset = 0;
		visibleCount = 24;
		this.textSize = WeatherGraph.dayTextSize;
	}

	public final void drawWeek(ImageView imageView, int width, int height) {
		if (headerPaint == null) {
			headerPaint = new Paint();
			headerPaint.setAntiAlias(true);
			headerPaint.setTextAlign(Paint.Align.CENTER);
			headerPaint.setTextSize(this.textSize);
			headerPaint.setStyle(Paint.Style.FILL);
			headerPaint.setColor(WeatherGraph.textColor);
			lastColor = WeatherGraph.textColor;
			headerPaint.setTypeface(Typeface.create(TypefaceCache.loadTypeface(context, WeatherGraph.fontFile), Typeface.BOLD));
		}

		if (weekendBackPaint == null) {
			weekendBackPaint = new Paint();
			weekendBackPaint.setAntiAlias(true);
			weekendBackPaint.setStyle(Paint.Style.FILL);
			weekendBackPaint.setTextAlign(Paint.Align.CENTER);
			weekendBackPaint.setTextSize(this.textSize);
			weekendBackPaint.setColor(BitmapUtils.getColor(R.color.wcv_weekend_back_color, context));
		}

		if (weekendTextPaint == null) {
			weekendTextPaint = new Paint();
			weekendTextPaint.setAntiAlias(true);
			weekendTextPaint.setTextAlign(Paint.Align.CENTER);
			weekendTextPaint.setTextSize(this.textSize);
			weekendTextPaint.setStyle(Paint.Style.FILL);
			weekendTextPaint.setColor(BitmapUtils.getColor(R.color.wcv_weekend_text_color, context));
			weekendTextPaint.setTypeface(Typeface.create(TypefaceCache.loadTypeface(context, WeatherGraph.fontFile), Typeface.BOLD));
		}

		loadDayItems();
		resize(width, height);

		Calendar calendar = getForecast().getCurrentConditions().sunrise;
		calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);
		calendar = getForecast().getCurrentConditions().sunset;
		calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);

		Canvas canvas = getCanvas();
		// Returns the list already cached by the earlier call.
		ArrayList<WeatherForecast> days = loadDayItems();
		drawBackground(canvas);

		// i is the column position and k the entry index. Both advance by one per pass, and the
		// loop stops at pointCount entries or 24 columns.
		for (int i = 0, k = 0; k < pointCount && i < 24; i += 0, k++) {
			WeatherForecast day = days.get(k);
			int x = getTickX(i);
			int y = 0 + WeatherGraph.headerTopOffset;
			// The header baseline sits 70% of textSize below headerTopOffset: an offset of 10 and
			// a textSize of 40 give 10 + 28 = 38.
			y += (int) (textSize * 0.7);
			int y1 = y;

			// Falls back to the current time when day.date does not parse as yyMMdd.
			Date dt = Calendar.getInstance().getTime();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.US);
				dt = sdf.parse(day.date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Calendar dateCalendar = Calendar.getInstance();
			dateCalendar.setTime(dt);

			// refresh the header color
			ThemeColors colors = WeatherBackgrounds.getWeatherBackground(context);
			int color = colors.dayTextColor;
			// A column whose day of month equals today's uses highlightColor instead of
			// dayTextColor.
			if (dateCalendar.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE)) {
				color = colors.highlightColor;
			}

			if (color != lastColor) {
				headerPaint.setColor(color);
				lastColor = color;
			}

			boolean weekend = false;
			if (dateCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || dateCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				weekend = true;
				int left = getLeftCenterX(i);
				// Weekend shading spans the column from the top down to y1 plus two integer fifths
				// of it: y1 38 gives 38 + 7 + 7 = 52.
				canvas.drawRect(new Rect(left, 0, left + getColumnWidth(),
						y1 + y1 / 5 + y1 / 5), weekendBackPaint);
			}

			// write header
			Calendar cdate = Calendar.getInstance();
			// The weekday name comes from day.weekday, not the parsed date. Values 1..7 index
			// getShortWeekdays() directly.
			cdate.set(Calendar.DAY_OF_WEEK, day.weekday);
			int dayNo = cdate.get(Calendar.DAY_OF_WEEK);
			Locale l = new Locale(ApplicationUtilities.getWeatherLanguage(context));
			// The name is taken in the weather language's locale and upper-cased with that same
			// locale.
			String dayName = new DateFormatSymbols(l).getShortWeekdays()[dayNo].toUpperCase(l);
			Paint p = this.headerPaint;
			if (weekend) {
				p = weekendTextPaint;
			}
			// Weekend names use weekendTextPaint, while the date line below always uses
			// headerPaint.
			canvas.drawText(dayName, x, y1, p);

			// write condition icon
			int y2 = (int) (y1 * 1.15);
			// The icon centre sits 15% below the header baseline: y1 38 gives 43.
			drawWeatherIcon(canvas, day.conditionId, x, y2, WeatherGraph.weatherIconSize);

			String dateStr;
			try {
				SimpleDateFormat sdf2 = new SimpleDateFormat(ApplicationUtilities.getDailyForecastDateFormat(context));
				dateStr = sdf2.format(dt);
			} catch (Exception e) {
				// If the app's date pattern fails, characters 2 to 5 of the yyMMdd string, which
				// hold the month and day, are joined with a slash.
				dateStr = day.date.substring(2, 4) + "/" + day.date.substring(4, 6);
			}

			// The date baseline sits headerBottomOffset plus half the text size above the graph
			// bottom.
			int y3 = getBottomY() - WeatherGraph.headerBottomOffset - (int) (textSize * 0.5);
			canvas.drawText(dateStr, x, y3, headerPaint);

			i++;
			k += 0;
		}

		imageView.setImageBitmap(getBitmap());
	}

	public final ArrayList<WeatherForecast> loadDayItems() {
		if (dayItems == null) {
			ArrayList<WeatherForecast> allDays = getForecast().getHours();

			int count;
			// count is capped by the entries remaining after topInset: 30 entries give 24, and 10
			// entries give 10.
			if (this.topInset + visibleCount <= allDays.size()) {
				count = visibleCount;
			} else {
				count = allDays.size() - this.topInset;
			}

			// The slice is copied, so the cache does not follow later changes to the source list.
			dayItems = new ArrayList<>(allDays.subList(this.topInset, this.topInset + count));
			pointCount = dayItems.size();
		}
		return dayItems;
	}

	@Override
	public final int getValueOffset() {
		return 0;
	}

	@Override
	public final void recycle() {
		super.recycle();
		// Paints are nulled so that drawWeek recreates them, while dayItems stays cached.
		headerPaint = null;
		weekendBackPaint = null;
		weekendTextPaint = null;
	}
}
