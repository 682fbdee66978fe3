/*
 * SAX handler that turns an XML forecast of time elements into ForecastHour entries appended to
 * the last day of a ForecastData. A forecast element selects or creates that day. Each time
 * element starts a new hour stamped with the local hour and yyMMdd date of its from attribute,
 * shifted by the location's offset. The child elements that follow fill that hour's condition,
 * wind, temperature, precipitation, pressure and humidity fields. Derived values depend on element
 * order inside a time element: feels-like needs wind speed first, and dew point needs temperature
 * first.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class NwsDailyHandler extends DefaultHandler {

    private ForecastData forecastData = null;
    /**
     * Offset in milliseconds of the location's GMT-relative zone, added to every parsed time.
     */
    private int timeOffset = 0;

    ForecastContainer currentDay = null;
    ForecastHour currentHour = null;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");

    public NwsDailyHandler(ForecastData forecastData, WeatherData2 weatherData) {
        this.forecastData = forecastData;
        Date c = Calendar.getInstance().getTime();
        // An ID that TimeZone cannot parse falls back to GMT, leaving the offset at 0; for a
        // custom ID of plus two hours the value is 7,200,000.
        TimeZone tz = TimeZone.getTimeZone("GMT" + weatherData.timezoneNormalized);
        timeOffset = tz.getOffset(c.getTime());
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // do nothing
    }

    @Override
    public void endDocument() throws SAXException {
        // do nothing
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        localName.equalsIgnoreCase("forecast");
    }

    @Override
    public void startDocument() throws SAXException {
        // Only a null ForecastData is replaced; a supplied one keeps its existing days, so new
        // hours are appended to its last day.
        if (forecastData == null) {
            forecastData = new ForecastData();
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase("forecast")) {
            currentDay = forecastData.getLastDay();
            // With no day yet, a new container is added and labelled from the forecast's first
            // hour, its weekday going into version and its date into title.
            if (currentDay == null) {
                forecastData.getDays().add(new ForecastContainer());
                currentDay = forecastData.getLastDay();
                WeatherForecast firstDay = forecastData.getFirstHour();
                currentDay.version = firstDay.weekday;
                currentDay.title = firstDay.date;
            }
        }

        if (localName.equalsIgnoreCase("time")) {
            currentHour = new ForecastHour();
            // A time element needs a forecast element before it, since that is what sets
            // currentDay.
            currentDay.items.add(currentHour);

            // local hour of the "from" time, shifted by the location's offset
            int hourOfDay = 0;
            // The from text is parsed, then shifted by the offset before the hour is read: a from
            // of 23:00 with a two-hour offset gives hour 1 and the next day's date below.
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(attributes.getValue("from")));
                calendar.add(Calendar.MILLISECOND, timeOffset);
                hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            } catch (Exception e) {
                // hour stays 0 when the time can't be parsed
            }
            currentHour.hour = hourOfDay;

            String date;
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(attributes.getValue("from")));
                calendar.add(Calendar.MILLISECOND, timeOffset);
                date = dateFormat.format(calendar.getTime());
            } catch (Exception e) {
                // When parsing fails the date falls back to today's, without the offset.
                date = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
            }
            currentHour.date = date;
        } else if (localName.equalsIgnoreCase("symbol")) {
            currentHour.condition = attributes.getValue("name");
            // The number attribute must be an integer; unlike the other fields it has no fallback
            // value.
            int code = Integer.parseInt(attributes.getValue("number"));
            currentHour.conditionId = WeatherUtils3.mapWeatherIdToIcon(code);
        } else if (localName.equalsIgnoreCase("windDirection")) {
            try {
                // Degrees are truncated toward zero, so 247.9 becomes "247"; text that does not
                // parse as a number gives "0".
                currentHour.windDirection = "" + (int) Float.parseFloat(attributes.getValue("deg"));
            } catch (NumberFormatException e) {
                currentHour.windDirection = "0";
            }
            currentHour.windDirectionText = attributes.getValue("code");
        } else if (localName.equalsIgnoreCase("windSpeed")) {
            try {
                // Metres per second times 3.6 gives km/h, so "5" is stored as "18.0".
                currentHour.windSpeed = "" + (Float.parseFloat(attributes.getValue("mps")) * 3.6);
            } catch (NumberFormatException e) {
                currentHour.windSpeed = "0";
            }
        } else if (localName.equalsIgnoreCase("temperature")) {
            try {
                currentHour.temperature = attributes.getValue("value");
                // Feels-like reads windSpeed, so it reflects the wind only when the windSpeed
                // element came earlier in the same time element.
                currentHour.feelsLike = WeatherFormatter.computeWindChill(Float.parseFloat(attributes.getValue("value")), currentHour.windSpeed);
            } catch (NumberFormatException e) {
                currentHour.temperature = "0";
                currentHour.feelsLike = "0";
            }
        } else if (localName.equalsIgnoreCase("precipitation")) {
            // Chance starts at "0" so a precipitation element without a probability reports no
            // chance.
            currentHour.precipChance = "0";
            if (attributes.getValue("value") != null) {
                try {
                    currentHour.precipitation = attributes.getValue("value");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (attributes.getValue("probability") != null) {
                try {
                    // Probability is a fraction turned into a percentage: "0.5" becomes "50.0".
                    currentHour.precipChance = "" + Float.parseFloat(attributes.getValue("probability")) * 100f;
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (localName.equalsIgnoreCase("pressure")) {
            currentHour.pressure = attributes.getValue("value");
            // The alternate pressure field carries the same value unchanged.
            currentHour.pressureAlt = currentHour.pressure;
        } else if (localName.equalsIgnoreCase("humidity")) {
            currentHour.humidity = attributes.getValue("value");
            // Recomputed here from the stored temperature string, replacing the feels-like set by
            // the temperature element.
            currentHour.feelsLike = WeatherFormatter.getWindChillString(currentHour.temperature, currentHour.windSpeed);

            try {
                // Dew point needs the temperature read earlier; a temperature that does not parse
                // is treated as 0.
                currentHour.dewPoint = WeatherFormatter.adjustForHumidity(
                        Float.parseFloat(currentHour.temperature),
                        currentHour.humidity);
            } catch (NumberFormatException nfe) {
                currentHour.dewPoint = WeatherFormatter.adjustForHumidity(0f,
                        currentHour.humidity);
            }
        } else {
            localName.equalsIgnoreCase("clouds");
        }
    }
}
