/*
 * Reverse-geocodes a coordinate over HTTP. getAddresses builds the URL from the configured base
 * URL and key, then reads the body through HttpFileCache, which keeps a file named after the
 * rounded coordinate. parse maps the JSON onto one Address. Every failure, from a bad URL to
 * malformed JSON, ends in a logged null.
 */
package app.core;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * LocationIQ reverse geocoding (Remote Config app_location_iq_base_url and app_location_iq_key): the
 * address at a coordinate, as one Address. The answer is a JSON object with display_name and an
 * "address" object (house_number, road, city/town/village, county, state, postcode, country,
 * country_code).
 */
public final class LiquidLocationProvider {
    private LiquidLocationProvider() {
    }

    /**
     * One address, or null when the request or the answer fails (for instance without a base URL).
     */
    public static List<Address> getAddresses(Context context, double latitude, double longitude) {
        try {
            // Locale.ENGLISH keeps the dot as the decimal separator, and %f prints six decimals,
            // so 48.1374 becomes 48.137400. "key=" is appended directly, so the base URL must
            // already end where a query parameter can follow.
            String url = String.format(Locale.ENGLISH,
                    AppSettings.getInstance().getLocationIqBaseUrl() + "key=%1$s&lat=%2$f&lon=%3$f",
                    AppSettings.getInstance().getLocationIqKey(), latitude, longitude);
            // The file name rounds to three decimals: 48.13743, 11.57549 gives
            // "48.137,11.575.lir", so nearby points share one cached answer.
            InputStream input = HttpFileCache.openStream(context, new URL(url),
                    String.format(Locale.ENGLISH, "%1$.3f,%2$.3f.lir", latitude, longitude),
                    AppSettings.getInstance().getGeocoderCacheMinutes(), 20,
                    "reverse_geocoder_cache", "reverse_geocoder_server", "liq", false);
            if (input == null) {
                return null;
            }
            StringBuilder body = new StringBuilder();
            // Closing the reader also closes the stream. With no charset given, the platform
            // default decodes the body.
            try (InputStreamReader reader = new InputStreamReader(input)) {
                char[] buf = new char[1024];
                int n;
                while ((n = reader.read(buf)) != -1) {
                    body.append(buf, 0, n);
                }
            }
            return parse(new JSONObject(body.toString()), latitude, longitude);
        } catch (Exception e) {
            AppLogger.log(context, "[loc] [geo] [liq] reverse error, " + e.getMessage());
            return null;
        }
    }

    private static List<Address> parse(JSONObject answer, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        // optDouble also parses a numeric string, and it falls back to the requested coordinate
        // when the value is not a number.
        address.setLatitude(answer.has("lat") ? answer.optDouble("lat", latitude) : latitude);
        address.setLongitude(answer.has("lon") ? answer.optDouble("lon", longitude) : longitude);
        address.setAddressLine(0, answer.optString("display_name", ""));
        JSONObject parts = answer.optJSONObject("address");
        if (parts != null) {
            address.setSubThoroughfare(parts.optString("house_number", null));
            address.setThoroughfare(parts.optString("road", null));
            // Nested fallbacks: city, else town, else village, else null.
            String locality = parts.optString("city", parts.optString("town", parts.optString("village", null)));
            address.setLocality(locality);
            address.setSubAdminArea(parts.optString("county", null));
            address.setAdminArea(parts.optString("state", null));
            address.setPostalCode(parts.optString("postcode", null));
            address.setCountryName(parts.optString("country", null));
            String countryCode = parts.optString("country_code", null);
            // The root locale turns "de" into "DE" whatever the device language.
            address.setCountryCode(countryCode == null ? null : countryCode.toUpperCase(Locale.ROOT));
        }
        List<Address> result = new ArrayList<>();
        result.add(address);
        return result;
    }
}
