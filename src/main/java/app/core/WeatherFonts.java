/*
 * Builds Aeris requests from the settings' base URL and credentials and reads each answer through
 * HttpFileCache's cached stream. It turns the JSON into the app's AirQualityResult and storm
 * models. Both public fetchers go through fetch, which returns the response array or null, and
 * both also turn any parse failure into null, so callers need only a null check. The static
 * pressure helpers do not touch the network.
 */
package app.core;

import android.content.Context;

import com.zalrotra.digitalclockweather.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

/**
 * The subscriber data of the Aeris weather API (Remote Config aeris_base_url, aeris_client_id,
 * aeris_client_secret): a location's air quality and the tropical cyclones nearest to it, which
 * WeatherFetchTask stores on the location; also the pressure unit helpers of the weather screens.
 */
public final class WeatherFonts {
    /**
     * Order is the contract: a unit's id is its index + 1, and the names array in
     * getPressureUnitName must list its strings in this same order.
     */
    private static final String[] PRESSURE_UNITS = {"atm", "bar", "mbar", "mmhg", "inhg", "pa", "hpa", "kpa", "psi"};

    /** Tells the log lines of this fetcher apart. */
    private final int id;

    public WeatherFonts(int id) {
        this.id = id;
    }

    /**
     * Pressure unit id, 1-based in PRESSURE_UNITS order (1 "atm" ... 9 "psi"); 3 "mbar" for an
     * unknown or missing unit.
     */
    public static int getPressureUnitId(String unit) {
        return WeatherRepository.unitId(PRESSURE_UNITS, unit, 3);
    }

    /**
     * Display name of a pressure unit token, e.g. "hpa" gives "hPa".
     */
    public static String getPressureUnitName(Context context, String unit) {
        int[] names = {R.string.unit_atm, R.string.unit_bar, R.string.unit_mbar, R.string.unit_mmhg,
                R.string.unit_inhg, R.string.unit_pa, R.string.unit_hpa, R.string.unit_kpa, R.string.unit_psi};
        // Example: "hpa" is at index 6, so its id is 7, and names[7 - 1] is unit_hpa. An unknown
        // unit gives id 3 and so unit_mbar.
        return context.getString(names[getPressureUnitId(unit) - 1]);
    }

    /**
     * The location's current air quality, or null when it cannot be fetched. The answer is kept for
     * Remote Config air_quality_caching_minutes unless forceRefresh.
     */
    public AirQualityResult fetchAirQualityForecast(Context context, int provider, WeatherData2 location, boolean forceRefresh) {
        AppLogger.log(context, "[aer] " + id + " air quality, provider " + provider + ", " + location.locationName);
        // The cache name depends on both the location and the kind, "<id>.aer_aq" here, so a
        // place's air quality and cyclone answers never share a file.
        JSONArray response = fetch(context, "airquality/" + place(location) + "?", location.locationId + ".aer_aq",
                AppSettings.getInstance().getAirQualityCachingMinutes(), forceRefresh);
        try {
            // A null response from a failed request makes this line throw, and the catch turns
            // that into a null result, as it does for any missing field.
            JSONObject period = response.getJSONObject(0).getJSONArray("periods").getJSONObject(0);
            Pollutant[] slots = new Pollutant[7];
            JSONArray pollutants = period.getJSONArray("pollutants");
            for (int i = 0; i < pollutants.length(); i++) {
                JSONObject p = pollutants.getJSONObject(i);
                // Pollutants whose type gets a negative index are skipped, and their slots stay
                // null. optString gives "" for a missing valueUGM3, so the value text is then just
                // " µg/m³".
                int index = WeatherUtils.getPollutantIndex(p.getString("type"));
                if (index >= 0) {
                    slots[index] = reading(p.getString("type"), p.optString("valueUGM3") + " µg/m³", p);
                }
            }
            // Slot 6 always holds the dominant pollutant, written after the loop, with no value
            // text and with the period's own aqi and category.
            slots[6] = reading(period.getString("dominant"), "", period);
            AirQualityResult result = new AirQualityResult();
            result.title = period.getString("category");
            result.primarySlot = slots[0];
            result.secondarySlot = slots[1];
            result.tertiarySlot = slots[2];
            result.quaternarySlot = slots[3];
            result.quinarySlot = slots[4];
            result.senarySlot = slots[5];
            result.septenarySlot = slots[6];
            return result;
        } catch (Exception e) {
            AppLogger.logException(e, context);
            return null;
        }
    }

    private static Pollutant reading(String name, String value, JSONObject json) throws Exception {
        Pollutant reading = new Pollutant();
        // Locale.ROOT makes the upper-case name the same in every device language, e.g. "pm2.5"
        // becomes "PM2.5". A missing aqi or category throws, which drops the whole result.
        reading.name = name.toUpperCase(Locale.ROOT);
        reading.value = value;
        reading.aqi = json.getInt("aqi");
        reading.category = json.getString("category");
        return reading;
    }

