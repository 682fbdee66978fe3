/*
 * Downloads a URL over HTTP and keeps a copy in a named file in the app cache directory. It
 * returns a stream over either a fresh-enough cached copy or the newly written file.
 * fetchWithFileCache cleans the name and may hand the whole job to HttpCacheClient when the
 * Retrofit setting is on. Otherwise it checks the copy's age and size, then falls back to
 * openHttpStream, which uses one lazily built OkHttp client. getCachePeriod separately reads cache
 * periods from settings.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpFileCache {
    private static OkHttpClient client;

    /**
     * The empty header name and value mean no extra header is sent. The last argument lands in
     * forceNetworkFetch, so passing true skips the cached copy and downloads again.
     */
    public static InputStream openStream(Context context, URL url, String cacheFilePath, long cacheDurationMinutes, long expectedFileSize, String cachedAnalyticsEvent, String networkAnalyticsEvent, String containerId, boolean useCachedFile) throws IOException {
        return fetchWithFileCache(context, url, "", "", cacheFilePath, cacheDurationMinutes, expectedFileSize, cachedAnalyticsEvent, networkAnalyticsEvent, containerId, useCachedFile);
    }

    /**
     * Returns null when the download fails or the file can't be written. Any stream it returns
     * belongs to the caller, who must close it.
     */
    public static InputStream fetchWithFileCache(Context context, URL url, String headerName, String headerValue, String fileName, long cacheDurationMinutes, long expectedFileSize, String cachedAnalyticsKey, String networkAnalyticsKey, String containerId, boolean forceNetworkFetch) throws IOException {
        // Each of \ / : * ? " < > | becomes '-', so "weather/2:day" becomes "weather-2-day".
        String sanitizedFileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "-");
        // A blank name after cleaning leaves nowhere to cache, so the request goes straight to the
        // network with no analytics event.
        if (sanitizedFileName.trim().equals("")) {
            AppLogger.log(context, "[http] no name specified, exit...");
            return openHttpStream(context, url, headerName, headerValue);
        }

        // When this setting is on, the whole fetch, including caching and analytics, is delegated
        // and none of the code below runs.
        if (AppSettings.getInstance().isRetrofitEnabled()) {
            return HttpCacheClient
                    .getInstance(context)
                    .openStream(url.toString(), sanitizedFileName, cacheDurationMinutes, cachedAnalyticsKey, networkAnalyticsKey, containerId, forceNetworkFetch, headerName, headerValue);
        }

        // Create cache directory
        String cacheDirPath = AppLogger.getCachePath(context) + "/";
        // A failure to create the directory is ignored; a later open or write of the file then
        // fails and is handled there.
        try {
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } catch (Exception ignored) {
        }

        String cachedFilePath = cacheDirPath + sanitizedFileName;
        File cachedFile = new File(cachedFilePath);

        // Decide whether to reuse cached file or download a new one
        boolean useCache = false;
        if (!forceNetworkFetch && cachedFile.exists()) {
            Date lastModifiedDate = new Date(cachedFile.lastModified());
            // Milliseconds are divided down to whole minutes and truncated, so a file written
            // 150,000 ms ago counts as 2 minutes old.
            long minutesSinceLastModified = (int) ((System.currentTimeMillis() - lastModifiedDate.getTime()) / (60 * 1000));
            // A positive period means the file can expire. For example, a period of 120 and an age
            // of 30 gives 30 < 120, so the cache is used.
            if (cacheDurationMinutes > 0) {
                // A negative age means the file's timestamp lies in the future. Setting the age to
                // the period makes the check fail and forces a download.
                if (minutesSinceLastModified < 0) {
                    minutesSinceLastModified = cacheDurationMinutes;
                }
                useCache = minutesSinceLastModified < cacheDurationMinutes;
            } else {
                useCache = true;
            }
            // The file must also be strictly larger than expectedFileSize. With 0, an empty file
            // is fetched again, and a file of exactly the expected size is never reused.
            useCache = useCache && cachedFile.length() > expectedFileSize;
        }

        if (useCache) {
            try {
                AppLogger.log(context, "[http] returning cached file.");
                FileInputStream fileInputStream = new FileInputStream(cachedFilePath);
                WidgetHelper.getInstance(context).logStringEventAsync(context, "ca_network", cachedAnalyticsKey, containerId);
                return fileInputStream;
            } catch (Exception e) {
                AppLogger.log(context, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
            }
        }

        // Download and stream the new file if cache is missing, expired, or force refresh is true
        WidgetHelper.getInstance(context).logStringEventAsync(context, "ca_network", networkAnalyticsKey, containerId);

        // The network event was logged before this request, so it counts every attempt, even one
        // whose download then fails.
        InputStream httpStream = openHttpStream(context, url, headerName, headerValue);
        if (httpStream != null) {
            FileOutputStream fileOutputStream = null;
            boolean fileCacheSuccess = true;
            try {
                // Opening with FileOutputStream truncates any existing copy, so an expired file is
                // overwritten in place.
                fileOutputStream = new FileOutputStream(cachedFilePath);
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = httpStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                AppLogger.log(context, e.getMessage());
                // A partly written file is removed so the next call does not reuse it.
                fileCacheSuccess = false;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                cachedFile.delete();
            }

            if (fileCacheSuccess) {
                httpStream.close();
                // The caller gets a new stream over the saved file, because the network body has
                // already been used up by the copy.
                return new FileInputStream(cachedFilePath);
            } else {
                AppLogger.log(context, "[http] error saving file.");
                httpStream.close();
                // Returns null rather than throwing when the save fails, even though the body was
                // fetched.
                return null;
            }
        }
        // Reached when openHttpStream returned null, that is, after a failed or unsuccessful
        // request.
        return null;
    }

    private static InputStream openHttpStream(Context context, URL url, String headerName, String headerValue) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // A header is added only when both its name and its value are non-empty.
        if (!headerName.isEmpty() && !headerValue.isEmpty()) {
            requestBuilder.header(headerName, headerValue);
        }
        Request request = requestBuilder.build();

        try {
            Response response = getClient().newCall(request).execute();
            // On success the body stream is returned still open. In fetchWithFileCache it is
            // closed after the copy.
            if (response.isSuccessful() && response.body() != null) {
                return response.body().byteStream();
            } else {
                // An unsuccessful response is closed here so its connection is released, and the
                // caller sees null.
                response.body().close();
                response.close();
            }
        } catch (IOException e) {
            // Network errors are logged and returned as null instead of thrown, so
            // fetchWithFileCache treats them like an unsuccessful response.
            AppLogger.log(context, "[http] Error getting http stream, " + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Cache period from remote config. Location 0 prefers the manual-refresh period, then the
     * premium or normal key with 120. Other locations use the extra key with 200.
     */
    public static int getCachePeriod(int locationIndex, boolean isPremiumUser, int providerId, boolean isManualRefresh) {
        if (locationIndex == 0) {
            AppSettings remoteConfigManager = AppSettings.getInstance();
            if (isManualRefresh) {
                return remoteConfigManager.getManualWeatherRefreshPeriod();
            } else if (isPremiumUser) {
                return remoteConfigManager.getPrefixedDelay(providerId, 120, "weather_cache_period_premium");
            } else {
                return remoteConfigManager.getPrefixedDelay(providerId, 120, "weather_cache_period");
            }
        } else {
            return AppSettings.getInstance().getPrefixedDelay(providerId, 200, "weather_cache_period_extra");
        }
    }

    private static OkHttpClient getClient() {
        // The client is built on first use and then reused, so all requests share its connection
        // pool, timeouts and connection specs.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectionSpecs(Arrays.asList(
                    ConnectionSpec.CLEARTEXT,
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS));
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }
}
