/*
 * Builds a LocationRepository from a SAX parse of saved location XML, one WeatherData2 per
 * location element. startDocument creates the empty repository. startElement opens a new record on
 * each location element and fills its fields from the "attribute" attribute of each child element.
 * endElement appends the finished record when the location element closes. Numeric fields fall
 * back to 0.0 and serialized blobs are decoded with StringSerializer, with failures logged rather
 * than thrown. The record being filled lives in a static field shared by all instances, so two
 * parses must not run at the same time.
 */
package app.core;

import android.content.Context;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LocationXmlHandler extends DefaultHandler {

	/**
	 * Replaced by a new empty repository at each startDocument, so a reused handler never carries
	 * locations from an earlier parse into the next result.
	 */
	private LocationRepository locationResult = null;
	/**
	 * The record currently being filled. It is static, so every handler instance shares it, and it
	 * is replaced only when a location element starts.
	 */
	private static WeatherData2 currentLocation;
	/**
	 * Used only to pass a context to AppLogger when a value fails to load.
	 */
	private final Context appContext;

	/**
	 * Keeps the application context when one is available, so the handler does not hold on to the
	 * possibly shorter-lived context passed in.
	 */
	LocationXmlHandler(Context appContext) {
		this.appContext = (appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext);
	}
	/**
	 * Returns null until startDocument has run, and holds the complete list only after the parser
	 * has reached the end of the document.
	 */
	final LocationRepository getLocationResult() { return this.locationResult; }
	public final void startDocument()  throws SAXException  {
		locationResult = new LocationRepository();
	}
	public final void endDocument() throws SAXException { }
	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			// Element names are matched case-insensitively, so "Location" and "LOCATION" also
			// start a new record.
			if (localName.equalsIgnoreCase("location")) {
				currentLocation = new WeatherData2();
			} else {
				// Every field is carried in the element's "attribute" attribute, not in its text;
				// a missing attribute gives null, which the string fields store as is.
				String value = atts.getValue("attribute");
				if (localName.equalsIgnoreCase("fullLocationName")) {
					currentLocation.fullLocationName = value;
				} else if (localName.equalsIgnoreCase("locationSearchId")) {
					currentLocation.locationId = value;
				} else if (localName.equalsIgnoreCase("abbrevLocationName")) {
					currentLocation.abbreviatedFullLocationName = value;
				} else if (localName.equalsIgnoreCase("latitude")) {
					try {
						// Double.parseDouble throws NullPointerException rather than
						// NumberFormatException on null, so a missing attribute bypasses the
						// fallback here and ends in the outer catch, leaving the field unset.
						currentLocation.latitude = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						// A non-numeric value such as "abc" is logged and the field is stored as
						// 0.0, so parsing carries on with the next element.
						AppLogger.log(appContext,"[loc] Error loading latitude, (" + value + ")");
						currentLocation.latitude = 0.0;
					}
				} else if (localName.equalsIgnoreCase("locationName")) {
					currentLocation.locationName = value;
				} else if (localName.equalsIgnoreCase("longitude")) {
					try {
						currentLocation.longitude = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						AppLogger.log(appContext,"[loc] Error loading longitude, (" + value + ")");
						currentLocation.longitude = 0.0;
					}
				} else if (localName.equalsIgnoreCase("timezone")) {
					currentLocation.timezone = value;
				} else if (localName.equalsIgnoreCase("weatherCode")) {
					currentLocation.weatherCode = value;
				} else if (localName.equalsIgnoreCase("owmCityId")) {
					currentLocation.owmCityId = value;
				} else if (localName.equalsIgnoreCase("cwCityId")) {
					currentLocation.cwCityId = value;
				} else if (localName.equalsIgnoreCase("zmw")) {
					currentLocation.zmw = value;
				} else if (localName.equalsIgnoreCase("address")) {
					currentLocation.address = value;
				} else if (localName.equalsIgnoreCase("city")) {
					currentLocation.city = value;
				} else if (localName.equalsIgnoreCase("state")) {
					currentLocation.state = value;
				} else if (localName.equalsIgnoreCase("stateName")) {
					currentLocation.stateName = value;
				} else if (localName.equalsIgnoreCase("countryCode")) {
					currentLocation.countryCode = value;
				} else if (localName.equalsIgnoreCase("countryName")) {
					currentLocation.countryName = value;
				} else if (localName.equalsIgnoreCase("zipcode")) {
					currentLocation.zipcode = value;
				} else if (localName.equalsIgnoreCase("elevation")) {
					try {
						currentLocation.elevation = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						AppLogger.log(appContext,"[loc] Error loading elevation, (" + value + ")");
						currentLocation.elevation = 0.0;
					}
				} else if (localName.equalsIgnoreCase("timezoneShort")) {
					currentLocation.timezoneShort = value;
				} else if (localName.equalsIgnoreCase("timezoneNormalized")) {
					try {
						currentLocation.timezoneNormalized = value;
					} catch (Exception e) {
						currentLocation.timezoneNormalized = "0";
						AppLogger.log(appContext,"[loc] Error loading elevation, (" + value + ")");
					}
				} else if (localName.equalsIgnoreCase("weatherData")) {
					try {
						// A null attribute clears the blob explicitly, so no deserialization is
						// attempted.
						if (value == null) {
							currentLocation.weatherData = null;
						} else {
							// The cast turns a stored object of another type into a
							// ClassCastException, which lands in the generic Exception catch below
							// and sets the field to null.
							currentLocation.weatherData = (ForecastData) StringSerializer.deserialize(value);
						}
					} catch (IOException e){
						// IOException and ClassNotFoundException are only logged, leaving
						// weatherData as the new record had it, whereas the generic Exception
						// catch below clears it to null.
						AppLogger.log(appContext,"[loc] [IOE] Error loading v2 wd... " + e.getMessage());
					} catch (ClassNotFoundException e) {
						AppLogger.log(appContext,"[loc] [CNFE] Error loading v2 wd... " + e.getMessage());
					} catch (Exception e) {
						AppLogger.log(appContext,"[loc] {E] Error loading v2 wd... " + e.getMessage());
						currentLocation.weatherData = null;
					} catch (Throwable e) {
						AppLogger.log(appContext,"[loc] [T] Error loading v2 wd... " + e.getMessage());
					}
				} else if (localName.equalsIgnoreCase("alertData")) {
					try {
						if (value == null) {
							currentLocation.alert = null;
						} else {
							// Any decoding or cast failure here is only logged, so alert keeps
							// whatever value the new record started with.
							currentLocation.alert = (ForecastData2) StringSerializer.deserialize(value);
						}
					} catch (Exception e){
						AppLogger.log(appContext,"[loc] [LAD] Error loading data (wad)... " + e.getMessage());
					} catch (Throwable e) {
						AppLogger.log(appContext,"[loc] [LAD-T] Error loading data (wad)... " + e.getMessage());
					}
				} else if (localName.equalsIgnoreCase("airQualityData")) {
					try {
						if (value == null) {
							currentLocation.airQualityData = null;
						} else {
							// Same pattern as alertData, and as tropicalCyclonesData below: null
							// clears the field, and a failure is logged and leaves it untouched.
							currentLocation.airQualityData = (AirQualityResult) StringSerializer.deserialize(value);
						}
					} catch (Exception e){
						AppLogger.log(appContext,"[loc] [LAD] Error loading data (aqd)... " + e.getMessage());
					} catch (Throwable e) {
						AppLogger.log(appContext,"[loc] [LAD-T] Error loading data (aqd)... " + e.getMessage());
					}
				} else if (localName.equalsIgnoreCase("tropicalCyclonesData")) {
                    try {
                        if (value == null) {
                            currentLocation.tropicalCyclonesData = null;
                        } else {
                            currentLocation.tropicalCyclonesData = (SerializableList) StringSerializer.deserialize(value);
                        }
                    } catch (Exception e){
                        AppLogger.log(appContext,"[loc] [LAD] Error loading data (tcd)... " + e.getMessage());
                    } catch (Throwable e) {
                        AppLogger.log(appContext,"[loc] [LAD-T] Error loading data (tcd)... " + e.getMessage());
                    }
                }
			}
		} catch (Exception e) {
			// Reached by anything escaping the branches above, for example a field element handled
			// before any location element has set a record, so one bad element never aborts the
			// SAX parse.
			AppLogger.log(appContext,"[loc] > Error parsing location...");
			AppLogger.log(appContext,"[loc] " + e.getMessage());
		}

	}
	public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("location")) {
			// The record is appended only on the closing location tag; a location whose closing
			// tag never arrives is not added.
			locationResult.add(currentLocation);
		}
	}
	/**
	 * Left empty because all values arrive as attributes; text between tags is discarded.
	 */
	public final void characters(char ch[], int start, int length) { }

}
