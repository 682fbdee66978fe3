/*
 * Shows premium features in a RecyclerView. The constructor builds the list once and filters it by
 * upgrade need, platform level and whether the Aeris API is enabled, then stores it with the
 * ColorProvider. onCreateViewHolder inflates a PremiumFeatureItemBinding into a
 * PremiumFeatureViewHolder that shares that provider. onBindViewHolder hands that holder the item
 * at each position. Nothing changes the list after construction, so getItemCount stays fixed.
 */
package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.digitalclockweather.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppUtils;
import app.core.ColorProvider;
import app.core.ListItem;
import app.core.AppSettings;
import app.core.PremiumFeatureItemBinding;

public final class PremiumFeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ListItem> items;
    private ColorProvider colorProvider;

    PremiumFeaturesAdapter(Activity context, ColorProvider colorProvider) {
        Resources resources = context.getResources();

        // Insertion order is display order. Three entries are unconditional, so the list holds
        // between 3 and 9 items. For example, with no upgrade needed, API 22 or higher and Aeris
        // disabled, the rows are backgrounds, map, premium icons and premium backgrounds, four in
        // all.
        items = new ArrayList<>();

        // no ads
        if (AppUtils.needsUpgrade()) {
            items.add(new ListItem(resources.getString(R.string.no_ads), R.drawable.ic_pf_no_ads));
        }

        // backgrounds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            items.add(new ListItem(resources.getString(R.string.animated_weather_backgrounds), R.drawable.ic_pf_backgrounds));
        }

        // weather map
        items.add(new ListItem(resources.getString(R.string.animated_weather_map), R.drawable.ic_pf_map));

        // expandable notification
        if (AppUtils.needsUpgrade()) {
            items.add(new ListItem(resources.getString(R.string.expandable_notification), R.drawable.ic_pf_more_features));
        }

        // premium icons
        items.add(new ListItem(resources.getString(R.string.premium_icons), R.drawable.ic_pf_premium_icons));

        // premium backgrounds
        items.add(new ListItem(resources.getString(R.string.premium_backgrounds), R.drawable.ic_pf_premium_backgrounds));

        // aqi
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            items.add(new ListItem(resources.getString(R.string.aqi_air_quality), R.drawable.ic_pf_air_quality));
        }

        // hurricane tracker
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            items.add(new ListItem(resources.getString(R.string.hurricane_tracker), R.drawable.ic_pf_hurricane_tracker));
        }

        // custom layout
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            items.add(new ListItem(resources.getString(R.string.subs_customizable_layout), R.drawable.ic_pf_custom_layout));
        }

        this.items = items;
        this.colorProvider = colorProvider;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates PremiumFeatureViewHolder, so this check passes for
        // holders made here, and viewType is ignored.
        if (holder instanceof PremiumFeatureViewHolder) {
            PremiumFeatureViewHolder premiumFeatureViewHolder
                    = (PremiumFeatureViewHolder) holder;
            premiumFeatureViewHolder.bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new PremiumFeatureViewHolder(PremiumFeatureItemBinding.inflate(inflater, parent), colorProvider);
    }

}
