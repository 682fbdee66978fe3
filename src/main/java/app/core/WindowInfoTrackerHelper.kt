package app.core

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator

/**
 * A helper object to provide access to the
 * [androidx.window.layout.WindowInfoTracker].
 */
object WindowInfoTrackerHelper {

    /**
     * @see WindowInfoTracker.getOrCreate
     */
    @JvmStatic
    fun getWindowInfoTracker(context: Context): WindowInfoTracker {
        return WindowInfoTracker.getOrCreate(context)
    }

    /**
     * Overrides the [WindowInfoTrackerDecorator] of the [WindowInfoTracker].
     *
     * @see WindowInfoTracker.overrideDecorator
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @JvmStatic
    fun setDecorator(decorator: WindowInfoTrackerDecorator) {
        // This decorator wraps trackers returned by later getOrCreate calls, until
        // resetWindowInfoTracker is called.
        WindowInfoTracker.overrideDecorator(decorator)
    }

    /**
     * Resets the [WindowInfoTracker].
     * @see WindowInfoTracker.reset
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @JvmStatic
    fun resetWindowInfoTracker() {
        // Removes any decorator set through setDecorator.
        WindowInfoTracker.reset()
    }
}
