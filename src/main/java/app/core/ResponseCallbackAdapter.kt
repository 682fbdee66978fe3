/*
 * Bridges a callback into a suspended caller: a failure resumes the continuation with the thrown
 * error, and a response resumes it with the response value.
 */
package app.core

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.f
import app.core.da

internal class ResponseCallbackAdapter(continuation: f<ApiResponse<Any>>) : TileCallback<Any> {

    val continuation: da<ApiResponse<Any>> = continuation

    override fun onFailure(call: HttpCall<Any>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: HttpCall<Any>, response: ApiResponse<Any>) {
        continuation.resume(response)
    }

}
