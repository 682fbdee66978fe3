/*
 * Internal open subclass of WeatherRepository that adds no members.
 */
package app.core

internal open class DefaultBase: WeatherRepository() {

}
