package app.core

import kotlinx.coroutines.internal.a
import kotlinx.coroutines.s

/**
 * Conditional operation on [queue] that proceeds only while the state of [job] is still [expected].
 */
class ConditionalRemoveOp(
    queue: a,
    private val job: s,
    private val expected: Any?
) : a.a_2(queue) {
    /**
     * Returning null lets the operation proceed. The check uses identity, so any state change
     * fails it, even a change to an equal object.
     */
    override fun c(affected: Any?): ConditionMarker? =
        if (job.S() === expected) null else WeatherUtils3.conditionFalse
}
