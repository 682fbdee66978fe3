package app.core

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Each operation retries on the current segment; a frozen or unusable segment is replaced with its
 * next by CAS.
 */
open class LockFreeQueue<E> {
    companion object {
        private val curUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur")
    }

    @Volatile
    private var _cur: Any? = Segment<E>(8, false)

    fun addLast(element: E): Boolean {
        while (true) { // lock-free loop on cur
            val cur = this._cur as Segment<E>
            when (cur.tryAddLast(element)) {
                0 -> return true // added
                2 -> return false // closed
                // A failed CAS means another thread already advanced _cur; the loop rereads it
                // either way.
                1 -> curUpdater.compareAndSet(this, cur, cur.next()) // frozen, move on to the next segment
            }
        }
    }

    fun close() {
        while (true) { // lock-free loop on cur
            val cur = this._cur as Segment<E>
            if (cur.close()) return
            curUpdater.compareAndSet(this, cur, cur.next())
        }
    }

    /**
     * Counts only the current segment.
     */
    fun size(): Int = (this._cur as Segment<E>).size()

    fun removeFirstOrNull(): E? {
        while (true) { // lock-free loop on cur
            val cur = this._cur as Segment<E>
            val result = cur.removeFirstOrNull()
            // EMPTY is a marker, not an element, so a stored null is still returned.
            if (result !== Segment.EMPTY) @Suppress("UNCHECKED_CAST") return result as E?
            // this segment cannot serve the call, move on to the next one
            curUpdater.compareAndSet(this, cur, cur.next())
        }
    }
}
