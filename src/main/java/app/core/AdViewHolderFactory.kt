package app.core

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner

/**
 * Makes the list rows that hold a native ad (the null slots of ad-carrying lists).
 */
object AdViewHolderFactory {

    @JvmStatic
    fun create(parent: ViewGroup, ads: ViewCache, lifecycleOwner: LifecycleOwner): AdViewHolder {
        val container = FrameLayout(parent.context)
        container.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return AdViewHolder(container, ads, lifecycleOwner)
    }
}
