/*
 * A LockFreeQueue typed to hold ScheduledTask items; it adds no members of its own.
 */
package app.core

class TaskQueue : LockFreeQueue<ScheduledTask>() {
}
