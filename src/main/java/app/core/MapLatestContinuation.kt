/*
 * Applies the transform to one value and emits its result to the collector.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun <T, R> mapLatestEmit(collector: FlowCollector<R>, latestValue: T, transform: suspend (T) -> R) =
    collector.emit(transform(latestValue))
