package app.core;

import android.content.Context;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LocationXmlHandler extends DefaultHandler {

	private LocationRepository locationResult = null;
	private static WeatherData2 currentLocation;
	private final Context appContext;

	LocationXmlHandler(Context appContext) {
		this.appContext = (appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext);
	}
	final LocationRepository getLocationResult() { return this.locationResult; }
	public final void startDocument()  throws SAXException  {
		locationResult = new LocationRepository();
	}
	public final void endDocument() throws SAXException { }
	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			if (localName.equalsIgnoreCase("location")) {
				currentLocation = new WeatherData2();
			} else {
				String value = atts.getValue("attribute");
				if (localName.equalsIgnoreCase("fullLocationName")) {
					currentLocation.windChill = value;
				} else if (localName.equalsIgnoreCase("locationSearchId")) {
					currentLocation.sunriseText = value;
				} else if (localName.equalsIgnoreCase("abbrevLocationName")) {
					currentLocation.timeZone = value;
				} else if (localName.equalsIgnoreCase("latitude")) {
					try {
						currentLocation.latitude = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						AppLogger.log(appContext,"[loc] Error loading latitude, (" + value + ")");
						currentLocation.latitude = 0;
					}
				} else if (localName.equalsIgnoreCase("locationName")) {
					currentLocation.humidity = value;
				} else if (localName.equalsIgnoreCase("longitude")) {
					try {
						currentLocation.longitude = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						AppLogger.log(appContext,"[loc] Error loading longitude, (" + value + ")");
						currentLocation.longitude = 0;
					}
				} else if (localName.equalsIgnoreCase("timezone")) {
					currentLocation.moonriseText = value;
				} else if (localName.equalsIgnoreCase("weatherCode")) {
					currentLocation.cityName = value;
				} else if (localName.equalsIgnoreCase("owmCityId")) {
					currentLocation.condition = value;
				} else if (localName.equalsIgnoreCase("cwCityId")) {
					currentLocation.icon = value;
				} else if (localName.equalsIgnoreCase("zmw")) {
					currentLocation.windText = value;
				} else if (localName.equalsIgnoreCase("address")) {
					currentLocation.precipitation = value;
				} else if (localName.equalsIgnoreCase("city")) {
					currentLocation.windSpeed = value;
				} else if (localName.equalsIgnoreCase("state")) {
					currentLocation.windDirection = value;
				} else if (localName.equalsIgnoreCase("stateName")) {
					currentLocation.windCode = value;
				} else if (localName.equalsIgnoreCase("countryCode")) {
					currentLocation.dewPoint = value;
				} else if (localName.equalsIgnoreCase("countryName")) {
					currentLocation.pressure = value;
				} else if (localName.equalsIgnoreCase("zipcode")) {
					currentLocation.pressureText = value;
				} else if (localName.equalsIgnoreCase("elevation")) {
					try {
						currentLocation.elevation = Double.parseDouble(value);
					} catch (NumberFormatException e) {
						AppLogger.log(appContext,"[loc] Error loading elevation, (" + value + ")");
						currentLocation.elevation = 0;
					}
				} else if (localName.equalsIgnoreCase("timezoneShort")) {
					currentLocation.updatedText = value;
				} else if (localName.equalsIgnoreCase("timezoneNormalized")) {
					try {
						currentLocation.lastUpdate = value;
					} catch (Exception e) {
						currentLocation.lastUpdate = "0";
						AppLogger.log(appContext,"[loc] Error loading elevation, (" + value + ")");
					}
				} else if (localName.equalsIgnoreCase("weatherData")) {
					try {
						if (value == null) {
							currentLocation.weatherInfo = null;
						} else {
							currentLocation.weatherInfo = (ForecastData) StringSerializer.deserialize(value);
						}
					} catch (IOException e){
						AppLogger.log(appContext,"[loc] [IOE] Error loading v2 wd... " + e.getMessage());
					} catch (ClassNotFoundException e) {
						AppLogger.log(appContext,"[loc] [CNFE] Error loading v2 wd... " + e.getMessage());
					} catch (Exception e) {
						AppLogger.log(appContext,"[loc] {E] Error loading v2 wd... " + e.getMessage());
						currentLocation.weatherInfo = null;
					} catch (Throwable e) {
						AppLogger.log(appContext,"[loc] [T] Error loading v2 wd... " + e.getMessage());
					}
				} else if (localName.equalsIgnoreCase("alertData")) {
					try {
						if (value == null) {
							currentLocation.forecastInfo = null;
						} else {
							currentLocation.forecastInfo = (ForecastData2) StringSerializer.deserialize(value);
						}
					} catch (Exception e){
						AppLogger.log(appContext,"[loc] [LAD] Error loading data (wad)... " + e.getMessage());
					} catch (Throwable e) {
						AppLogger.log(appContext,"[loc] [LAD-T] Error loading data (wad)... " + e.getMessage());
					}
				} else if (localName.equalsIgnoreCase("airQualityData")) {
					try {
						if (value == null) {
							currentLocation.alertInfo = null;
						} else {
							currentLocation.alertInfo = (AirQualityResult) StringSerializer.deserialize(value);
						}
					} catch (Exception e){
						AppLogger.log(appContext,"[loc] [LAD] Error loading data (aqd)... " + e.getMessage());
					} catch (Throwable e) {
						AppLogger.log(appContext,"[loc] [LAD-T] Error loading data (aqd)... " + e.getMessage());
					}
				} else if (localName.equalsIgnoreCase("tropicalCyclonesData")) {
                    try {
                        if (value == null) {
                            currentLocation.radarInfo = null;
                        } else {
                            currentLocation.radarInfo = (SerializableList) StringSerializer.deserialize(value);
                        }
                    } catch (Exception e){
                        AppLogger.log(appContext,"[loc] [LAD] Error loading data (tcd)... " + e.getMessage());
                    } catch (Throwable e) {
                        AppLogger.log(appContext,"[loc] [LAD-T] Error loading data (tcd)... " + e.getMessage());
                    }
                }
			}
		} catch (Exception e) {
			AppLogger.log(appContext,"[loc] > Error parsing location...");
			AppLogger.log(appContext,StringBuilderHelper.newBuilder("[loc] ").append(e.getMessage()).toString());
		}

	}
	public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("location")) {
			locationResult.addLocation(currentLocation);
		}
	}
	public final void characters(char ch[], int start, int length) { }

}
