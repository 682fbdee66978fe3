/*
 * Builds per-day WeatherForecast entries from SAX start-element events, filling the ForecastData
 * that getForecast returns. Each time element opens a day keyed by its day attribute in yyMMdd
 * form. The elements after it (symbol, precipitation, temperature, wind, pressure, humidity) write
 * into that day through currentEntry. A time element whose key is already in the hours list sets
 * skipDay, and every element is then ignored until the next time element. Only startDocument and
 * startElement do work; the other callbacks are empty.
 */
package app.core;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ForecastXmlHandler extends DefaultHandler {

    private final double longitude;
    private final double latitude;
    private final String locationKey;
    /**
     * Filled in place: it is the object passed to the constructor, or a new ForecastData made in
     * startDocument when that was null.
     */
    private ForecastData forecast;

    /**
     * The day that the following child elements write into. It is set only when a time element
     * adds a new day, so child elements must come after a time element.
     */
    private WeatherForecast currentEntry = null;
    /**
     * Latches after the first rain precipitation, so only that first value is copied into the
     * current conditions for the whole parse.
     */
    private boolean precipitationSet = false;
    /**
     * True while the elements belong to a time element whose day was already present; it is reset
     * at each time element.
     */
    private boolean skipDay = false;

    ForecastXmlHandler(ForecastData data,
                       double mLatitude,
                       double mLongitude,
                       String mLocationKey) {
        forecast = data;
        latitude = mLatitude;
        longitude = mLongitude;
        locationKey = mLocationKey;
    }

    public final ForecastData getForecast() {
        return forecast;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
    }

    @Override
    public final void endDocument() throws SAXException {
    }

    @Override
    public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (localName.equalsIgnoreCase("forecast")) {
        }
    }

    @Override
    public final void startDocument() throws SAXException {
        if (forecast == null) {
            forecast = new ForecastData();
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public final void startElement(String namespaceURI, String localName, String qName, final Attributes atts) throws SAXException {

        boolean bFoundDay = false;

        if (localName.equalsIgnoreCase("forecast")) {

        } else if (localName.equalsIgnoreCase("time")) {

            // check date
            String dayKey;
            skipDay = false;
            // Defaults to the current time, so a day attribute that fails to parse yields today's
            // key instead of aborting the parse.
            Date date = Calendar.getInstance().getTime();
            try {
                // A day in yyyy-MM-dd form is reformatted as a six-digit yyMMdd key, the same form
                // that is compared against each entry's date.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(atts.getValue("day"));
                dayKey = new SimpleDateFormat("yyMMdd").format(date);
            } catch (ParseException ex) {
                dayKey = new SimpleDateFormat("yyMMdd").format(date);
            }

            // search for a day with the same key
            ArrayList<WeatherForecast> hours = forecast.getHours();
            if (hours != null && hours.size() > 0) {

                // Linear scan over all days already stored, so a repeated day is not added twice,
                // whether it comes from this document or from data passed in.
                for (WeatherForecast h : hours) {
                    if (dayKey.equals(h.date)) {
                        bFoundDay = true;
                        break;
                    }
                }
            }

            if (bFoundDay) {
                skipDay = true;

            } else {

                // A new entry is appended and then taken back through getLastHour to be filled.
                forecast.getHours().add(new WeatherForecast());
                currentEntry = forecast.getLastHour();
                currentEntry.date = dayKey;

                // store date information
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The weekday name
                // is looked up from that number, and the short name is the same string.
                currentEntry.weekday = calendar.get(Calendar.DAY_OF_WEEK);
                currentEntry.dayName = WeatherFormatter.getWeekdayName(currentEntry.weekday);
                currentEntry.shortDayName = currentEntry.dayName;

                // Sun times come from the handler's coordinates and location key, not from the
                // XML's sun element, which is ignored.
                WeatherFormatter.computeSunTimes(currentEntry, latitude, longitude, locationKey);
            }
        }

        // Also reached right after the time element itself, so a duplicate day stops here.
        if (skipDay) {
            return;
        }

        if (localName.equalsIgnoreCase("sun")) {

        } else if (localName.equalsIgnoreCase("symbol")) {

            atts.getValue("name");

            // The number attribute is parsed as an int and mapped to an icon id. A missing or
            // non-numeric number throws NumberFormatException out of startElement.
            currentEntry.conditionId = WeatherUtils3.mapWeatherIdToIcon(Integer.parseInt(atts.getValue("number")));

        } else if (localName.equalsIgnoreCase("precipitation")) {

            // Starts at "0" for each precipitation element; the steps below may replace it.
            currentEntry.precipitation = "0";
            if (atts.getValue("type") != null) {
                if (atts.getValue("type").equals("rain")) {
                    try {
                        currentEntry.precipitation = atts.getValue("value");
                        // Current conditions get the raw rain value string, before the normalising
                        // below.
                        if (!precipitationSet) {
                            precipitationSet = true;
                            forecast.getCurrentConditions().precipitation = currentEntry.precipitation;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // For any type, a value is then rewritten in Float's string form: "1" becomes "1.0",
            // and text that is not a number becomes "0".
            if (atts.getValue("value") != null) {
                try {
                    currentEntry.precipitation = "" + Float.parseFloat(atts.getValue("value"));
                } catch (NumberFormatException ex) {
                    currentEntry.precipitation = "0";
                }
            }

            if (atts.getValue("probability") != null) {
                try {
                    // The probability is a fraction scaled to percent, so "0.5" becomes "50.0".
                    // Unparseable text becomes "0".
                    currentEntry.precipChance = "" + Float.parseFloat(atts.getValue("probability")) * 100;
                } catch (NumberFormatException ex) {
                    currentEntry.precipChance = "0";
                }
            }

        } else if (localName.equalsIgnoreCase("temperature")) {

            try {
                currentEntry.minTemp = Float.parseFloat(atts.getValue("min"));
            } catch (NumberFormatException ex) {
                currentEntry.minTemp = 0;
            }
            try {
                currentEntry.maxTemp = Float.parseFloat(atts.getValue("max"));
            } catch (NumberFormatException ex) {
                currentEntry.maxTemp = 0;
            }
            // When both truncate to the same whole number, the minimum is lowered by one. For
            // example, min 12.3 and max 12.8 both truncate to 12, so min becomes 11.3.
            if ((int) currentEntry.minTemp == (int) (currentEntry.maxTemp)) {
                currentEntry.minTemp -= 1;
            }

        } else if (localName.equalsIgnoreCase("windSpeed")) {

            try {
                // Metres per second times 3.6 gives km/h, so "5" becomes "18.0".
                currentEntry.windSpeed = "" + Float.parseFloat(atts.getValue("mps")) * 3.6;
            } catch (NumberFormatException ex) {
                currentEntry.windSpeed = "0";
            }

        } else if (localName.equalsIgnoreCase("windDirection")) {
            // Degree and code are kept as raw strings; the name attribute is read and dropped.
            currentEntry.windDirection = atts.getValue("deg");
            currentEntry.windDirectionText = atts.getValue("code");
            atts.getValue("name");

        } else if (localName.equalsIgnoreCase("pressure")) {
            // Both pressure fields hold the same raw value string.
            currentEntry.pressureAlt = atts.getValue("value");
            currentEntry.pressure = currentEntry.pressureAlt;

        } else if (localName.equalsIgnoreCase("humidity")) {
            currentEntry.humidity = atts.getValue("value");

        } else if (localName.equalsIgnoreCase("clouds")) {

        }
    }
}
