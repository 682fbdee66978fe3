/*
 * Fetches URLs through one process-wide OkHttp client backed by a 20 MiB disk cache. openStream
 * attaches its analytics keys, force flag and allowed age to the request as a tag map, where the
 * two CacheInterceptor instances can read them, and then hands the body stream to the caller.
 * Instances come only from getInstance.
 */
package app.core

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The OkHttp-cache way of HttpFileCache (Remote Config use_retrofit): answers are kept in OkHttp's
 * HTTP cache (cache/http_cache) instead of named files. CacheInterceptor mode 1 sets the allowed
 * age per request (and serves stored copies when offline), mode 0 logs whether the answer came
 * from the cache or the server.
 */
class HttpCacheClient private constructor(private val context: Context) {

    /**
     * Interceptors run in the order they are added, so the mode 0 interceptor sees the response
     * only after mode 1 has handled it.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .cache(Cache(File(context.cacheDir, "http_cache"), 20L * 1024 * 1024))
        .addInterceptor(CacheInterceptor(context, 0))
        .addInterceptor(CacheInterceptor(context, 1))
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Same contract as HttpFileCache.fetchWithFileCache: the body stream, or null when the request
     * fails. fileName only names the request in the log; forceNetworkFetch revalidates with the
     * server.
     */
    fun openStream(
        url: String,
        fileName: String,
        cacheDurationMinutes: Long,
        cachedAnalyticsKey: String,
        networkAnalyticsKey: String,
        containerId: String,
        forceNetworkFetch: Boolean,
        headerName: String,
        headerValue: String
    ): InputStream? {
        val tag = HashMap<String, Any>()
        tag["ga_category"] = "ca_network"
        tag["ga_action_cache"] = cachedAnalyticsKey
        tag["ga_action_server"] = networkAnalyticsKey
        tag["ga_value"] = containerId
        tag["forceGet"] = forceNetworkFetch
        tag["cacheFileAgeInMinutes"] = cacheDurationMinutes
        // An interceptor reads this map back with request.tag(HashMap::class.java).
        val builder = Request.Builder().url(url).tag(HashMap::class.java, tag)
        if (headerName.isNotEmpty() && headerValue.isNotEmpty()) {
            builder.header(headerName, headerValue)
        }
        return try {
            val response = client.newCall(builder.build()).execute()
            // The caller must close the returned stream. A failed status closes the response here
            // and yields null, and so does a successful response without a body.
            if (response.isSuccessful) {
                response.body?.byteStream()
            } else {
                response.close()
                null
            }
        } catch (e: IOException) {
            AppLogger.log(context, "[http] Error getting http stream ($fileName), " + e.message)
            null
        }
    }

    companion object {
        @Volatile
        private var instance: HttpCacheClient? = null

        @JvmStatic
        fun getInstance(context: Context): HttpCacheClient {
            // The volatile field and the second check under the lock keep two threads from
            // building two clients. Keeping the application context means the singleton holds no
            // activity.
            return instance ?: synchronized(this) {
                instance ?: HttpCacheClient(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
