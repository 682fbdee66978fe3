package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The <code>AstroCalendar</code> class is a Java API for sunrise
 * and sunset times. The sunrise and sunset times are calculated for the
 * <code>GeoLocation</code> set in this instance and the date held by its
 * <code>Calendar</code>.
 */
public final class AstroCalendar implements Cloneable {
	private GeoLocation location;
	
	/**
	 * The Calendar instance storing the date for which to calculate sunrise
	 * and/or sunset.
	 */
	private Calendar calendar;
	/**
	 * An instance of the <code>SunTimesCalculator2</code> used to perform the
	 * calculations.
	 */
	private SunTimesCalculator2 solar;

    /**
	 * Initializes an <code>AstroCalendar</code> for a default
	 * <code>GeoLocation</code>.
	 */
	public AstroCalendar() {
		this(new GeoLocation());
	}

	/**
	 * Initializes an <code>AstroCalendar</code> for the specified
	 * <code>GeoLocation</code>. A new Calendar instance with the
	 * <code>GeoLocation</code> TimeZone is used.
	 * 
	 * @param location
	 *            the <code>GeoLocation</code> to be used.
	 * @see Calendar#getInstance(TimeZone)
	 */
	public AstroCalendar(GeoLocation location) {
		// The calendar must exist before setLocation runs, because setLocation sets the time zone
		// on it.
		calendar = Calendar.getInstance(location.getTimeZone());
		setLocation(location);
		// The calculator is created after the location, but it is only used by sunrise() and
		// sunset().
		solar = new SunTimesCalculator();
	}

    /**
	 * A method that returns the time in hours and fractional hours in the form
	 * 18.25 which would be 6:15 PM that needs to be converted to an actual
	 * <code>Date</code>.
	 * 
	 * @param hours
	 *            the time in hours and fractional hours
	 * @return the Date
	 */
	protected final Date dateFromHours(double hours) {
		if (Double.isNaN(hours))
			return null;

		Calendar cal;

		cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

		// The raw offset ignores daylight saving. For example, 23.5 UTC with a +2h zone gives
		// localTime 25.5, so the UTC date moves back one day.
		double localTime = hours
				+ (double) calendar.getTimeZone().getRawOffset() / (1000 * 60 * 60);

		if (localTime > 24) {
			cal.add(Calendar.DAY_OF_MONTH, -1);
		} else if (localTime < 0) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}

		int hour, minutes, seconds, milliseconds;
		// Fractions are truncated, not rounded. For example, 18.25 gives 18:15:00.000, and 6.5125
		// gives 6 h, 0.5125*60 = 30.75, so 30 min 45 s.
		hour = (int) hours;
		minutes = (int) ((hours - hour) * 60);
		seconds = (int) (((hours - hour) * 60 - minutes) * 60);
		milliseconds = (int) (1000 * (((hours - hour) * 60 - minutes)
				* 60 - seconds));
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minutes);
		cal.set(Calendar.SECOND, seconds);
		cal.set(Calendar.MILLISECOND, milliseconds);
		return cal.getTime();
	}

	/**
	 * The calendar whose date (in the location's time zone) sunrise and sunset are for; setting
	 * its date picks the day. It starts at the current time.
	 */
	public final Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Returns the sunrise for the <code>GeoLocation</code> set in this
	 * <code>AstroCalendar</code> instance, or <code>null</code> if there is no
	 * sunrise for the given date.
	 * 
	 * @return The sunrise <code>java.util.Date</code>, or <code>null</code> if
	 *         there is no sunrise for the given date.
	 */
	public final Date sunrise() {
		double sunrise = solar.sunrise(calendar, location);
		if (Double.isNaN(sunrise)) {
			return null;
		} else {
			return dateFromHours(sunrise);
		}
	}

	/**
	 * Gives the copy its own location, calendar and calculator, and sets the copied calendar to
	 * the copied location's zone. Returns null if super.clone fails.
	 */
	public final Object clone() {
		AstroCalendar aCal = null;
		try {
			aCal = (AstroCalendar) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		if (aCal != null) {
			aCal.setLocation((GeoLocation) location.clone());
			aCal.calendar = (Calendar) calendar.clone();
			aCal.calendar.setTimeZone(aCal.location.getTimeZone());
			aCal.solar = (SunTimesCalculator2) solar.clone();
		}
		return aCal;
	}

	/**
	 * Returns the sunset for the <code>GeoLocation</code> set in this
	 * <code>AstroCalendar</code> instance, or <code>null</code> if there is no
	 * sunset for the given date.
	 * 
	 * @return The sunset <code>java.util.Date</code>, or <code>null</code> if
	 *         there is no sunset for the given date.
	 */
	public final Date sunset() {
		double sunset = solar.sunset(calendar, location);
		if (Double.isNaN(sunset)) {
			return null;
		} else {
			Date ssd = dateFromHours(sunset);
			// a sunset at or before the sunrise is moved to the next day
			Date sunrise = sunrise();
			if (ssd != null && sunrise != null) {
				if (sunrise.compareTo(ssd) >= 0) {

					// Works on a copy so this instance's date is unchanged. The copy keeps the
					// location zone, so the day is added in local time.
					Calendar cal = (Calendar) calendar.clone();
					cal.setTime(ssd);
					cal.add(Calendar.DATE, 1);
					ssd = cal.getTime();
				}

			}
			return ssd;
		}
	}

	/**
	 * Allows the <code>GeoLocation</code> to be set for this
	 * <code>AstroCalendar</code>.
	 * <p>
	 * The <code>TimeZone</code> for the <code>GeoLocation</code> instance
	 * will automatically be set as the <code>TimeZone</code> for the
	 * <code>AstroCalendar</code> instance overriding any
	 * <code>TimeZone</code> that might have already been set.
	 * 
	 * @param location
	 *            the location to set.
	 */
	public final void setLocation(GeoLocation location) {
		this.location = location;
		calendar.setTimeZone(location.getTimeZone());
	}

	/**
	 * Equal only when calendar, location and calculator are all equal, which is the same fields
	 * hashCode uses.
	 */
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof AstroCalendar)) {
			return false;
		}
		final AstroCalendar aCal = (AstroCalendar) obj;
		return (calendar.equals(aCal.calendar)
				&& location.equals(aCal.location) && solar
					.equals(aCal.solar));
	}

	public final int hashCode() {
		int result = 17;
		result = 37 * result + AstroCalendar.class.hashCode();
		result += 37 * result + calendar.hashCode();
		result += 37 * result + location.hashCode();
		result += 37 * result + solar.hashCode();
		return result;
	}
}
