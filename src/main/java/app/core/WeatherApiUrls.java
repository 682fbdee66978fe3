/*
 * Builds URLs for the radar API: a capabilities URL whose format arguments are the coordinates,
 * the user name and a daily MD5 hash of the date and API key, and tile URLs by zoom, x, y, layer
 * and time. The static token holds the authorization string from /authorize/token. It is fetched
 * lazily on the first capabilities request or forced through refreshAuthToken.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.zalrotra.digitalclockweather.R;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherApiUrls {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Holds token_type and access_token joined by a space. It is empty until the first fetch and
     * null after a JSON error.
     */
    public static String token = "";

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; for example, 63 gives "3F",
     * and -1 masks to 255, giving "FF".
     */
    private static String toHex(byte[] bytes) {
        char[] chars = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            int position = i * 2;
            char[] digits = HEX_DIGITS;
            chars[position] = digits[value >>> 4];
            chars[position + 1] = digits[value & 15];
        }
        return new String(chars);
    }

    public static String buildCapabilitiesUrl(Context context, double latitude, double longitude) {
        // TextUtils.isEmpty is true for both null and "", so a failed earlier fetch is retried
        // here.
        if (TextUtils.isEmpty(token)) {
            token = fetchAuthToken();
        }
        String url = AppSettings.getInstance().getNewForecaRadarBaseUrl() + "/api/v1/capabilities";
        Locale locale = Locale.getDefault();
        Object[] args = new Object[4];
        args[0] = latitude;
        args[1] = longitude;
        args[2] = context.getString(R.string.forecaRadarUserName);
        // The date in yyyyMMdd comes before the API key, so the hash changes each calendar day in
        // the default time zone.
        String hashSource = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + AppSettings.getInstance().getForecaRadarApiKey();
        String hash;
        try {
            // The 16-byte MD5 digest becomes 32 hex characters, lowercased because toHex emits
            // uppercase.
            hash = toHex(MessageDigest.getInstance("MD5").digest(hashSource.getBytes("UTF-8"))).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A digest or encoding failure gives an empty hash argument instead of stopping the
            // build.
            hash = "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            hash = "";
        }
        args[3] = hash;
        return String.format(locale, url, args);
    }

    public static String getTileUrl(int x, int y, int zoom, String layer, String time) {
        // Path segments follow the order zoom, x, y, layer, time, not the parameter order; for
        // example, x=3, y=5, zoom=4 gives .../tile/4/3/5/layer/time.
        return String.format(Locale.getDefault(), AppSettings.getInstance().getNewForecaRadarBaseUrl() + "/api/v1/image/tile/%s/%s/%s/%s/%s", new Object[]{Integer.valueOf(zoom), Integer.valueOf(x), Integer.valueOf(y), layer, time});
    }

    private static String fetchAuthToken() {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("user", AppSettings.getInstance().getNewForecaRadarApiUser());
            hashMap.put("password", AppSettings.getInstance().getNewForecaRadarApiPass());
            String response = RadarTileCache.postForm(AppSettings.getInstance().getNewForecaRadarBaseUrl() + "/authorize/token", hashMap);
            JSONObject jsonObject = new JSONObject(response);
            return jsonObject.getString("token_type") + " " + jsonObject.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void refreshAuthToken() {
        // Always refetches, unlike the lazy fetch in buildCapabilitiesUrl.
        token = fetchAuthToken();
    }
}
