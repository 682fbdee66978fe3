/*
 * Abstract base that pairs HandlerBase's implementation with the Handler interface.
 */
package app.core

abstract class AbstractHandler : HandlerBase(), Handler
