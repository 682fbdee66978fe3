package app.core

/**
 * A minute-forecast request (MinuteForecastLoader): the saved location's index, and whether
 * records cached for it may be reused (false) or must be fetched again (true).
 */
data class ForecastRequest(
    val locationId: Int,
    val options: Boolean = false
)
