package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fills one ForecastData from three OpenWeatherMap XML requests: current conditions, daily
 * forecast and forecast. Each request holds this loader's lock, so two calls on the same loader
 * never fetch or parse at the same time.
 */
public final class WeatherLoader {
    private final Object lock = new Object();

    /**
     * The steps must stay in this order. The daily and forecast handlers write into the
     * ForecastData built by the first request, and they read location.timezone, which is set from the
     * current conditions in between. Without current conditions the result is null; a later
     * request that fails is logged and the next one still runs.
     */
    public final ForecastData fetchWeather(Context context, int updatePeriod, boolean forceUpdate, WeatherData2 location, boolean manualUpdate) {
        ForecastData forecast = loadCurrentConditions(context, updatePeriod, forceUpdate, location, manualUpdate);
        // Without current conditions (server unreachable or unreadable answer) there is nothing
        // to add the forecasts to.
        if (forecast == null) {
            return null;
        }
        WeatherDataSnapshot currentConditions = forecast.getCurrentConditions();
        if (TextUtils.isEmpty(currentConditions.utcOffset)) {
            String utcOffset = WeatherFormatter.getUtcOffset(context, location);
            if (utcOffset != null && !utcOffset.equals("")) {
                location.timezone = utcOffset;
                location.timezoneNormalized = WeatherUtils.formatUtcOffset(utcOffset);
            }
        }
        // Both times are shifted by the offset in location.timezone only when the span is non-empty.
        // When start and end are equal, they are left as parsed.
        if (currentConditions.sunrise.getTimeInMillis() != currentConditions.sunset.getTimeInMillis()) {
            WeatherUtils3.applyGmtOffset(currentConditions.sunrise, location.timezone);
            WeatherUtils3.applyGmtOffset(currentConditions.sunset, location.timezone);
        }
        StringBuilder builder = new StringBuilder();
        String summary = currentConditions.utcOffset;
        float offset = 0.0f;
        // "hours:minutes" to hours plus minutes scaled to hundredths
        try {
            String[] split = summary.split(":");
            offset = Integer.parseInt(split[0]);
            // This is integer division, so the result is truncated: 20 minutes add 0.33. If the
            // minutes fail to parse, offset keeps the hours alone. If the hours fail to parse, it
            // stays 0.
            offset += (split[0].trim().startsWith("-") ? -1 : 1) * ((Integer.parseInt(split[1]) * 100) / 60) / 100.0f;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The value is stored as float text, and it is passed as the offset to the daily handler
        // below.
        location.timezone = builder.append(offset).append("").toString();
        location.timezoneNormalized = currentConditions.utcOffset;
        synchronized (lock) {
            try {
                // cnt=16 requests sixteen daily entries.
                String str = AppSettings.getInstance().getOwmBaseUrl() + "/data/2.5/forecast/daily?mode=xml&cnt=16&units=metric&APPID=" + AppSettings.getInstance().getOwmKey();
                String coordinates = "&lat=" + location.latitude + "&lon=" + location.longitude;
                URL url = new URL((str + coordinates).replace(" ", "%20"));
                int locationIndex = WeatherFormatter.getLocationIndex(context, location);
                long cachePeriod = HttpFileCache.getCachePeriod(locationIndex, forceUpdate, updatePeriod, manualUpdate);
                String cacheName = dailyCacheName(location.locationId);
                String providerName = WeatherUtils.getProviderName(2);
                InputStream openStream = HttpFileCache.openStream(context, url, cacheName, cachePeriod, 100L, "request_weather_cache", "request_weather_server", providerName, manualUpdate);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // The handlers match on localName, which only a namespace-aware parser fills.
                factory.setNamespaceAware(true);
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // never resolve external entities
                xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                xmlReader.setContentHandler(new ForecastXmlHandler(forecast, location.latitude, location.longitude, location.timezone));
                InputSource inputSource = new InputSource(new InputStreamReader(openStream, "UTF-8"));
                inputSource.setEncoding("UTF-8");
                xmlReader.parse(inputSource);
                Calendar now = Calendar.getInstance();
                forecast.setTime(now);
                openStream.close();
            } catch (Exception e) {
                AppLogger.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            }
        }
        synchronized (lock) {
            try {
                URL url = new URL(((AppSettings.getInstance().getOwmBaseUrl() + "/data/2.5/forecast?mode=xml&units=metric&APPID=" + AppSettings.getInstance().getOwmKey()) + ("&lat=" + location.latitude + "&lon=" + location.longitude)).replace(" ", "%20"));
                long cachePeriod = HttpFileCache.getCachePeriod(WeatherFormatter.getLocationIndex(context, location), forceUpdate, updatePeriod, manualUpdate);
                String cacheName = hourlyCacheName(location.locationId);
                String providerName = WeatherUtils.getProviderName(2);
                InputStream openStream = HttpFileCache.openStream(context, url, cacheName, cachePeriod, 100L, "request_weather_cache", "request_weather_server", providerName, manualUpdate);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // never resolve external entities
                xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                xmlReader.setContentHandler(new NwsDailyHandler(forecast, location));
                InputSource inputSource = new InputSource(new InputStreamReader(openStream, "UTF-8"));
                inputSource.setEncoding("UTF-8");
                xmlReader.parse(inputSource);
                forecast.setTime(Calendar.getInstance());
                openStream.close();
            } catch (Exception e) {
                AppLogger.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            }
        }
        // Copies the wind speed and direction from the first daily entry. Any failure, such as
        // having no daily entries, leaves the current values unchanged.
        try {
            currentConditions.windSpeed = forecast.getHour(0).windSpeed;
            currentConditions.windDirection = forecast.getHour(0).windDirection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The -1000 and 1000 starting values mean "no reading yet". The checks below test for them
        // and skip the adjustment.
        float temperature = 0.0f;
        float maxTemp = -1000.0f;
        float minTemp = 1000.0f;
        int index = 0;
        // Scans at most the first 8 entries of day 0. If a temperature can't be parsed, the
        // previous entry's value is reused, or 0 for the first entry.
        while (true) {
            try {
                if (index >= forecast.getDay0().getItems().size() || index >= 8) {
                    // keep the high above and the low below the current temperature
                    if (maxTemp != -1000.0f) {
                        // Only integer parts are compared. With current 20.4 and high 20.9, both
                        // truncate to 20, so the high becomes 21.4. The low works the same way:
                        // with current 20.4 and low 20.1, the low becomes 19.4.
                        forecast.getHour(0).maxTemp = ((int) maxTemp) <= ((int) forecast.getCurrentConditions().temperature) ? forecast.getCurrentConditions().temperature + 1.0f : maxTemp;
                    }
                    if (minTemp != 1000.0f) {
                        forecast.getHour(0).minTemp = ((int) minTemp) >= ((int) forecast.getCurrentConditions().temperature) ? forecast.getCurrentConditions().temperature - 1.0f : minTemp;
                    }
                    break;
                }
                try {
                    temperature = Float.parseFloat(forecast.getDay0().getItemAt(index).temperature);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (temperature < minTemp) {
                    minTemp = temperature;
                }
                if (temperature > maxTemp) {
                    maxTemp = temperature;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            index++;
        }
        WeatherFormatter.validateForecastEntries(forecast);
        return forecast;
    }

    /**
     * The current conditions request alone: a ForecastData holding only them, or null when the
     * request or parsing fails.
     */
    private ForecastData loadCurrentConditions(Context context, int updatePeriod, boolean forceUpdate, WeatherData2 location, boolean manualUpdate) {
        ForecastData forecast = null;
        synchronized (lock) {
            try {
                // The key and coordinates are concatenated without encoding; only spaces are
                // escaped.
                URL url = new URL((AppSettings.getInstance().getOwmBaseUrl() + "/data/2.5/weather?mode=xml&units=metric&APPID=" + AppSettings.getInstance().getOwmKey() + "&lat=" + location.latitude + "&lon=" + location.longitude).replace(" ", "%20"));
                long cachePeriod = HttpFileCache.getCachePeriod(WeatherFormatter.getLocationIndex(context, location), forceUpdate, updatePeriod, manualUpdate);
                // Cache names are location.locationId in lower case plus a suffix for each feed.
                // For example, "Oslo" gives "oslo.omf_c", "oslo.omfd" and "oslo.omf_h".
                String cacheName = currentCacheName(location.locationId);
                String providerName = WeatherUtils.getProviderName(2);
                InputStream inputStream = HttpFileCache.openStream(context, url, cacheName, cachePeriod, 100L, "request_weather_cache", "request_weather_server", providerName, manualUpdate);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // never resolve external entities
                xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                WeatherXmlHandler weatherXmlHandler = new WeatherXmlHandler();
                xmlReader.setContentHandler(weatherXmlHandler);
                // The reader already decodes UTF-8; setting the encoding on the source states the
                // same thing.
                InputSource inputSource = new InputSource(new InputStreamReader(inputStream, "UTF-8"));
                inputSource.setEncoding("UTF-8");
                xmlReader.parse(inputSource);
                forecast = weatherXmlHandler.getResult();
                forecast.setTime(Calendar.getInstance());
                inputStream.close();
            } catch (Exception e) {
                AppLogger.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            }
        }
        return forecast;
    }

    /**
     * The UTC offset text (e.g. "+01:00") OpenWeatherMap gives for the location, or null when it
     * gives none or cannot be reached. WeatherFormatter.getUtcOffset asks it for locations
     * whose offset is not known yet.
     */
    public static String fetchUtcOffset(Context context, WeatherData2 location) {
        ForecastData forecast = new WeatherLoader().loadCurrentConditions(context, 2, false, location, false);
        if (forecast == null || TextUtils.isEmpty(forecast.getCurrentConditions().utcOffset)) {
            return null;
        }
        return forecast.getCurrentConditions().utcOffset;
    }

    /**
     * The three name helpers differ only in their suffix, which gives each feed its own cache
     * file.
     */
    private static String currentCacheName(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(name.toLowerCase());
        builder.append(".omf_c");
        return builder.toString();
    }

    private static String dailyCacheName(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(name.toLowerCase());
        builder.append(".omfd");
        return builder.toString();
    }

    private static String hourlyCacheName(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append(name.toLowerCase());
        builder.append(".omf_h");
        return builder.toString();
    }
}
