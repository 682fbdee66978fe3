/*
 * Parses an hourly XML forecast into the hours of the first day of a ForecastData. Each
 * start-valid-time element closes into a new hour with placeholder values appended to that day.
 * Each parameter block that follows, such as temperature or humidity, rewinds to the first hour
 * with resetHour and moves forward with advanceHour as its entries close. elementKind carries
 * which block is open from startElement to endElement, while text holds the current element's
 * characters. Weather-conditions entries collect attributes that become a weather code, condition
 * text and feels-like value, and endDocument fills fields still left blank.
 */
package app.core;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class NwsHourlyHandler extends DefaultHandler {
    private final ForecastData forecastData;
    ForecastHour currentHour;
    /**
     * Characters of the element being read; startElement sets it to null, so each closing tag sees
     * only its own element's text, or null when there was none.
     */
    String text = null;
    /**
     * Index into day 0's items of the hour a parameter block is writing; currentHour follows the
     * item at this index while it is in range.
     */
    int hourIndex = 0;
    /**
     * Which element is open: 0 data, 1 location, 2 time-layout, 3 start-valid-time, 16
     * end-valid-time, 4 hourly temperature, 5 sustained wind, 6 dew point, 7 wind chill, 8 cloud
     * amount, 9 precipitation chance, 10 humidity, 11 wind direction, 12 gust, 13 hourly
     * precipitation, 14 weather-conditions, 15 heat index, -1 none. Only 3 to 13 and 15 make
     * endElement write a value.
     */
    int elementKind = -1;
    /**
     * Attributes gathered from the value elements of one weather-conditions block; all three are
     * cleared when a new block opens.
     */
    private String weatherType = "";
    private String coverage = "";
    private String additive = "";

    NwsHourlyHandler(ForecastData forecastData) {
        this.forecastData = forecastData;
        // Guarantees a first day exists, since every step below reads day 0.
        if (forecastData.getDays().size() == 0) {
            forecastData.getDays().add(new ForecastContainer());
        }
    }

    /**
     * Moves on only while a next hour exists; past the end currentHour stays on the last hour, so
     * with three hours a fourth write lands on the third again.
     */
    private void advanceHour() {
        hourIndex++;
        if (hourIndex < forecastData.getDay0().getItems().size()) {
            currentHour = forecastData.getDay0().getItemAt(hourIndex);
        }
    }

    /**
     * Rewinds to the first hour at the start of a parameter block, which needs the time layout to
     * have added hours already.
     */
    private void resetHour() {
        hourIndex = 0;
        currentHour = forecastData.getDays().get(0).getItemAt(0);
    }

    @Override
    public final void characters(char[] ac, int start, int length) throws SAXException {
        String result = (new String(ac, start, length)).trim();
        // Chunks that are only whitespace are dropped; others are appended untrimmed, since a
        // parser may deliver one text node over several calls.
        boolean hasText = !result.trim().equals("") && !result.equals("\n");
        if (hasText) {
            if (text == null) {
                text = new String(ac, start, length);
            } else {
                text = text + (new String(ac, start, length));
            }
        }
    }

    @Override
    public final void endDocument() throws SAXException {
        // Fills gaps after parsing in item order, so each hour can copy from the already-filled
        // hour before it.
        ArrayList<ForecastHour> items = this.forecastData.getDay0().getItems();

        for (int i = 0; i < items.size(); ++i) {
            currentHour = items.get(i);
            // A blank temperature copies the previous hour's, the first hour using "25":
            // temperatures "20", "", "" end as "20", "20", "20".
            if (currentHour.temperatureC.equals("")) {
                if (i > 0) {
                    currentHour.temperatureC = items.get(i - 1).temperatureC;
                } else {
                    currentHour.temperatureC = "25";
                }
            }

            // Dew point is carried forward the same way, starting from "0".
            if (currentHour.dewPoint.equals("")) {
                if (i > 0) {
                    currentHour.dewPoint = items.get(i - 1).dewPoint;
                } else {
                    currentHour.dewPoint = "0";
                }
            }

            if (currentHour.windSpeed.equals("")) {
                currentHour.windSpeed = "0";
            }

            // Wind speed is settled first, so a blank gust copies a value that is never blank.
            if (currentHour.windGust.equals("")) {
                currentHour.windGust = currentHour.windSpeed;
            }

            // Heat index and wind chill fall back to the temperature, which the first step has
            // already filled.
            if (currentHour.heatIndex.equals("")) {
                currentHour.heatIndex = currentHour.temperatureC;
            }

            if (currentHour.windChill.equals("")) {
                currentHour.windChill = currentHour.temperatureC;
            }
        }

    }

    @Override
    public final void endElement(String s, String localName, String name) throws SAXException {
        String strong = this.text;
        int strongRadius;
        float strongDistance;
        // The open element kind decides which field the collected text fills; each value-writing
        // case then steps to the next hour.
        switch (elementKind) {
            case 3:
                strongRadius = 0;
                currentHour = new ForecastHour();
                String date;
                try {
                    // Characters 2-3, 5-6 and 8-9 of a yyyy-MM-ddTHH text give yyMMdd; text that
                    // is null or too short falls back to today's date.
                    date = strong.substring(2, 4) + strong.substring(5, 7) + strong.substring(8, 10);
                } catch (Exception e) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.US);
                    date = sdf.format(Calendar.getInstance().getTime());

                }

                currentHour.date = date;
                try {
                    // Characters 11-12 hold the hour; a failed parse leaves 0.
                    strongRadius = Integer.parseInt(strong.substring(11, 13));
                } catch (Exception e) {

                }

                currentHour.hour = strongRadius;
                // Temperature and dew point start blank so endDocument can carry earlier hours
                // forward; the other fields start at fixed defaults with a clear-sky condition.
                currentHour.temperatureC = "";
                currentHour.feelsLike = "";
                currentHour.pressure = "1050";
                currentHour.pressureText = "1050";
                currentHour.weatherCode = 1;
                currentHour.conditionText = "Clear";
                currentHour.dewPoint = "";
                currentHour.precipitation = "0";
                currentHour.precipChance = "0";
                currentHour.humidity = "0";
                currentHour.visibility = "0";
                currentHour.windGust = "0";
                currentHour.windChill = "0";
                currentHour.windDegrees = "0";
                currentHour.windDirection = "N";
                currentHour.windSpeed = "0";
                // Hours are added in document order, and that order is the index every later block
                // writes by.
                forecastData.getDay0().items.add(currentHour);
                break;
            case 4:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Fahrenheit to Celsius, truncated: 72 gives (72 - 32) / 1.8 = 22.2, stored as
                // "22"; text that fails to parse counts as 0.
                currentHour.temperatureC = "" + (int) ((strongRadius - 32) / 1.8);
                // This feels-like is provisional; closing a weather-conditions block recomputes it
                // from temperature and wind speed.
                currentHour.feelsLike = WeatherFormatter.getWindChillString(currentHour.temperatureC, currentHour.humidity);
                advanceHour();
                break;
            case 5:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Miles per hour to km/h, truncated: 10 gives 16.09, stored as "16".
                currentHour.windSpeed = "" + (int) ((float) strongRadius * 1.60934);
                advanceHour();
                break;
            case 6:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Same Fahrenheit-to-Celsius conversion as the temperature case.
                currentHour.dewPoint = "" + (int) ((strongRadius - 32) / 1.8);
                advanceHour();
                break;
            case 7:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Wind chill is converted the same way, so 14 gives -10.
                currentHour.windChill = "" + (int) ((strongRadius - 32) / 1.8);
                advanceHour();
                break;
            case 8:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Cloud amount is stored as read and later picks the weather code when no
                // condition word matches.
                currentHour.cloudCover = "" + strongRadius;
                advanceHour();
                break;
            case 9:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                currentHour.precipChance = "" + strongRadius;
                advanceHour();
                break;
            case 10:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                currentHour.humidity = "" + strongRadius;
                advanceHour();
                break;
            case 11:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                currentHour.windDegrees = "" + strongRadius;
                // The direction text is derived from the stored degrees, replacing the "N"
                // default.
                currentHour.windDirection = WeatherFormatter.getWindDirectionText(currentHour.windDegrees);
                advanceHour();
                break;
            case 12:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Gusts use the same mph-to-km/h conversion as sustained wind.
                currentHour.windGust = "" + (int) ((float) strongRadius * 1.60934);
                advanceHour();
                break;
            case 13:
                strongDistance = 0.0F;
                // Absent text leaves 0 here instead of going through a failed parse.
                if (strong != null) {
                    try {
                        strongDistance = Float.parseFloat(strong);
                    } catch (Exception e) {

                    }
                }

                // Inches to centimetres without truncation: 0.5 gives "1.27".
                currentHour.precipitation = "" + strongDistance * 2.54;
                advanceHour();
                break;
            case 15:
                strongRadius = 0;
                try {
                    strongRadius = Integer.parseInt(strong);
                } catch (Exception e) {

                }

                // Heat index, like the other temperatures, is converted from Fahrenheit and
                // truncated.
                currentHour.heatIndex = "" + (int) ((strongRadius - 32) / 1.8);
                advanceHour();
        }

        // Clearing the kind keeps a later closing tag, such as that of the enclosing layout, from
        // adding another hour.
        if (localName.equals("start-valid-time")) {
            elementKind = -1;
        } else if (!localName.equals("value")) {
            if (localName.equals("weather")) {
                elementKind = -1;
                // Closing the weather block removes the last hour of day 0, so the day ends one
                // entry shorter than the time layout made it.
                forecastData.getDay0().getItems().remove(forecastData.getDay0().getItems().size() - 1);
            } else if (localName.equals("weather-conditions")) {
                elementKind = -1;
                // The condition is rebuilt only when the block named a weather type or an
                // additive; otherwise the hour keeps code 1 set when the block opened.
                if (!"".equals(weatherType + this.additive)) {
                    int cloudCover = Integer.parseInt(currentHour.cloudCover);
                    // the weather type, else the additive, decides the condition
                    String condition = "";
                    if (!TextUtils.isEmpty(weatherType)) {
                        condition = weatherType.trim().toLowerCase();
                    } else if (!TextUtils.isEmpty(additive)) {
                        condition = additive.trim().toLowerCase();
                    }
                    // Coverage containing "chance" selects the first code of each pair.
                    boolean chance = coverage.toLowerCase().trim().contains("chance");
                    int weatherCode = 1;
                    // Words are tested in this order, so "rain and snow" counts as rain: 10 with
                    // chance coverage, 12 without.
                    if (condition.contains("rain")) {
                        weatherCode = chance ? 10 : 12;
                    } else if (condition.contains("snow")) {
                        weatherCode = chance ? 23 : 25;
                    } else if (condition.contains("storm")) {
                        weatherCode = chance ? 20 : 22;
                    } else if (condition.contains("hail")) {
                        weatherCode = 30;
                    } else if (condition.contains("sleet")) {
                        weatherCode = 32;
                    } else if (condition.contains("wind")) {
                        weatherCode = 48;
                    } else if (cloudCover >= 10) {
                        // otherwise the cloud amount picks the code
                        weatherCode = cloudCover < 40 ? 4 : cloudCover < 80 ? 5 : 7;
                    }
                    // With no condition word, cloud amount 55 gives 5, under 40 gives 4, 80 or
                    // more gives 7, and under 10 keeps 1.
                    currentHour.weatherCode = weatherCode;
                    // The shown text prefers the weather type and falls back to the additive when
                    // the type is blank, trimmed either way.
                    currentHour.conditionText = weatherType.trim().equals("") ? additive : weatherType;
                    currentHour.conditionText = currentHour.conditionText.trim();
                    if (currentHour.weatherCode == 0) {
                        FirebaseCrashlytics.getInstance().log("[hfh] unavailable, desc=" + weatherType + "-" + additive + "-" + coverage);
                        FirebaseCrashlytics.getInstance().recordException(new Exception("NwsUnavailableConditionException"));
                    }
                }

                // Wind chill is tried first; when it equals the plain temperature the heat index
                // from temperature and humidity is used, and a failed parse keeps the temperature.
                currentHour.feelsLike = WeatherFormatter.getWindChillString(currentHour.temperatureC, currentHour.windSpeed);
                if (currentHour.feelsLike.equals(currentHour.temperatureC)) {
                    String temp = currentHour.temperatureC;
                    String humidity = currentHour.humidity;
                    try {
                        temp = "" + WeatherFormatter.computeHeatIndex(Double.parseDouble(temp), Double.parseDouble(humidity));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    currentHour.feelsLike = temp;
                }

                // Each weather-conditions block accounts for one hour.
                advanceHour();
            }
        }

    }

    @Override
    public final void startDocument() throws SAXException {
    }

    @Override
    public final void startElement(String s, String localName, String qName, Attributes attributes) throws SAXException {
        // Text is cleared at every opening tag so characters never carry over between elements.
        text = null;
        if (localName.equalsIgnoreCase("data")) {
            elementKind = 0;
        } else if (localName.equalsIgnoreCase("location")) {
            elementKind = 1;
        } else if (localName.equalsIgnoreCase("time-layout")) {
            elementKind = 2;
        } else if (localName.equalsIgnoreCase("start-valid-time")) {
            elementKind = 3;
        } else if (localName.equalsIgnoreCase("end-valid-time")) {
            elementKind = 16;
        } else if (localName.equalsIgnoreCase("temperature")) {
            // Each parameter block starts again at hour 0; the type attribute picks which field
            // its values fill, and an unrecognised type sets no kind.
            String v = attributes.getValue("type");
            resetHour();
            byte switchOffset;
            switch (v) {
                case "hourly":
                    switchOffset = 0;
                    break;
                case "dew point":
                    switchOffset = 1;
                    break;
                case "wind chill":
                    switchOffset = 2;
                    break;
                case "heat index":
                    switchOffset = 3;
                    break;
                default:
                    switchOffset = -1;
            }

            switch (switchOffset) {
                case 0:
                    elementKind = 4;
                    break;
                case 1:
                    elementKind = 6;
                    break;
                case 2:
                    elementKind = 7;
                    break;
                case 3:
                    elementKind = 15;
                    break;
                default:
                    elementKind = -1;
            }
        } else if (localName.equalsIgnoreCase("wind-speed")) {
            // Wind speed blocks split into sustained and gust values by their type.
            String v = attributes.getValue("type");
            resetHour();
            if (v.equals("sustained")) {
                elementKind = 5;
            } else if (v.equals("gust")) {
                elementKind = 12;
            }
        } else if (localName.equalsIgnoreCase("cloud-amount")) {
            resetHour();
            elementKind = 8;
        } else if (localName.equalsIgnoreCase("probability-of-precipitation")) {
            resetHour();
            elementKind = 9;
        } else if (localName.equalsIgnoreCase("humidity")) {
            resetHour();
            elementKind = 10;
        } else if (localName.equalsIgnoreCase("direction")) {
            resetHour();
            elementKind = 11;
        } else if (localName.equalsIgnoreCase("hourly")) {
            // An element named hourly is read as Fahrenheit temperature, the same as a temperature
            // block of hourly type.
            resetHour();
            elementKind = 4;
        } else if (localName.equalsIgnoreCase("hourly-qpf")) {
            resetHour();
            elementKind = 13;
        } else if (localName.equalsIgnoreCase("weather")) {
            resetHour();
        } else if (localName.equalsIgnoreCase("weather-conditions")) {
            // A new conditions entry starts with empty attributes and code 1 on the current hour.
            elementKind = 14;
            weatherType = "";
            coverage = "";
            additive = "";
            currentHour.weatherCode = 1;
        } else if (localName.equals("value")) {
            String valueVal = attributes.getValue("xsi:nil");
            // A nil value puts the field's empty or zero marker on the current hour and moves to
            // the next one.
            if (valueVal != null) {
                switch (elementKind) {
                    case 4:
                        currentHour.temperatureC = "";
                        break;
                    case 5:
                        currentHour.windSpeed = "0";
                        break;
                    case 6:
                        currentHour.dewPoint = "";
                        break;
                    case 7:
                        currentHour.windChill = "";
                        break;
                    case 8:
                        currentHour.cloudCover = "0";
                        break;
                    case 9:
                        currentHour.precipChance = "0";
                        break;
                    case 10:
                        currentHour.humidity = "0";
                        break;
                    case 11:
                        currentHour.windDegrees = "0";
                        break;
                    case 12:
                        currentHour.windGust = "";
                        break;
                    case 13:
                        currentHour.precipitation = "0";
                        break;
                    case 15:
                        currentHour.heatIndex = "";
                }

                advanceHour();
            } else if (elementKind == 14) {
                // A weather-type attribute takes priority, so an additive on the same value is
                // ignored; coverage is read on its own, and later values in the block replace
                // earlier ones.
                if (attributes.getIndex("weather-type") != -1) {
                    weatherType = attributes.getValue("weather-type");
                } else if (attributes.getIndex("additive") != -1) {
                    this.additive = attributes.getValue("additive");
                }

                if (attributes.getIndex("coverage") != -1) {
                    coverage = attributes.getValue("coverage");
                }
            }
        }

    }
}
