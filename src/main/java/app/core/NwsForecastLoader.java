/*
 * Adds National Weather Service hourly conditions to a forecast that MetNoForecastLoader has
 * already built. fetchForecast gets that base forecast and then calls loadForecast. loadForecast
 * requests the points resource for the location's latitude and longitude and reads the
 * forecastHourly URL from its properties. parseHourlyPeriods fetches that URL and overwrites the
 * condition of the first day's hourly items. Both requests go through fetchText, which reads
 * through HttpFileCache and keeps a separate cache file per location and request. Failures are
 * logged or printed and stop the merge, and any items updated before the failure keep their new
 * values.
 */
package app.core;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NwsForecastLoader {

    /**
     * Reads the whole stream into one StringBuilder in chunks of up to 36K chars. It returns null
     * after logging on MalformedURLException or IOException, and both callers treat null as
     * "nothing to merge".
     */
    private static StringBuilder fetchText(Context context, URL url, int cachePeriod, String cacheFileName,
                                          boolean isClockDriven) {
        StringBuilder result = new StringBuilder();
        try {
            InputStream is = HttpFileCache.openStream(context, url, cacheFileName, cachePeriod, 100L, "request_weather_cache", "request_weather_server",
                    WeatherUtils.getProviderName(12).toLowerCase(), isClockDriven);
            InputStreamReader isr = new InputStreamReader(is);
            char[] inputBuffer = new char[36 * 1024];
            int charRead;
            while ((charRead = isr.read(inputBuffer)) != -1) {
                result.append(inputBuffer, 0, charRead);
            }
            if (is != null) {
                is.close();
            }
            isr.close();
        } catch (MalformedURLException e) {
            AppLogger.log(context, "[nwsa] Error processing request");
            return null;
        } catch (IOException e) {
            AppLogger.log(context, "[nwsa] Error connecting to server");
            return null;
        }
        return result;
    }

    /**
     * Called with the location id, so location "abc" caches its points response as "abc.nws_mj".
     */
    private static String cacheName(String sunriseText) {
        return sunriseText + ".nws_mj";
    }

    private void parseHourlyPeriods(Context context, boolean useProxy, WeatherData2 data, boolean isClockDriven,
                                    ForecastData result, String hourlyUrl) {
        try {
            mode = WeatherFormatter.getLocationIndex(context, data);
            // Spaces are the only characters encoded, so a URL like "a b" becomes "a%20b".
            URL url = new URL(hourlyUrl.replace(" ", "%20"));
            // The hourly cache period depends on the location index and the proxy flag, whereas
            // the points request always passes 100 and false.
            int cachePeriod = HttpFileCache.getCachePeriod(mode, useProxy, 12, isClockDriven);
            // The ".nws_hj" suffix keeps the hourly response apart from the points response cached
            // under ".nws_mj".
            StringBuilder response = fetchText(context, url, cachePeriod, data.locationId + ".nws_hj", isClockDriven);
            if (response == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                JSONArray array = jsonObject.getJSONObject("properties").getJSONArray("periods");
                ForecastHour currentItem;
                // Periods are matched to the first day's items by position. When there are more
                // periods than items, get(i) throws and the outer catch ends the loop, leaving the
                // earlier items updated.
                ArrayList<ForecastHour> listItems = result.getDays().get(0).items;

                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = (JSONObject) array.get(i);
                    currentItem = listItems.get(i);
                    String forecast = "";
                    try {
                        if (object.has("shortForecast")) {
                            // A missing key, a JSON null read back as the text "null", or a read
                            // error all leave forecast empty.
                            if (!object.getString("shortForecast").equals("null")) {
                                forecast = object.getString("shortForecast");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A code of 0 is treated as unrecognised text. It is reported to Crashlytics
                    // and the hour falls back to id 1, "Clear", so an empty forecast string also
                    // ends up as "Clear".
                    int weatherCode = WeatherUtils.mapConditionText(forecast);
                    if (weatherCode == 0){
                        FirebaseCrashlytics.getInstance().recordException(new Exception("NwsUnavailableConditionException"));
                        currentItem.conditionId = 1;
                        currentItem.condition = "Clear";
                    } else {
                        currentItem.conditionId = weatherCode;
                        currentItem.condition = forecast;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwritten with the location index at the start of each load, so the constructor value
     * lasts only until the first load.
     */
    private int mode;

    public void refresh() {
    }

    public int getMode() {
        return mode;
    }

    public NwsForecastLoader() { }

    public NwsForecastLoader(int mode) {
        this.mode = mode;
    }

    /**
     * Synchronized, so loads on the same instance run one at a time while mode is being set and
     * read.
     */
    public synchronized void loadForecast(Context context, boolean proxy, WeatherData2 data, boolean isClockDriven, ForecastData result) {
        try {
            mode = WeatherFormatter.getLocationIndex(context, data);
            // The coordinates go in as "lat,lon", for example ".../points/40.1,-75.2".
            String textUrl = AppSettings.getInstance().getNwsBaseUrl() + "/points/" + data.latitude + "," + data.longitude;
            URL url = new URL(textUrl.replace(" ", "%20"));
            int cachePeriod = HttpFileCache.getCachePeriod(100, false, 12, isClockDriven);
            StringBuilder stringBuilder = fetchText(context, url, cachePeriod, cacheName(data.locationId), isClockDriven);
            if (stringBuilder == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                JSONObject properties = jsonObject.getJSONObject("properties");
                // The value is discarded, but getString throws when the key is absent, which ends
                // the load before the hourly request.
                properties.getString("forecast");
                String hourlyForecastUrl = properties.getString("forecastHourly");
                parseHourlyPeriods(context, proxy, data, isClockDriven, result, hourlyForecastUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The forecast for provider 12 (NWS): met.no's forecast for the place (MetNoForecastLoader),
     * with the condition of each hour replaced by api.weather.gov's where it gives one. Null when
     * the base forecast cannot be loaded.
     */
    public ForecastData fetchForecast(Context context, int server, boolean premium, WeatherData2 data, boolean force) {
        ForecastData result = new MetNoForecastLoader().fetchForecast(context, server, premium, data, force);
        if (result != null) {
            // premium is passed as the proxy flag and force as isClockDriven; the merge runs only
            // when a base forecast exists.
            loadForecast(context, premium, data, force, result);
        }
        return result;
    }
}
