/*
 * Named interface for a ten-parameter Kotlin function type.
 */
package app.core

interface TenArgFunction<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, out R> : Function10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R>
