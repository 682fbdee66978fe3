/*
 * Turns a latitude and longitude into at most one Address by calling a reverse-geocoding web
 * service through a file cache and parsing its JSON reply. fetchAddresses builds the request from
 * stored settings, fetchBody reads the response text, and parseAddresses picks one result and maps
 * its fields onto the Address. Calls are serialized on a shared lock. A failure returns null,
 * while a reply with no usable result gives an empty list.
 */
package app.core;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReverseGeocoder {
    private static final Object LOCK = new Object();

    static ArrayList<Address> fetchAddresses(Context context, double latitude, double longitude) {
        synchronized (LOCK) {
            String apiKey = AppSettings.getInstance().getTruewayApiKey();
            String urlBase = AppSettings.getInstance().getTruewayBaseUrl();
            // Locale.ENGLISH keeps a dot as the decimal separator. %f prints six decimals, so
            // 48.8566, 2.3522 appends location=48.856600,2.352200 to the base URL.
            String requestUrlString = String.format(Locale.ENGLISH, urlBase + "location=%1$f,%2$f", latitude, longitude);

            try {
                URL requestUrl = new URL(requestUrlString);
                StringBuilder responseText = fetchBody(context, requestUrl, apiKey, latitude, longitude);
                if (responseText == null) {
                    return null;
                } else {
                    JSONObject jsonObject = new JSONObject(responseText.toString());
                    return ReverseGeocoder.parseAddresses(jsonObject, latitude, longitude);
                }
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    private static StringBuilder fetchBody(Context context, URL url, String apiKey, double latitude, double longitude) {
        StringBuilder sb = new StringBuilder();

        try {
            // The key is sent as the X-RapidAPI-Key header. The cache entry is named by
            // buildCacheName, so coordinates that round alike share one cached reply.
            InputStream inputStream = HttpFileCache.fetchWithFileCache(context, url, "X-RapidAPI-Key", apiKey,
                    buildCacheName(latitude, longitude), -1L, 500L,
                    "reverse_geocoder_cache", "reverse_geocoder_server", "trueway", false);

            // The body is decoded with the platform default charset.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            char[] buff = new char[1024 * 4];
            int read;
            // Reads in chunks of 4096 chars until the end of the stream.
            while ((read = inputStreamReader.read(buff)) != -1) {
                sb.append(buff, 0, read);
            }

            inputStream.close();
            inputStreamReader.close();

            return sb;
        } catch (MalformedURLException e) {
            AppLogger.logError(context, "[wea] Error processing request");
            return null;
        } catch (IOException e) {
            AppLogger.logError(context, "[wea] Error connecting to server");
            return null;
        }
    }

    private static ArrayList<Address> parseAddresses(JSONObject jsonObject, double latitude, double longitude) throws JSONException {
        ArrayList<Address> results = new ArrayList<>();

        // A reply without results is a valid empty answer, not a failure.
        if (!jsonObject.has("results")) {
            return results;
        }

        JSONObject addressObject = null;
        JSONArray addressArray = jsonObject.getJSONArray("results");
        try {
            if (addressArray != null && addressArray.length() > 0) {
                // Prefer a street address, then anything that is not a building, then the first result.
                for (int i=0; i<addressArray.length(); i++) {
                    JSONObject addressJSONItem = addressArray.getJSONObject(i);
                    if (addressJSONItem.has("type") && addressJSONItem.getString("type").equals("street_address")) {
                        addressObject = addressJSONItem;
                        break;
                    }
                }
                if (addressObject == null) {
                    // Entries without a type field are passed over by both loops and can be chosen
                    // only by the index-0 fallback.
                    for (int i=0; i<addressArray.length(); i++) {
                        JSONObject addressJSONItem = addressArray.getJSONObject(i);
                        if (addressJSONItem.has("type") && !addressJSONItem.getString("type").equals("building")) {
                            addressObject = addressJSONItem;
                            break;
                        }
                    }
                }
                if (addressObject == null) {
                    addressObject = addressArray.getJSONObject(0);
                }
            }
        } catch (JSONException e) {
            // A malformed entry abandons the selection, so the method returns the empty list.
            e.printStackTrace();
            addressObject = null;
        }

        if (addressObject == null) {
            return results;
        }

        // The Address gets the coordinates of the request, not a position taken from the reply.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);

        // address takes precedence over street for the first address line.
        if (addressObject.has("address")) {
            address.setAddressLine(0, addressObject.getString("address"));
        } else if (addressObject.has("street")) {
            address.setAddressLine(0, addressObject.getString("street"));
        }

        if (addressObject.has("locality")) {
            address.setLocality(addressObject.getString("locality"));
        } else if (addressObject.has("sublocality")) {
            address.setLocality(addressObject.getString("sublocality"));
        } else if (addressObject.has("area")) {
            address.setLocality(addressObject.getString("area"));
        } else if (addressObject.has("region")) {
            address.setLocality(addressObject.getString("region"));
        } else if (addressObject.has("neighborhood")) {
            address.setLocality(addressObject.getString("neighborhood"));
        } else if (addressObject.has("street")) {
            address.setLocality(addressObject.getString("street"));
        }
        // The sub-admin area always mirrors the chosen locality, which stays null when none of the
        // locality keys is present.
        address.setSubAdminArea(address.getLocality());

        if (addressObject.has("region")) {
            address.setAdminArea(addressObject.getString("region"));
        } else if (addressObject.has("county")) {
            address.setAdminArea(addressObject.getString("county"));
        }

        if (addressObject.has("country")) {
            address.setCountryName(addressObject.getString("country"));
        }

        if (addressObject.has("postal_code")) {
            address.setPostalCode(addressObject.getString("postal_code"));
        }

        // An admin area equal to the country name is blanked, so the country appears only once.
        if (address.getAdminArea() != null && address.getAdminArea().equals(address.getCountryName())) {
            address.setAdminArea("");
        }

        results.add(address);
        return results;
    }

    private static String buildCacheName(double latitude, double longitude) {
        // Rounds to three decimals (half-even) with the default locale's symbols. 48.8566, 2.3522
        // gives 48.857-2.352.twf, and a negative value keeps its minus sign, e.g. -33.8688 becomes
        // -33.869.
        DecimalFormat df = new DecimalFormat("0.000");
        String name = df.format(latitude) + "-" + df.format(longitude);
        return name + ".twf";
    }}
