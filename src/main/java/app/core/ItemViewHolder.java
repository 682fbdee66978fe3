/*
 * Holds a premium-feature list row's view binding and fills its icon and title from a ListItem
 * each time bind is called.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    private final PremiumFeatureItemBinding binding;

    ItemViewHolder(@NonNull final PremiumFeatureItemBinding binding) {
        super(binding.getRootLayout());
        this.binding = binding;
    }

    /**
     * Uses the item's icon resource id and title on the cached binding; no view lookups happen
     * here.
     */
    final void bind(final ListItem item) {
        binding.icon.setImageResource(item.iconResId);
        binding.title.setText(item.title);
    }
}
