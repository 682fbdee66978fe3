/*
 * Base for schedulers that hands each delayed task to MainHandler; subclasses supply the thread.
 */
package app.core

abstract class AbstractScheduler : EventLoop() {
    protected abstract val thread: Thread?

    protected open fun schedule(delay: Long, message: EventLoopBase.Task2) {
        MainHandler.schedule(delay, message)
    }
}
