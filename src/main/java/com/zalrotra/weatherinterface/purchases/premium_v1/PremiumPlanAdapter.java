/*
 * Binds one card per ProductDetails entry in list order, and gives every view holder the same
 * listener and colour provider. The list is kept as passed, not copied, so the caller must not
 * change it without notifying the adapter.
 */
package com.zalrotra.weatherinterface.purchases.premium_v1;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import app.core.ColorProvider;
import app.core.PremiumSubscriptionItemBinding;

/**
 * Lists the subscription plans of the premium screen as cards; a tap on a card starts its
 * purchase (PremiumPlanViewHolder).
 */
public final class PremiumPlanAdapter extends RecyclerView.Adapter<PremiumPlanViewHolder> {

    private final List<ProductDetails> plans;
    private final PlanListener listener;
    private final ColorProvider theme;

    public PremiumPlanAdapter(List<ProductDetails> plans, PlanListener listener, ColorProvider theme) {
        this.plans = plans;
        this.listener = listener;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @NonNull
    @Override
    public PremiumPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PremiumPlanViewHolder(listener, PremiumSubscriptionItemBinding.inflate(inflater, parent), theme);
    }

    @Override
    public void onBindViewHolder(@NonNull PremiumPlanViewHolder holder, int position) {
        // Binding replaces whatever plan a recycled holder showed before.
        holder.bind(plans.get(position));
    }

    /**
     * Marks who receives plan taps: the view holder hands them to PremiumSubscriptionActivity.
     */
    public interface PlanListener {
    }
}
