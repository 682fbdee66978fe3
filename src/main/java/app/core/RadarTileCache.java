/*
 * Downloads radar data and tiles over HTTP and keeps them in a disk cache that initCache opens
 * into the static diskCache field. getTile serves a cached entry while its file is fresh and
 * otherwise goes through fetchTile, which streams the download from downloadTo straight into a
 * cache editor. fetchRadarJson refreshes the shared auth token on a schedule, fetches the radar
 * entry under a fixed key and parses it as JSON. A separate static map records tile URLs by zoom
 * level and tileKey, and postForm sends URL-encoded form posts.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class RadarTileCache {
    /**
     * Null until initCache succeeds; getTile, fetchTile and fetchRadarJson dereference it, so
     * initCache has to run first.
     */
    public static DiskCache diskCache;
    /**
     * Zoom level mapped to tileKey strings mapped to URLs; TreeMaps keep both levels iterating in
     * key order, and getTileUrls hands out this same map.
     */
    private static TreeMap<Integer, TreeMap<String, String>> tileUrls = new TreeMap<>();

    public static void putTileUrl(int z, int x, int y, String url) {
        // The inner map is created on the first URL for a zoom level; a repeated z, x, y replaces
        // the earlier URL.
        if (tileUrls.containsKey(z)) {
            tileUrls.get(z).put(tileKey(x, y), url);
        } else {
            TreeMap<String, String> m = new TreeMap<>();
            m.put(tileKey(x, y), url);
            tileUrls.put(z, m);
        }
    }

    private static void cleanExpiredCache(Context ctx) {
        // With no stored time the -1 default makes the gap span nearly the whole epoch in minutes.
        long lastUse = PrefsManager.getInstance().readLong(ctx, "dlc_last_use_millis", -1);
        long nowMillis = Calendar.getInstance().getTimeInMillis();
        long minutes = ((nowMillis - lastUse) / 1000) / 60;
        // E.g. last use at 10:00, now 10:45 and a period of 30 gives 45 > 30, so the folder's
        // files are deleted.
        if (minutes > AppSettings.getInstance().getRadarTileCachingPeriod()) {
            try {
                File dirToDelete = new File(getCacheDir(ctx));
                if (dirToDelete.isDirectory()) {
                    // Only direct entries are removed; File.delete returns false without error for
                    // a non-empty subfolder.
                    for (String str : dirToDelete.list()) {
                        new File(dirToDelete, str).delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Written whether or not anything was deleted, so the period counts from the latest call
        // rather than the last clearing.
        PrefsManager.getInstance().writeLong(ctx, "dlc_last_use_millis", nowMillis);
    }

    private static DiskCache.CacheEntry fetchTile(Context context, String cacheKey, String url) {
        try {
            // Returns null without downloading when edit yields no editor.
            DiskCache.CacheEditor editor = diskCache.edit(cacheKey);
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream();
                // The download writes into the editor's stream, so commit happens only after a
                // complete copy and abort discards a partial or failed one.
                if (downloadTo(context, url, outputStream)) {
                    editor.commit();
                    DiskCache.CacheEntry entry = diskCache.get(cacheKey);
                    if (entry != null) {
                        return entry;
                    }
                } else {
                    editor.abort();
                }
            }
            // Reached only on the paths that return no entry.
            diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean downloadTo(Context ctx, String url, OutputStream outputStream) {
        // Logged before each attempt, whether or not the download succeeds.
        WidgetHelper.getInstance(ctx).logStringEventAsync(ctx, "ca_network", "radar_tile_server", "radar");
        HttpURLConnection connection = null;
        try {
            URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();
            // The shared token is sent as the whole header value and only when it is non-empty.
            if (!TextUtils.isEmpty(WeatherApiUrls.token)) {
                connection.setRequestProperty("Authorization", WeatherApiUrls.token);
            }
            connection.connect();
            // A 401 returns false before any bytes are written; other error codes make
            // getInputStream throw, which the catch turns into false.
            if (connection.getResponseCode() == 401) {
                return false;
            }
            InputStream inputStream = connection.getInputStream();
            WeatherRepository.copyStream(inputStream, outputStream);
            inputStream.close();
            return true;
        } catch (IOException e) {
            Object[] noArgs = new Object[0];
            TaggedLogger.tree.error("[rad] download error", noArgs);
            return false;
        } finally {
            // Runs on every path, including the early 401 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Returns the cached entry while its file is younger than the given number of minutes, else downloads it again.
    public static DiskCache.CacheEntry getTile(Context context, URL url, long serviceType, String cacheKey) throws IOException {
        try {
            String cacheDirPath = getCacheDir(context)
                    + File.separator;
            // The file path checked below: asterisks stripped from the key, the rest URL-encoded
            // in UTF-8, plus a .0 suffix; e.g. key "a*b" gives <cache dir>/ab.0.
            String cacheFilename = new File(cacheDirPath).getAbsolutePath() + File.separator
                    + URLEncoder.encode(cacheKey.replace("*", ""), "UTF-8") + ".0";
            if (cacheFilename.trim().equals("")) {
                return null;
            } else {
                DiskCache.CacheEntry val1 = diskCache.get(cacheKey);
                File oldName = new File(cacheFilename);
                // A missing entry, a missing file or a stale file each lead to a fresh download.
                if (val1 != null) {
                    if (oldName.exists()) {
                        Date creationDate = new Date(oldName.lastModified());
                        Date now = new Date(System.currentTimeMillis());
                        // Whole minutes since the file's last-modified time, truncated; with a
                        // limit of 10, a file written 9 minutes 59 seconds ago gives 9 and is
                        // served, while one 10 minutes old is downloaded again.
                        int minutes = (int) ((now.getTime() - creationDate.getTime()) / 60000);
                        if (minutes < serviceType) {
                            WidgetHelper.getInstance(context).logStringEventAsync(context, "ca_network", "radar_tile_cache", "radar");
                            return val1;
                        } else {
                            return fetchTile(context, cacheKey, url.toString());
                        }
                    } else {
                        return fetchTile(context, cacheKey, url.toString());
                    }
                } else {
                    return fetchTile(context, cacheKey, url.toString());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getCacheDir(Context context) {
        // Needs external storage: getExternalFilesDir returns null when it is unavailable, and the
        // call then throws NullPointerException.
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "cache";
    }

    public static TreeMap<Integer, TreeMap<String, String>> getTileUrls() {
        return tileUrls;
    }

    private static String buildQuery(HashMap<String, String> hashMap) throws UnsupportedEncodingException {
        // Joins entries as key=value pairs split by &, URL-encoding both sides in UTF-8 in HashMap
        // iteration order; e.g. {q: "a b"} gives "q=a+b", and an empty map gives "".
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        Iterator<Map.Entry<String, String>> it = hashMap.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(next.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(next.getValue(), "UTF-8"));
        }

        return sb.toString();
    }

    /**
     * Refreshes the auth token when more than 120 minutes have passed since the stored time, or
     * when no time is stored (-1). The time is written at each refresh, so the 120 minutes count
     * from the last refresh.
     */
    public static JSONObject fetchRadarJson(Context context, String url) {
        try {
            DiskCache.CacheEntry tile;
            JSONObject json;
            // One fixed key, so every radar fetch reuses or replaces the same cache entry.
            String cacheKey = md5("radar");
            long lastTokenGet = PrefsManager.getInstance().readLong(context, "token_last_get__millis", -1);
            long nowMillis = Calendar.getInstance().getTimeInMillis();
            if ((nowMillis - lastTokenGet) / 1000 / 60 > 120) {
                WeatherApiUrls.refreshAuthToken();
                PrefsManager.getInstance().writeLong(context, "token_last_get__millis", nowMillis);
            }
            // Served from the cache while the file is younger than 10 minutes.
            tile = getTile(context, new URL(url), 10, cacheKey);
            // Also called when tile is null; readJson then returns null through its catch, so the
            // method returns null.
            json = readJson(tile);
            if (tile != null) {
                tile.close();
            }
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Pads single-digit coordinates with a leading zero (values of exactly 10 are not padded on either side).
    public static String tileKey(int x, int y) {
        // Traced: (3,4) gives "03,04", (3,12) gives "03,12" and (12,3) gives "12,03", but when one
        // coordinate is exactly 10 the other is left unpadded, so (5,10) gives "5,10" and (10,5)
        // gives "10,5".
        String tileX = (x >= 10 || y <= 10) ? (x <= 10 || y >= 10) ? (x >= 10 || y >= 10) ? x + "," + y : "0" + x + ",0" + y : x + ",0" + y : "0" + x + "," + y;
        return tileX;
    }

    public static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // Uses the platform default charset for the string's bytes.
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 255 turns a negative byte into 0 to 255; one hex digit gets a
                // leading zero, e.g. 0x0a becomes "0a", so the result is 32 lowercase characters.
                String hex = Integer.toHexString(b & 255);
                if (hex.length() == 1) {
                    hexBuilder.append('0');
                }
                hexBuilder.append(hex);
            }
            return hexBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal hashCode when MD5 is not available.
            return String.valueOf(str.hashCode());
        }
    }

    public static void initCache(Context context) {
        try {
            // Expired files are deleted before the cache is opened over the folder.
            cleanExpiredCache(context);
            String cacheDirPath = getCacheDir(context)
                    + File.separator;
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Stays 1 when the package lookup fails; the code is passed to DiskCache.open along
            // with the folder.
            int appVersionCode = 1;
            try {
                appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            diskCache = DiskCache.open(cacheDir, appVersionCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String postForm(String url, HashMap<String, String> form) {
        // Returns this empty string on any non-200 response or any exception.
        String result = "";
        BufferedReader reader;
        String line;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            writer.write(buildQuery(form));
            writer.flush();
            writer.close();
            outputStream.close();
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, so the returned body loses its line
                    // breaks.
                    result += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject readJson(DiskCache.CacheEntry diskCacheEntry) {
        InputStream inputStream;
        BufferedReader reader;
        StringBuilder sb;
        String line;
        try {
            // A null entry throws here and, like malformed JSON, is caught and turns into a null
            // result.
            inputStream = diskCacheEntry.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            sb = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // The newline is added back after each line so the tokenizer sees the original
                // line breaks.
                sb.append("\n");
            }

            JSONTokener tokener = new JSONTokener(sb.toString());
            return new JSONObject(tokener);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
