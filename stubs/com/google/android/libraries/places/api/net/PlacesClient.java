// Stand-in for the Google Places SDK client (see api/Places.java): the two requests the app makes,
// each answered by the replacement server: GET <base>autocomplete?input=..&types=.. and
// <base>details?place_id=.., where <base> is Remote Config "app_places_base_url".
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A concrete class with a public constructor, whereas the Places SDK declares PlacesClient as an
 * interface.
 */
public class PlacesClient {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public PlacesClient() {
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            String query = "autocomplete?input=" + URLEncoder.encode(request.getQuery(), "UTF-8")
                    + (request.getTypeFilter() == null ? "" : "&types=" + request.getTypeFilter().name().toLowerCase());
            JSONArray items = get(query).getJSONArray("predictions");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject p = items.getJSONObject(i);
                predictions.add(new AutocompletePrediction(p.getString("place_id"), p.getString("primary_text"), p.getString("secondary_text")));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    /** Fails with the server's message for an unknown place id. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        // The request's field list is never read: every place comes back with id, name, address,
        // address components and coordinates. The Places SDK fills only the fields the request
        // names.
        return Tasks.call(EXECUTOR, () -> {
            JSONObject p = get("details?place_id=" + URLEncoder.encode(request.getPlaceId(), "UTF-8")).getJSONObject("result");
            JSONArray items = p.getJSONArray("address_components");
            List<AddressComponent> components = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject c = items.getJSONObject(i);
                List<String> types = new ArrayList<>();
                for (int t = 0; t < c.getJSONArray("types").length(); t++) {
                    types.add(c.getJSONArray("types").getString(t));
                }
                components.add(new AddressComponent(c.getString("long_name"), c.getString("short_name"), types));
            }
            JSONObject location = p.getJSONObject("location");
            return new FetchPlaceResponse(new Place(p.getString("place_id"), p.getString("name"), p.getString("formatted_address"),
                    new AddressComponents(components), new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
        });
    }

    private static JSONObject get(String pathAndQuery) throws IOException, org.json.JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                FirebaseRemoteConfig.getInstance().getString("app_places_base_url") + pathAndQuery).openConnection();
        try {
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
            if (status >= 400) {
                // Failures reach the task as IOException or JSONException, not as the SDK's
                // ApiException with a status code.
                throw new IOException(answer.optString("error_message", "HTTP " + status));
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }
}
