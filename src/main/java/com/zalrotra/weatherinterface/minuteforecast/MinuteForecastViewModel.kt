/*
 * Loads once on creation and again on every load call, resetting records to null first so
 * observers show loading. The player's whole state is liveData's index: the tick flow emits once a
 * second without end, and nextValue gives the wrapped next index for the timer to write back.
 */
package com.zalrotra.weatherinterface.minuteforecast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ForecastRequest
import app.core.TaggedLogger
import app.core.MinuteForecastLoader
import app.core.MinuteForecastRecord
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * State of the minute forecast screen: the records of the location given by the screen's
 * "locationIndex" extra (loaded by MinuteForecastLoader), and the record the player is on
 * (liveData), which MinuteForecastStartTimer advances on every tick; and the background of the
 * condition given by the "conditionId" extra (MinuteForecastBinding2 draws it at the screen's size).
 */
class MinuteForecastViewModel(
    private val loader: MinuteForecastLoader,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A missing extra falls back to index 0.
     */
    val locationIndex: Int = savedStateHandle.get<Int>("locationIndex") ?: 0

    /** The records; null while loading, empty when the location has no minute forecast. */
    val records = MutableLiveData<List<MinuteForecastRecord>?>(null)

    /** Index (in records) of the record the player shows. */
    val liveData = MutableLiveData(0)

    /**
     * Null when the intent had no "conditionId".
     */
    val backgroundId = MutableLiveData<Int>(savedStateHandle.get<Int>("conditionId"))
    var backgroundWidth = 0
    var backgroundHeight = 0

    /** Night: the background is darkened. */
    var isHighlighted = false

    init {
        load(false)
    }

    fun load(reload: Boolean) {
        records.value = null
        viewModelScope.launch {
            // A loader failure is logged and becomes an empty list, so the screen shows its
            // no-data panel instead of loading forever.
            records.value = try {
                loader(ForecastRequest(locationIndex, reload))
            } catch (e: Exception) {
                TaggedLogger.tree.error("[mfc] loading failed: %s", e.toString())
                emptyList()
            }
        }
    }

    /** One tick per step of the player. */
    fun minuteForecastTicks(): Flow<Unit> = flow {
        // Never completes on its own; it stops only when the collecting coroutine is cancelled.
        while (true) {
            delay(TICK_MILLIS)
            emit(Unit)
        }
    }

    /** The record after the current one, back to the first after the last. */
    fun nextValue(): Int {
        val count = records.value?.size ?: 0
        // With 5 records and index 4, (4 + 1) % 5 = 0; with no records, or while loading, the
        // result is 0.
        return if (count == 0) 0 else ((liveData.value ?: 0) + 1) % count
    }

    companion object {
        const val TICK_MILLIS = 1000L
    }
}