    /**
     * The active tropical cyclones nearest to the location, at most five, nearest first (a list of
     * SavedWeatherData), or null when they cannot be fetched. The answer is kept for Remote Config
     * hurricane_caching_minutes.
     */
    public SerializableList fetchTropicalCyclones(Context context, int provider, boolean adFree, WeatherData2 location) {
        AppLogger.log(context, "[aer] " + id + " tropical cyclones, provider " + provider + ", ad-free " + adFree);
        // Always asks for at most five storms and never forces a refresh; provider and adFree only
        // go into the log line.
        JSONArray response = fetch(context, "tropicalcyclones/closest?p=" + place(location) + "&limit=5&",
                location.locationId + ".aer_tc", AppSettings.getInstance().getHurricaneCachingMinutes(), false);
        try {
            SerializableList result = new SerializableList();
            result.items = new ArrayList<SavedWeatherData>();
            // An empty response array gives an empty list, not null. One storm without a profile,
            // position or details throws, which drops the whole list.
            for (int i = 0; i < response.length(); i++) {
                JSONObject storm = response.getJSONObject(i);
                JSONObject position = storm.getJSONObject("position");
                SavedWeatherData data = new SavedWeatherData();
                data.locationName = storm.getJSONObject("profile").getString("name");
                // The card reads the storm's category code (H1..H5, TD, TS, TY, STY ...) here.
                data.timeZoneId = position.getJSONObject("details").getString("stormCat");
                data.currentWeather = stormLocation(position);
                data.hourlyForecasts = stormLocations(storm.optJSONArray("track"));
                data.dailyForecasts = stormLocations(storm.optJSONArray("forecast"));
                result.items.add(data);
            }
            return result;
        } catch (Exception e) {
            AppLogger.logException(e, context);
            return null;
        }
    }

    private static ArrayList<StormLocation> stormLocations(JSONArray points) throws Exception {
        ArrayList<StormLocation> list = new ArrayList<>();
        // A missing track or forecast array gives an empty list instead of failing.
        for (int i = 0; points != null && i < points.length(); i++) {
            list.add(stormLocation(points.getJSONObject(i)));
        }
        return list;
    }

    /**
     * A track point: its place, time, the storm's name there and the ring of its first wind radius
     * (GeoJSON [longitude, latitude] pairs).
     */
    private static StormLocation stormLocation(JSONObject point) throws Exception {
        StormLocation location = new StormLocation();
        location.latitude = point.getJSONObject("loc").getDouble("lat");
        location.longitude = point.getJSONObject("loc").getDouble("long");
        location.dateTime = point.getString("dateTimeISO");
        location.name = point.getJSONObject("details").getString("stormName");
        JSONArray radii = point.optJSONArray("windRadii");
        if (radii != null && radii.length() > 0) {
            // Only the first wind radius is read, and only the outer ring of its polygon,
            // coordinates[0].
            JSONArray ring = radii.getJSONObject(0).getJSONObject("geometry").getJSONArray("coordinates").getJSONArray(0);
            for (int i = 0; i < ring.length(); i++) {
                WindRadiusPoint vertex = new WindRadiusPoint();
                vertex.longitude = ring.getJSONArray(i).getDouble(0);
                vertex.latitude = ring.getJSONArray(i).getDouble(1);
                location.warningArea.add(vertex);
            }
        }
        return location;
    }

    /** "latitude,longitude" of a location, as the Aeris requests name a place. */
    static String place(WeatherData2 location) {
        // Locale.US keeps a dot as the decimal separator, so 52.52, 13.405 gives "52.5200,13.4050"
        // on any device; a comma locale would add a second comma.
        return String.format(Locale.US, "%.4f,%.4f", location.latitude, location.longitude);
    }

    /**
     * The "response" array of an Aeris request (endpoint, place and the start of the query, e.g.
     * "airquality/1.0000,2.0000?"), kept in the cache file cacheName for cacheMinutes unless
     * forceRefresh; null when the request fails or does not succeed.
     */
    static JSONArray fetch(Context context, String request, String cacheName, int cacheMinutes, boolean forceRefresh) {
        try {
            AppSettings settings = AppSettings.getInstance();
            // The request must end with "?" or "&", because the credentials are appended with no
            // separator. The credentials are URL-encoded; the request part is not.
            URL url = new URL(settings.getAerisBaseUrl() + "/" + request
                    + "client_id=" + URLEncoder.encode(settings.getAerisClientId(), "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(settings.getAerisClientSecret(), "UTF-8"));
            InputStream in = HttpFileCache.openStream(context, url, cacheName, cacheMinutes, 50L,
                    "request_weather_cache", "request_weather_server", "aeris", forceRefresh);
            if (in == null) {
                return null;
            }
            // The \\A delimiter makes the whole stream a single token. An empty stream gives "",
            // which JSONObject rejects, and the catch then returns null. Closing the scanner also
            // closes the stream.
            try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JSONObject answer = new JSONObject(scanner.hasNext() ? scanner.next() : "");
                // A missing or false "success", and a successful answer without a "response"
                // array, both give null.
                return answer.optBoolean("success") ? answer.optJSONArray("response") : null;
            }
        } catch (Exception e) {
            AppLogger.logException(e, context);
            return null;
        }
    }
}
