/*
 * An OkHttp interceptor whose behavior is fixed by mode. Mode 0 passes the request through
 * unchanged and afterwards logs an analytics event whose fields come from a HashMap tag on the
 * request. Any other mode reads cache settings from that same tag and rewrites the request's
 * Cache-Control header before proceeding.
 */
package app.core

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CacheInterceptor(private val context: Context, val mode: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        when (mode) {
            0 -> {
                val cause = chain.request().tag(HashMap::class.java)

                val response = chain.proceed(chain.request())

                // A missing tag or key becomes the string "null" here, because toString is called
                // on the nullable lookup result.
                val category = (cause?.get("ga_category")).toString()
                val actionCache = (cause?.get("ga_action_cache")).toString()
                val label = (cause?.get("ga_value")).toString()
                val actionServer = (cause?.get("ga_action_server")).toString()

                // Only a pure cache hit logs the cache action. A conditional request revalidated
                // over the network has both responses set, so it logs the server action.
                if (response.networkResponse == null && response.cacheResponse != null) {
                    WidgetHelper.getInstance(context).logStringEventAsync(context, category, actionCache, label)
                } else {
                    WidgetHelper.getInstance(context).logStringEventAsync(context, category, actionServer, label)
                }

                return response
            }
            else -> {
                val cause = chain.request().tag(HashMap::class.java)

                val forceGet = cause?.get("forceGet") as Boolean

                // Without this entry the age is 180 minutes, which gives 10800 seconds below.
                val age = cause?.get("cacheFileAgeInMinutes") as Long? ?: 180L

                val ageSeconds = age * 60

                AppLogger.log(context, "[wpd] [net] [off-int] CPM ---> $age, force=$forceGet")

                val request = chain.request()
                val cachedRequest: Request
                cachedRequest = if (ConnectivityUtils.isNetworkConnected(context)) {
                    // Online, forceGet sets max-age=0, so any cached copy counts as stale and the
                    // network is used. Otherwise a copy up to ageSeconds old may be served.
                    val maxAge = if (forceGet) 0 else ageSeconds
                    request.newBuilder()
                        .header("Cache-Control", "public, max-age=$maxAge")
                        .build()
                } else {
                    // Offline, only the cache may answer, and it may serve a copy up to ageSeconds
                    // past its freshness. With nothing usable, OkHttp answers 504 instead of
                    // calling the network.
                    request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=$ageSeconds")
                        .build()
                }
                return chain.proceed(cachedRequest)
            }
        }
    }
}
