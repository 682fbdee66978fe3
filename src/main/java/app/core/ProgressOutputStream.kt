/*
 * Discards written bytes and only counts them, crediting each count to the GraphRequest last
 * passed to onRequest. A RequestProgress is created on a request's first write and kept in
 * progressMap, so switching back to an earlier request resumes its tracker. Writes made before any
 * request is set are ignored, and they are not added to the processed total either.
 */
package app.core

import android.os.Handler
import com.facebook.GraphRequest
import java.io.OutputStream

class ProgressOutputStream(private val handler: Handler?) : OutputStream(), GraphRequestCallback {
    private val progressMap = HashMap<GraphRequest?, RequestProgress?>()
    private var currentRequest: GraphRequest? = null

    private var currentProgress: RequestProgress? = null

    private var processedBytes = 0

    override fun onRequest(request: GraphRequest?) {
        this.currentRequest = request
        // Looks up an existing tracker; null means a new one is created on the next write.
        this.currentProgress = if (request != null) progressMap[request] else null
    }

    fun addProgress(size: Long) {
        val request = this.currentRequest ?: return

        if (this.currentProgress == null) {
            this.currentProgress = RequestProgress(this.handler, request)
            progressMap.put(request, this.currentProgress)
        }

        this.currentProgress?.addProgress(size)

        // Running total across all requests; the Long size is narrowed to Int.
        processedBytes += size.toInt()
    }

    fun getProcessedBytes(): Int {
        return processedBytes
    }

    fun getProgressMap(): HashMap<GraphRequest?, RequestProgress?> {
        return progressMap
    }

    override fun write(i: Int) {
        this.addProgress(1)
    }

    override fun write(buffer: ByteArray) {
        this.addProgress(buffer.size.toLong())
    }

    /**
     * Only length is counted; offset and the buffer contents are not used.
     */
    override fun write(buffer: ByteArray, offset: Int, length: Int) {
        this.addProgress(length.toLong())
    }
}
