package app.core

import android.util.SparseArray
import android.view.View
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Empty [ViewCache], does nothing, doesn't save anything into cache.
 */
class ViewStateHolder : ViewCache {

    /**
     * setPosition and removeView do nothing, so observers only ever see this initial empty
     * SparseArray.
     */
    override val views = MutableStateFlow(SparseArray<View>())

    override fun setPosition(position: Int) {
        // do nothing
    }

    override fun removeView(position: Int) {
        // do nothing
    }
}
