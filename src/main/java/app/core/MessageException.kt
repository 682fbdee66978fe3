/*
 * Application exception that carries only a message string.
 */
package app.core

class MessageException(message: String) : AppException(message)
