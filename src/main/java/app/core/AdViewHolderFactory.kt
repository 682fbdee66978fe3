/*
 * Inflates the native-ad row, wires it to the shared ViewCache and returns the holder.
 */
package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.zalrotra.digitalclockweather.R

/**
 * Makes the list rows that hold a native ad (the null slots of ad-carrying lists); the binding
 * follows the loader's ads while the lifecycle owner is started.
 */
object AdViewHolderFactory {

    @JvmStatic
    fun create(parent: ViewGroup, ads: ViewCache, lifecycleOwner: LifecycleOwner): AdViewHolder {
        val binding = DataBindingUtil.inflate<NativeAdBinding>(
            LayoutInflater.from(parent.context), R.layout.item_native_ad, parent, false)
        // A lifecycle owner lets the binding observe LiveData in its expressions, and the binding
        // stops observing when the owner stops.
        binding.lifecycleOwner = lifecycleOwner
        binding.setAdItem(ads)
        return AdViewHolder(binding, ads)
    }
}
