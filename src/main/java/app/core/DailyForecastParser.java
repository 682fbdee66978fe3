/*
 * Reads a weather XML feed with a pull parser and turns it into daily forecast entries and
 * current-condition values held in the store. parse walks the events and hands each start tag, end
 * tag and text chunk to a handler. The handlers share a small state machine of section flags, a
 * numeric field code and an index cursor, which decides where each text value lands. In the
 * forecast section, start times, conditions, worded text, precipitation chances and min/max
 * temperatures are collected into LabelInfo periods, and the closing data tag calls buildDays to
 * fold them into WeatherForecast entries. In the observations section, each text value is
 * converted and written straight into the store's current conditions, and each handler prints and
 * skips its own errors.
 */
package app.core;

import android.annotation.SuppressLint;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps all parse state in fields; values flow from the handlers into the periods list and become
 * forecast entries only when the forecast data element closes.
 */
final class DailyForecastParser {
    /**
     * Supplies latitude, longitude and timezone for the sun-times step in buildDays.
     */
    private final WeatherData2 settings;
    /**
     * Receives the output: forecast entries appended to its hours list, and observation values
     * written into its current conditions.
     */
    private final ForecastData store;
    /**
     * Set by value and text start tags and cleared after the next non-blank text chunk, so fields
     * 4, 5, 6 and 8 take only the first chunk inside such an element.
     */
    private boolean readingValue = false;
    /**
     * True only between a recognized layout key and the end of that time-layout; start times
     * become periods only while it is set.
     */
    private boolean hasTimeLayout = false;
    /**
     * Code of the field the next text belongs to: 3 start time, 4 minimum, 5 maximum, 6
     * precipitation chance, 7 conditions, 8 worded text, 20 to 27 observation values, -1 none;
     * other codes match no case in handleText, so their text is ignored.
     */
    private int currentField = -1;
    /**
     * Cursor into periods whose meaning depends on the current field; each forecast block resets
     * it and steps it as values arrive.
     */
    private int index;
    /**
     * Created at the first recognized time-layout and filled across several blocks; size holds a
     * Fahrenheit temperature and scale its Celsius equivalent.
     */
    private ArrayList<LabelInfo> periods;
    private WeatherForecast currentDay;
    /**
     * Set from the first attribute of each data start tag.
     */
    private boolean inForecast = false;
    private boolean inObservations = false;
    /**
     * True when the layout key marks a night-first layout; it decides which slots take minimums
     * and which take maximums.
     */
    private boolean startsWithNight = false;
    DailyForecastParser(WeatherData2 settings, ForecastData store) {
        this.settings = settings;
        this.store = store;
    }
    /**
     * Appends a fresh entry to the store with empty text fields and code 0; buildDays then reads
     * it back through getLastHour and fills in the rest.
     */
    private void startDay() {
        this.currentDay = new WeatherForecast();
        this.currentDay.summary = "";
        this.currentDay.code = 0;
        this.currentDay.chance = "";
        this.currentDay.windText = "";
        this.currentDay.pressureText = "";
        this.currentDay.humidityText = "";
        this.store.getHours().add(this.currentDay);
    }
    /**
     * Ends a value read, resets the cursor after each forecast block, and builds the days when the
     * forecast data element closes. In observations any end tag clears the field code, so text
     * after a closing element is not taken as the previous value.
     */
    private void handleEndTag(String n) {
        try {
            if (this.inForecast) {
                if (n.equals("value")) {
                    this.readingValue = false;
                } else if (n.equals("text")) {
                    this.readingValue = false;
                } else if (n.equals("time-layout")) {
                    // Leaving the layout stops later start times from being added unless another
                    // recognized key appears.
                    this.hasTimeLayout = false;
                    this.index = 0;
                } else if (n.equals("temperature")) {
                    this.index = 0;
                } else if (n.equals("probability-of-precipitation")) {
                    this.index = 0;
                } else if (n.equals("wordedForecast")) {
                    this.index = 0;
                } else if (n.equals("weather")) {
                } else if (n.equals("data")) {
                    // Every forecast block has been read by now, so the collected periods can be
                    // folded into days.
                    this.index = 0;
                    buildDays();
                    this.currentField = -1;
                } else if (n.equals("name")) {
                }
            } else if (this.inObservations) {
                this.currentField = -1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Sets the field code and cursor for the element now opening. Most branches read the first
     * attribute without checking the count; if it is missing, the exception is caught at the end
     * and whatever was set before it stays.
     */
    private void handleStartTag(XmlPullParser parser) {
        try {
            String n = parser.getName();
            if (n.equalsIgnoreCase("data")) {
                this.currentField = 0;
                // A first attribute of forecast turns on the forecast section; anything else turns
                // it off and then checks for current observations.
                if (parser.getAttributeValue(0).equals("forecast")) {
                    this.inForecast = true;
                } else {
                    this.inForecast = false;
                    if (parser.getAttributeValue(0).equals("current observations")) {
                        this.inObservations = true;
                    } else {
                        this.inObservations = false;
                    }
                }
            } else if (n.equalsIgnoreCase("location")) {
                this.currentField = 1;
            } else if (n.equalsIgnoreCase("time-layout")) {
                if (this.inForecast) {
                    // Periods are created once, so a later recognized time-layout appends to the
                    // same list.
                    if (this.periods == null) {
                        this.periods = new ArrayList<LabelInfo>();
                        this.index = 0;
                    }
                    this.currentField = 2;
                }
            } else if (n.equals("layout-key")) {
                if (this.inForecast) {
                    this.currentField = 9;
                }
            } else if (n.equals("humidity")) {
                if (this.inObservations) {
                    if (parser.getAttributeValue(0).equals("relative")) {
                        this.currentField = 23;
                    }
                }
            } else if (n.equals("weather-conditions")) {
                if (this.inForecast) {
                    this.currentField = 7;
                    // Stores the summary attribute for the period at the cursor and moves on;
                    // before any periods exist this throws and is caught.
                    this.periods.get(this.index).value = parser.getAttributeValue(0);
                    this.index++;
                } else if (this.inObservations) {
                    // With an attribute, the condition text is mapped to a code and kept as the
                    // name; without one, the element's text is read as field 25.
                    if (parser.getAttributeCount() > 0) {
                        this.store.getCurrentConditions().code = WeatherUtils.mapConditionText(parser.getAttributeValue(0).trim());
                        this.store.getCurrentConditions().name = parser.getAttributeValue(0).trim();
                    } else {
                        this.currentField = 25;
                    }
                }
            } else if (n.equals("direction")) {
                if (this.inObservations) {
                    if (parser.getAttributeValue(0).equals("wind")) {
                        this.currentField = 26;
                    }
                }
            } else if (n.equals("wind-speed")) {
                if (this.inObservations) {
                    String att = parser.getAttributeValue(0);
                    if (att.equals("gust")) {
                        this.currentField = 28;
                    } else if (att.equals("sustained")) {
                        this.currentField = 27;
                    }
                }
            } else if (n.equals("pressure")) {
                if (this.inObservations) {
                    if (parser.getAttributeValue(0).equals("barometer")) {
                        this.currentField = 20;
                    }
                }
            } else if (n.equalsIgnoreCase("temperature")) {
                if (this.inForecast) {
                    // Minimums and maximums share the 12-hour slots in alternation: minimums start
                    // at slot 0 in a day-first layout and slot 1 in a night-first one, maximums
                    // take the other slots, and the text handler steps by 2.
                    if (parser.getAttributeValue(0).equals("minimum")) {
                        this.currentField = 4;
                        if (this.startsWithNight) this.index = 1;
                        else this.index = 0;
                    } else {
                        this.currentField = 5;
                        if (this.startsWithNight) this.index = 0;
                        else this.index = 1;
                    }
                } else if (this.inObservations) {
                    String s = parser.getAttributeValue(0);
                    // Only apparent and dew point temperatures are captured; other kinds leave the
                    // field code unchanged.
                    if (s.equals("apparent")) {
                        this.currentField = 21;
                    }
                    if (s.equals("dew point")) {
                        this.currentField = 22;
                    }
                }
            } else if (n.equalsIgnoreCase("probability-of-precipitation")) {
                if (this.inForecast) {
                    this.index = 0;
                    this.currentField = 6;
                }
            } else if (n.equals("start-valid-time")) {
                if (this.inForecast) {
                    // The first attribute becomes the period name, which buildDays searches for
                    // the word night; the start time itself arrives later as text under field 3.
                    int vc = parser.getAttributeCount();
                    if (vc > 0) {
                        String s = parser.getAttributeValue(0);
                        this.currentField = 3;
                        if (this.hasTimeLayout) {
                            LabelInfo label = new LabelInfo();
                            label.name = s;
                            this.periods.add(label);
                        }
                    }
                }
            } else if (n.equals("weather")) {
                if (this.inForecast) {
                    this.index = 0;
                }
            } else if (n.equals("wordedForecast")) {
                if (this.inForecast) {
                    this.currentField = 8;
                    this.index = 0;
                }
            } else if (n.equals("value")) {
                if (this.inForecast) {
                    this.readingValue = true;
                    String s = null;
                    int attrCount = parser.getAttributeCount();
                    if (attrCount > 0) {
                        s = parser.getAttributeValue(0);
                    }
                    // For precipitation, a value element carrying an attribute moves the cursor
                    // one slot at its start tag, on top of the move made when its text is read.
                    if (s != null) {
                        if (this.currentField == 6) {
                            this.index++;
                        }
                    }
                }
            } else if (n.equals("text")) {
                if (this.inForecast) {
                    this.readingValue = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The two known layout keys are checked first, in any section, and mark the layout as
     * recognized; any other text goes to the case for the current field.
     */
    private void handleText(String text) {
        try {
            // Blank chunks return before readingValue is cleared, so whitespace between tags does
            // not use up a pending value.
            if (text.equals("\n")) return;
            if (text.trim().equals("")) return;
            // This key marks a day-first layout; the next one marks a night-first layout.
            if (text.equals("k-p12h-n14-1")) {
                this.startsWithNight = false;
                this.hasTimeLayout = true;
                return;
            }
            if (text.equals("k-p12h-n13-1")) {
                this.startsWithNight = true;
                this.hasTimeLayout = true;
                return;
            }
            switch (this.currentField) {
                case 3: {
                    if (this.hasTimeLayout) {
                        // The start-time text belongs to the period added by the most recent
                        // start-valid-time tag.
                        this.periods.get(this.periods.size() - 1).description = text;
                    }
                    break;
                }
                case 8: {
                    if (this.readingValue) {
                        // Worded texts beyond the number of periods are dropped without moving the
                        // cursor.
                        if (this.index < this.periods.size()) {
                            this.periods.get(this.index).label = text;
                            this.index++;
                        }
                    }
                    break;
                }
                case 7: {
                    // The cursor advances even past the end of periods, so later condition texts
                    // stay out of range.
                    if (this.index < this.periods.size()) {
                        this.periods.get(this.index).value = text;
                    }
                    this.index++;
                    break;
                }
                case 6: {
                    // Unparsable text gives a chance of 0; the cursor is not bounds-checked, so a
                    // surplus value throws and is caught by the outer handler.
                    if (this.readingValue) {
                        int val = 0;
                        try {
                            val = Integer.parseInt(text);
                        } catch (Exception e) {
                        }
                        this.periods.get(this.index).chance = val;
                        this.index++;
                    }
                    break;
                }
                case 4: {
                    // Minimums parse as integers, so a decimal such as 50.5 fails and becomes 0.
                    // Text 50 gives size 50 and scale (50 - 32) / 1.8 = 10, then the cursor jumps
                    // two slots to the next minimum.
                    if (this.readingValue) {
                        int val = 0;
                        try {
                            val = Integer.parseInt(text);
                        } catch (Exception e) {
                        }
                        this.periods.get(this.index).size = val;
                        this.periods.get(this.index).scale = (this.periods.get(this.index).size - 32) / 1.8f;
                        this.index += 2;
                    }
                    break;
                }
                case 5: {
                    // Maximums accept decimals and use the same conversion, so 77 gives 25.
                    if (this.readingValue) {
                        float val = 0;
                        try {
                            val = Float.parseFloat(text);
                        } catch (Exception e) {
                        }
                        this.periods.get(this.index).size = val;
                        this.periods.get(this.index).scale = (this.periods.get(this.index).size - 32) / 1.8f;
                        this.index += 2;
                    }
                    break;
                }
                case 20: {
                    try {
                        // Converts inches of mercury to millibars, e.g. 30.00 × 33.8639 ≈ 1015.9,
                        // stored as the full double string; unparsable text falls back to a fixed
                        // default.
                        this.store.getCurrentConditions().unitName = "" + Float.parseFloat(text) * 33.8639;//mb
                    } catch (Exception e) {
                        this.store.getCurrentConditions().unitName = "1005";
                        e.printStackTrace();
                    }
                    break;
                }
                case 21: {
                    try {
                        // Fahrenheit to Celsius: 68 gives (68 - 32) × 5 / 9 = 20.
                        this.store.getCurrentConditions().value = (Float.parseFloat(text) - 32f) * 5f / 9f;//apparent
                    } catch (Exception e) {
                        this.store.getCurrentConditions().value = 0;
                        e.printStackTrace();
                    }
                    break;
                }
                case 22: {
                    try {
                        // Same conversion, stored as a string, so 50 becomes "10.0".
                        this.store.getCurrentConditions().units = "" + (Float.parseFloat(text) - 32f) * 5f / 9f;//dew point
                    } catch (Exception e) {
                        this.store.getCurrentConditions().units = "0";
                        e.printStackTrace();
                    }
                    break;
                }
                case 23: {
                    try {
                        // Truncated to a whole number, so 64.7 is stored as 64.
                        this.store.getCurrentConditions().label = "" + (int) Float.parseFloat(text);//humidity
                    } catch (Exception e) {
                        this.store.getCurrentConditions().label = "0";
                        e.printStackTrace();
                    }
                    break;
                }
                case 25: {
                    try {
                        // Multiplies by 1.60934 (miles to kilometres) and truncates: 10 becomes
                        // 16.
                        this.store.getCurrentConditions().note = "" + (int) (Float.parseFloat(text) * 1.60934);
                    } catch (Exception e) {
                        this.store.getCurrentConditions().note = "0";
                        e.printStackTrace();
                    }
                    break;
                }
                case 26: {
                    try {
                        // Truncated to an integer string, so 225.0 becomes 225.
                        this.store.getCurrentConditions().source = "" + (int) Float.parseFloat(text);
                    } catch (Exception e) {
                        this.store.getCurrentConditions().source = "0";
                        e.printStackTrace();
                    }
                    break;
                }
                case 27: {
                    try {//sustained
                        // Knots to kilometres per hour by 1.852, truncated: 10 becomes 18.
                        this.store.getCurrentConditions().windSpeed = "" + (int) (Float.parseFloat(text) * 1.852);
                    } catch (Exception e) {
                        this.store.getCurrentConditions().windSpeed = "0";
                        e.printStackTrace();
                    }
                    break;
                }
                case 28: {
                    try {
                        if (text.equals("NA")) {
                            this.store.getCurrentConditions().getClass();
                        } else {
                            this.store.getCurrentConditions().getClass();
                            Float.parseFloat(text);
                        }
                    } catch (Exception e) {
                        this.store.getCurrentConditions().getClass();
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // Cases 3, 7 and the observation cases do not check this flag, so only the forecast
            // value cases depend on it being cleared here.
            this.readingValue = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * A day period starts a new entry and also uses the following slot, so the loop steps two; a
     * night period at slot 0 forms its own entry and steps one. Each entry gets its date, weekday,
     * condition code, temperatures, sun times and chance, then one edge temperature is filled by
     * averaging.
     */
    private void buildDays() {
        try {
            int hr;
            float high;
            float low;
            int chance;
            // The first start time ends in a UTC offset such as -05:00; the characters from six
            // before the end up to three before it, here -05, are formatted and stored as the
            // current conditions summary.
            String n1 = this.periods.get(0).description;
            String n = n1.substring(n1.length() - 6, n1.length() - 3);
            this.store.getCurrentConditions().summary = WeatherUtils.formatUtcOffset(n);
            hr = 0;
            while (hr < this.periods.size()) {
                LabelInfo label = this.periods.get(hr);
                boolean night = label.name.toLowerCase().contains("night");
                // Only slot 0 or a day period starts a new entry; a night met at a later slot
                // writes into the entry before it.
                if (hr == 0 || (!night)) {
                    this.startDay();
                }
                WeatherForecast currentDay = this.store.getLastHour();
                currentDay.periodDate = formatDate(label.description);
                String desc = label.description;
                String z_time = "0";
                Calendar cal = Calendar.getInstance();
                // Without a start time the weekday stays 0; otherwise it is Calendar's
                // DAY_OF_WEEK, 1 for Sunday through 7 for Saturday.
                if (!(desc == null || desc.equals("") || desc.equals("null"))) {
                    cal.setTimeInMillis(parseTimeMillis(desc));
                    z_time = "" + cal.get(Calendar.DAY_OF_WEEK);
                }
                int weekDay = Integer.valueOf(z_time);
                currentDay.weekday = weekDay;
                // All four times are set to the moment of parsing, not the period's own time.
                currentDay.startTime = Calendar.getInstance();
                currentDay.endTime = Calendar.getInstance();
                currentDay.updateTime = Calendar.getInstance();
                currentDay.lastUpdate = Calendar.getInstance();
                String desc2 = label.value;
                int weatherCode = WeatherUtils.mapConditionText(desc2);
                currentDay.code = weatherCode;
                // A code of 0 is treated as unrecognized: the entry is kept, but the text is
                // logged and a non-fatal exception is reported to Crashlytics.
                if (weatherCode == 0) {
                    FirebaseCrashlytics.getInstance().log("[fc] unavailable, desc=" + desc2);
                    FirebaseCrashlytics.getInstance().recordException(new Exception("NwsUnavailableConditionException"));
                }
                if (night) {
                    high = this.periods.get(hr).scale;
                    currentDay.high = high;
                    if (hr == 0) {
                        low = this.periods.get(hr + 1).scale;
                        if (low > currentDay.high) currentDay.low = low;
                        else currentDay.low = currentDay.high + 1f;
                    }
                } else {
                    // In both layouts a day's own slot holds a minimum and the next slot a
                    // maximum; a last day with no next slot gets no high here.
                    low = this.periods.get(hr).scale;
                    currentDay.low = low;
                    if (hr + 1 < this.periods.size()) {
                        String value = this.periods.get(hr + 1).value;
                        String text = this.periods.get(hr + 1).label;
                        high = this.periods.get(hr + 1).scale;
                        currentDay.high = high;
                    }
                }
                WeatherFormatter.computeSunTimes(currentDay, settings.latitude, settings.longitude, settings.timezone);
                chance = label.chance;
                // A day's chance is the larger of its own and the following slot's, e.g. 20 and 40
                // give 40.
                if (!night) {
                    if (hr + 1 < this.periods.size()) {
                        chance = Math.max(this.periods.get(hr + 1).chance, chance);
                    }
                }
                currentDay.chance = "" + chance;
                if (night) hr += 1;
                else hr += 2;
            }
            // Night-first: the last entry's high becomes the mean of the highs of the two entries
            // before it. Day-first: the first entry's low becomes the mean of the next two lows,
            // e.g. 10 and 14 give 12. Indexes count from the start of the store's list, and fewer
            // than three entries throws into the catch, leaving the entries already added.
            if(startsWithNight) {
                ArrayList<WeatherForecast> forecast = this.store.getHours();
                float high1 = forecast.get(forecast.size() - 2).high;
                float high2 = forecast.get(forecast.size() - 3).high;
                float avg = (high1 + high2) / 2;
                forecast.get(forecast.size() - 1).high = avg;
            }else {
                ArrayList<WeatherForecast> forecast = this.store.getHours();
                float low1 = forecast.get(1).low;
                float low2 = forecast.get(2).low;
                float avg = (low1 + low2) / 2;
                forecast.get(0).low = avg;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
    /**
     * Reads fixed positions: year 0–3, month 5–6, day 8–9, hour 11–12, minute 14–15. Seconds and
     * any UTC offset are ignored, so the time is read in the device's default zone. Empty or
     * "null" yields the current time; callers turn null into empty or skip the call first.
     */
    private static long parseTimeMillis(String text){
        Calendar cal = Calendar.getInstance();
        if (text.equals("") || text.equals("null")) {
            return cal.getTimeInMillis();
        }
        cal.set(Calendar.YEAR, Integer.parseInt(text.substring(0, 4)));
        // Calendar months start at 0, hence the minus one.
        cal.set(Calendar.MONTH, Integer.parseInt(text.substring(5, 7))-1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(8, 10)));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text.substring(11, 13)));
        cal.set(Calendar.MINUTE, Integer.parseInt(text.substring(14, 16)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
    /**
     * Returns the start time's date as yyMMdd in the default zone, or today's date when the text
     * is null, empty or "null".
     */
    @SuppressLint("SimpleDateFormat")
    private static String formatDate(String text) {
        Calendar cal = Calendar.getInstance();
        if (text == null) text = "";
        if (text.equals("") || text.equals("null")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
            return sdf.format(cal.getTime());
        }
        cal.setTimeInMillis(parseTimeMillis(text));
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        return sdf.format(cal.getTime());
    }
    /**
     * Drives an XmlPullParser over the stream, dispatching each event to its handler until the end
     * of the document; a parser-level exception is logged and stops the parse with whatever was
     * already stored.
     */
    public final void parse(InputStream input) {
        int event;
        try {
            XmlPullParserFactory factory;
            XmlPullParser parser;
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(input, null);
            event = parser.getEventType();
            while (event!=XmlPullParser.END_DOCUMENT) {
                // Read before dispatch; for an end tag this is the closing element's name.
                String name=parser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        handleStartTag(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        handleEndTag(name);
                        break;
                    case XmlPullParser.TEXT:
                        // Blank chunks go on as the empty trimmed string, which handleText
                        // ignores.
                        String text = parser.getText().trim();
                        // non-blank text is passed on untrimmed
                        if (!text.equals("") && !text.equals("\n")) {
                            text = parser.getText();
                        }
                        handleText(text);
                        break;
                }
                event = parser.next();
            }
        } catch (Exception ex) {
            TaggedLogger.logException(ex);
        }
    }
}
