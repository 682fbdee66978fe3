/*
 * Fetches severe weather alerts for one location over HTTP, parses the JSON answer and maps each
 * alert's details to a ForecastData2 with title, headline and description. Every failure, whether
 * network, HTTP status, parse or an unsuccessful answer, is logged and turns into null, which
 * callers can tell apart from an empty list.
 */
package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Severe weather alerts for a location from the Aeris weather API (the provider behind the Remote
 * Config keys aeris_base_url, aeris_client_id, aeris_client_secret and enable_aeris_alerts).
 */
public final class AlertFetcher {

    /** Index of the location the alerts are for (the worker asks for location 0). */
    private final int locationIndex;

    public AlertFetcher(int locationIndex) {
        // Used only to label log lines.
        this.locationIndex = locationIndex;
    }

    /**
     * The alerts in force at the location, most important first; empty when there are none, and
     * null when they could not be fetched.
     */
    public List<ForecastData2> fetchAlerts(Context context, String clientId, WeatherData2 location) {
        if (location == null) {
            // No location, no request.
            return null;
        }
        HttpURLConnection connection = null;
        try {
            // Locale.US keeps a dot as the decimal separator; for example 52.52, 13.405 becomes
            // "52.5200,13.4050". The credentials are URL-encoded so reserved characters survive
            // the query string.
            String url = AppSettings.getInstance().getAerisBaseUrl() + "/alerts/" + String.format(Locale.US, "%.4f,%.4f", location.latitude, location.longitude)
                    + "?client_id=" + URLEncoder.encode(clientId, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(AppSettings.getInstance().getAerisClientSecret(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, which the catch turns into null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; the bytes are
                // gathered first and decoded as UTF-8 once, so multi-byte characters split across
                // reads stay intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            // A body without success true, including one that lacks the key, counts as a failure.
            if (!answer.optBoolean("success", false)) {
                AppLogger.log(context, "[alr] [sev] location " + locationIndex + ": " + answer.optString("error"));
                return null;
            }
            List<ForecastData2> alerts = new ArrayList<>();
            JSONArray items = answer.optJSONArray("response");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject details = items.getJSONObject(i).optJSONObject("details");
                // Entries without details are skipped; missing text fields become empty strings
                // through optString.
                if (details == null) {
                    continue;
                }
                ForecastData2 alert = new ForecastData2();
                alert.title = details.optString("type");
                alert.headline = details.optString("name");
                alert.description = details.optString("body");
                alerts.add(alert);
            }
            return alerts;
        } catch (Exception e) {
            AppLogger.logException(e, context);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
