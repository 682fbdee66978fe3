package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import app.core.ClickHandler2;
import app.core.ColorProvider;
import app.core.PremiumSubscriptionItemBinding;

/**
 * Lists the subscription plans that can be purchased.
 */
public final class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. Click positions index straight into this list.
     */
    private final List<ProductDetails> plans;
    private final PlanSelectionListener listener;
    private final ColorProvider settings;

    /**
     * Public Constructor
     *
     * @param plans    The list of product details of the plans to buy.
     * @param listener The listener of the selected plan.
     * @param settings The colors used by the plan items.
     */
    public PlanAdapter(
            List<ProductDetails> plans,
            PlanSelectionListener listener,
            ColorProvider settings) {
        this.plans = plans;
        this.listener = listener;
        this.settings = settings;
    }

    /**
     * The listener must be a PremiumSubscriptionTableActivity, otherwise the cast throws.
     */
    public static void onPlanClicked(
            PlanAdapter viewHolder, int position) {
        ((PremiumSubscriptionTableActivity) viewHolder.listener).startPurchase(viewHolder.plans.get(position));
    }

    @Override
    public final int getItemCount() {
        return plans.size();
    }

    /**
     * Binds a plan to its holder and makes the item clickable.
     *
     * @param holder   The holder to update
     * @param position The position of the holder
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                       int position) {
        // onCreateViewHolder only creates PlanTableViewHolder, so this check always passes here.
        if (holder instanceof PlanTableViewHolder) {
            PlanTableViewHolder plansHolder =
                    (PlanTableViewHolder) holder;
            plansHolder.bind(plans.get(position));
            // The position is captured at bind time. A card that moves needs rebinding to purchase
            // the right plan.
            holder.itemView.setOnClickListener(
                new ClickHandler2(position, 1, this)
            );
        }
    }

    /**
     * Creates a PlanTableViewHolder when the recycler needs a view holder.
     *
     * @param parent   The view parent.
     * @param viewType The type of view.
     * @return PlanTableViewHolder which is of type RecyclerView.ViewHolder.
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PlanTableViewHolder(
                PremiumSubscriptionItemBinding.inflate(
                        inflater, parent),
                settings);
    }

    /**
     * Has no methods. It only marks who receives plan clicks.
     */
    public interface PlanSelectionListener {
    }
}
