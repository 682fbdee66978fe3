/*
 * Turns an HTTP callback into a resume of the wrapped continuation. A successful response resumes
 * with its body, an unsuccessful one with an HttpResponseException around it, and a call failure
 * with the thrown error.
 */
package app.core

class CallbackContinuation<T> internal constructor(private val continuation: kotlinx.coroutines.f<T>) : TileCallback<T> {
    override fun onResponse(call: HttpCall<T>, response: ApiResponse<T>) {
        if (response.isSuccessful) {
            continuation.resumeWith(Result.success(response.body))
        } else {
            continuation.resumeWith(Result.failure(HttpResponseException(response)))
        }
    }

    override fun onFailure(call: HttpCall<T>, t: Throwable) {
        continuation.resumeWith(Result.failure(t))
    }
}
