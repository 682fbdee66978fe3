/*
 * The three HTTP request methods the code can choose from.
 */
package app.core

enum class HttpMethod { GET, POST, DELETE }
