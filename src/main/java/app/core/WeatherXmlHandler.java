/*
 * SAX handler that turns a current-weather XML document into a ForecastData holding one
 * WeatherDataSnapshot. startDocument creates the result, and each city element puts a fresh
 * snapshot in it. Later elements fill fields through the shared currentCity reference, so a city
 * element must come before sun, temperature, humidity, pressure, wind and weather elements. Flags
 * set in startElement and cleared in endElement track whether parsing is inside timezone or wind;
 * these flags route character data and the speed and direction attributes. After parsing,
 * getResult returns the built object.
 */
package app.core;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class WeatherXmlHandler extends DefaultHandler {
	private boolean inTimezone = false;
	private ForecastData result = null;
	/**
	 * Points into result; it is null until the first city element, and any element that writes to
	 * it before then throws NullPointerException.
	 */
	WeatherDataSnapshot currentCity = null;
	private boolean inWind = false;
	
	/**
	 * Accepts only 19-character text in the yyyy-MM-dd'T'HH:mm:ss pattern, read in the default
	 * time zone; null, empty text, any other length and parse errors all return the current time.
	 */
	private static Calendar parseSunTime(String value)
	{
	  Calendar cal = Calendar.getInstance();
	  if (value == null)
	    return cal;
	  try
	  {
	    if (value.isEmpty())
	      return cal;
	    if (value.length() != 19)
	      return cal;
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    cal.setTime(format.parse(value.substring(0, 19)));
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	  return cal;
	}

	/**
	 * Only text inside a timezone element is used: it is read as seconds and divided by 3600 with
	 * integer division before formatting. For example, 19800 becomes 5, dropping the half hour,
	 * and -18000 becomes -5; the text 0B is read as 0.
	 */
	public void characters(char[] mData, int start, int length) {
		String value = new String(mData, start, length);
		if (inTimezone) {
			try {
				if (value.equals("0B")) {
					value = "0";
				}

				// Non-numeric text is printed and skipped, and utcOffset keeps its previous value.
				int offset = Integer.parseInt(value);
				offset = offset / 3600;
				value = "" + offset;
				currentCity.utcOffset = WeatherUtils.formatUtcOffset(value);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	public void endDocument() throws SAXException {
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
	  if (localName.equalsIgnoreCase("city")) {

	  }else if  (localName.equalsIgnoreCase("wind")) {
		  inWind = false;
	  } else if (localName.equalsIgnoreCase("timezone")) {
		  inTimezone = false;
	  }
	}

	public ForecastData getResult() {
		return result;
	}
	
	/**
	 * Midnight of the current day in the default zone; the seconds and milliseconds keep the
	 * values they had at the moment of the call.
	 */
	private static Calendar todayMidnight() {
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR , Calendar.getInstance().get(Calendar.YEAR));
	    cal.set(Calendar.MONTH , Calendar.getInstance().get(Calendar.MONTH));
	    cal.set(Calendar.DAY_OF_MONTH , Calendar.getInstance().get(Calendar.DATE));
	    cal.set(Calendar.HOUR_OF_DAY, 00);
	    cal.set(Calendar.MINUTE, 00);
		
		return cal;
	}

	public void startDocument() throws SAXException {
		// An existing result is kept, so reusing the handler for another document writes into the
		// same ForecastData.
		if (result == null)
			result = new ForecastData();
	}

	public void startElement(String namespaceURI, String elementName, String elementQName,
			Attributes attributes) throws SAXException {
	if (elementName.equalsIgnoreCase("city")) {

	      // Replacing the snapshot means a second city element discards everything collected for
	      // the first.
	      result.setCurrent(null);
		  result.setCurrent(new WeatherDataSnapshot());
		    Date dt = Calendar.getInstance().getTime();
		    SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		    dateFormat.format(dt);
		    
		    currentCity = result.getCurrentConditions();
		    
	  } else if (elementName.equalsIgnoreCase("timezone")) {
		  inTimezone = true;
	  } else if (elementName.equalsIgnoreCase("sun")) {
		    currentCity.sunrise = parseSunTime(attributes.getValue("rise"));
		    currentCity.sunset = parseSunTime(attributes.getValue("set"));			
		    // Equal rise and set times, which includes both falling back to the current time
		    // within the same millisecond, are treated as having no usable sun data, and both are
		    // set to today's midnight.
		    if (currentCity.sunrise.getTimeInMillis()==
		    		currentCity.sunset.getTimeInMillis()) {
		    	currentCity.sunrise = todayMidnight();
			    currentCity.sunset = todayMidnight();
		    }
	  } else if (elementName.equalsIgnoreCase("temperature")) {
		    // Rounded to a whole number; a missing or non-numeric value attribute throws out of
		    // the parser.
		    currentCity.temperature = Math.round(Double.parseDouble(attributes.getValue("value")));
	  } else if (elementName.equalsIgnoreCase("humidity")) {
		    currentCity.humidity = attributes.getValue("value");
	  } else if (elementName.equalsIgnoreCase("pressure")) {
		    
		    // Commas become dots so decimal-comma values parse; a value that still cannot be
		    // parsed is printed and stored as 0.0.
		    String pressure = attributes.getValue("value");
		    pressure = pressure.replace(",", ".");
		    double p = 0.0;
			try {
				p = Double.parseDouble(pressure);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		    
		    currentCity.pressureAlt = "" + p;
	        currentCity.pressure = currentCity.pressureAlt;
	        // Both are derived from the temperature, wind speed and humidity seen so far;
	        // feelsLike is computed again when a wind speed arrives, but dewPoint is not.
	        currentCity.feelsLike = WeatherFormatter.computeWindChill(currentCity.temperature, currentCity.windSpeed);
	        currentCity.dewPoint = WeatherFormatter.adjustForHumidity(currentCity.temperature, currentCity.humidity);
	        
	  }
	  // This second chain runs for every start tag, and speed and direction count only while
	  // inside a wind element.
	  if (elementName.equalsIgnoreCase("wind")) {
		  inWind = true;
	  }else if (elementName.equalsIgnoreCase("speed")) {
		  if (inWind) {
			  DecimalFormat df = new DecimalFormat("#.#");
			  // Converts metres per second to km/h by multiplying by 3.6 and stores the raw double
			  // text; for example, 5 becomes "18.0".
			  currentCity.windSpeed = "" + Double.parseDouble( attributes.getValue("value") )*3.6;
			  // Recomputed here because the wind element can follow the pressure element.
			  currentCity.feelsLike = WeatherFormatter.computeWindChill(currentCity.temperature, currentCity.windSpeed);
		  }
	  }else if (elementName.equalsIgnoreCase("direction")) {
		  if (inWind) {
			  // Uses whatever windSpeed holds at this moment, so a direction that comes before
			  // speed inside wind shows the earlier value.
			  currentCity.windInfo = currentCity.windSpeed + " kmph " + attributes.getValue("code");			   
			  currentCity.windDirection = attributes.getValue("value");
			  currentCity.windDirectionText = attributes.getValue("code");
				try {
					// Only an empty code, not a missing one, falls back to text derived from the
					// numeric direction; an error there is printed and the empty text is kept.
					if (currentCity.windDirectionText != null && currentCity.windDirectionText.isEmpty()) {
						currentCity.windDirectionText = WeatherFormatter.getWindDirectionText(currentCity.windDirection);
					}
				} catch (Exception e) {
					e.printStackTrace();					
				}

			  attributes.getValue("name");
		 }
	  }else if (elementName.equalsIgnoreCase("clouds")) {
		    attributes.getValue("name");
	  }else if (elementName.equalsIgnoreCase("precipitation")) {
		    // Always stores "0", whatever the element's attributes say.
		    currentCity.precipitation = "0";
	  }else if (elementName.equalsIgnoreCase("weather")) {
		    currentCity.condition = attributes.getValue("value");
		    // The number attribute is mapped to an icon id; a missing or non-numeric number throws
		    // out of the parser.
		    currentCity.conditionId = WeatherUtils3.mapWeatherIdToIcon(Integer.parseInt(attributes.getValue("number")));
		    attributes.getValue("icon");
	  }else if (elementName.equalsIgnoreCase("lastupdate")) {
	  }

	}
}
