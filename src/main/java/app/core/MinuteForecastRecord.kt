/*
 * One forecast minute: its index, millisecond timestamp, condition, night flag, and rain and snow
 * as text.
 */
package app.core

data class MinuteForecastRecord(
        val index: Int,
        val timestampMillis: Long,
        val conditionId: Int,
        val isNight: Boolean,
        val precipitationRain: String,
        val precipitationSnow: String
)
