/*
 * Publishes ad views keyed by position through a state flow, with calls to select or drop a
 * position.
 */
package app.core

import android.util.SparseArray
import android.view.View
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Loaded ad views by position.
 */
interface ViewCache {

    val views: MutableStateFlow<SparseArray<View>>

    fun setPosition(position: Int)

    fun removeView(position: Int)
}
