/*
 * Builds the UI dispatcher once, at initialization, from the highest-priority loaded provider, and
 * routes every failure to throwMissingMainDispatcher.
 */
package app.core

/**
 * Reads the system property, treating a missing value as true and any value other than a
 * case-insensitive true as false.
 */
@Suppress("unused")
private val nFastServiceLoader: Boolean =
   WeatherUtils3.getSystemProperty("kotlinx.coroutines.fast.service.loader")?.toBoolean() ?: true

/**
 * Loads the available dispatcher providers and creates the main dispatcher
 * from the one with the highest priority.
 */
@JvmField
val mainDispatcher: UiDispatcher = tryCreateDispatcher()

private fun tryCreateDispatcher(): UiDispatcher = try {
    val factories = ProviderLoader.loadProviders().asSequence().toList()
    // An empty provider list gives null here, which fails the MainDispatcherProvider check and
    // takes the throwing branch.
    val main = factories.maxByOrNull { it.loadPriority }

    if (main is MainDispatcherProvider) {
        val dispatcher = try {
            main.merge(factories)
        } catch (cause: Throwable) {
            main.title
            null
        }
        dispatcher ?: WeatherUtils2.throwMissingMainDispatcher()
    } else {
        WeatherUtils2.throwMissingMainDispatcher()
    }

} catch (e: Throwable) {
    WeatherUtils2.throwMissingMainDispatcher(e)

}
