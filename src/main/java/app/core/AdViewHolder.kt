package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A list row showing the native ad loaded for its position (ViewCache). While none is loaded
 * the row is empty and takes no space.
 */
class AdViewHolder(
    private val container: FrameLayout,
    private val ads: ViewCache,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.ViewHolder(container) {

    private var job: Job? = null

    fun bind(position: Int) {
        ads.setPosition(position)
        job?.cancel()
        job = lifecycleOwner.lifecycleScope.launch {
            ads.views.collect { views -> show(views.get(position)) }
        }
    }

    private fun show(ad: View?) {
        container.removeAllViews()
        if (ad == null) {
            container.visibility = View.GONE
            return
        }
        (ad.parent as? ViewGroup)?.removeView(ad)
        container.addView(ad)
        container.visibility = View.VISIBLE
    }
}
