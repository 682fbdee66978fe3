/*
 * Holds one premium-feature row and fills its icon, title and title color from a ListItem and a
 * ColorProvider.
 */
package com.zalrotra.weatherinterface.purchases.premium_v2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ColorProvider;
import app.core.ListItem;
import app.core.PremiumFeatureItemBinding;

public final class PremiumFeatureViewHolder extends RecyclerView.ViewHolder {
    private final PremiumFeatureItemBinding binding;
    private final ColorProvider colorProvider;

    PremiumFeatureViewHolder(@NonNull PremiumFeatureItemBinding binding, ColorProvider colorProvider) {
        super(binding.getRoot());
        this.binding = binding;
        this.colorProvider = colorProvider;
    }

    /**
     * Runs on every bind and asks colorProvider for the text color each time, so a recycled row
     * gets the color afresh.
     */
    final void bind(ListItem listItem) {
        binding.icon.setImageResource(listItem.iconResId);
        binding.title.setText(listItem.title);
        binding.title.setTextColor(colorProvider.getTextColor());

    }
}
