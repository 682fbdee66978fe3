/*
 * Dispatcher base that keeps a lazily created task queue and a packed use counter. Tasks go in
 * through enqueue and run one at a time through runNextTask, which getNextTime drives. Callers
 * pair incrementUseCount with decrementUseCount; once the count falls to zero or below after a
 * regular increment has been made, shutdown runs. limitedParallelism hands back this same
 * dispatcher after the check.
 */
package app.core

import kotlinx.coroutines.CoroutineDispatcher

internal abstract class EventLoop : CoroutineDispatcher() {
    open fun getNextTime(): Long {
        return if (runNextTask()) 0 else Long.MAX_VALUE
    }

    /**
     * Zero while tasks are queued, [Long.MAX_VALUE] otherwise.
     */
    protected open fun getNextQueueTime(): Long {
        val queue = queue ?: return Long.MAX_VALUE
        return if (queue.isEmpty) Long.MAX_VALUE else 0
    }

    open fun shutdown() {}
    private var queue: TaskQueue<kotlinx.coroutines.j<*>>? = null

    private var useCount: Long = 0 // Number of references in effect
    private var shutdownRequested = false

    // Unconfined uses are counted in the upper 32 bits
    fun incrementUseCount(
        unconfinedOnly: Boolean = false
    ) {
        // One unconfined use adds 2^32 and one regular use adds 1, so two regular uses plus one
        // unconfined use give 4294967298.
        useCount += if (unconfinedOnly) 4294967296L else 1L
        if (!unconfinedOnly) shutdownRequested = true
    }

    // count <= 0 && shutdownRequested -> running the final (shutdown) cleanup
    fun decrementUseCount(unconfinedOnly: Boolean = false) {
        useCount -= if (unconfinedOnly) 4294967296L else 1L
        if (useCount > 0L) return
        if (shutdownRequested) shutdown()
    }

    /**
     * True once any unconfined use is counted, because a single one already reaches 2^32.
     */
    val isUnconfinedLoopActive: Boolean get() = useCount >= 4294967296L

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        WeatherUtils2.checkParallelism(parallelism)
        return this
    }

    fun runNextTask(): Boolean {
        val ktQueue = queue ?: return false
        val task = ktQueue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    fun isQueueEmpty(): Boolean {
        val ktQueue = queue ?: return true
        return ktQueue.isEmpty
    }

    public fun enqueue(task: kotlinx.coroutines.j<*>) {
        val ktQueue = queue ?: TaskQueue<kotlinx.coroutines.j<*>>().also { queue = it }
        ktQueue.addLast(task)
    }
}
