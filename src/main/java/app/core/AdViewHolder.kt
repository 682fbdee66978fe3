/*
 * A ViewHolder that rebinds one native-ad row each time the list shows it at a position.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView

/**
 * A list row showing the native ad loaded for its position (ViewCache), bound by the
 * item_native_ad binding. While none is loaded the row is empty and takes no space.
 */
class AdViewHolder(
    private val binding: NativeAdBinding,
    private val ads: ViewCache
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(position: Int) {
        ads.setPosition(position)
        binding.setAdPosition(position)
        // Applies the binding now rather than on the next frame, so a recycled row shows its new
        // position at once.
        binding.executePendingBindings()
    }
}
