/*
 * Builds one instance lazily from the first argument, using double-checked locking. Later
 * arguments are ignored, and the creator is dropped afterwards.
 */
package app.core

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var value: T? = null

    fun getInstance(arg: A): T {
        value?.let { return it }
        return synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                creator = null
            }
        }
    }
}
