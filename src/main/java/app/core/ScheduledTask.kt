/*
 * Runnable base with two public JVM fields: dejaVu, defaulting to 0, and timestamp, defaulting to
 * TaskDefaults.defaultContext.
 */
package app.core

abstract class ScheduledTask(@JvmField var dejaVu: Long = 0L, @JvmField var timestamp: TaskContext = TaskDefaults.defaultContext) : Runnable
