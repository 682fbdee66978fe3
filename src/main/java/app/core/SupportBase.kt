/*
 * Internal, open subclass of WeatherRepository that adds no members of its own.
 */
package app.core

internal open class SupportBase : WeatherRepository()
