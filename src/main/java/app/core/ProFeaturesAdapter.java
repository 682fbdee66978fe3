/*
 * Lists premium features in a RecyclerView: the constructor builds the list of titled icons once
 * from resources, leaving out entries gated on upgrade status, OS version or the Aeris setting,
 * and the binding methods inflate one row per item and fill it by position.
 */
package app.core;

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

public final class ProFeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<ListItem> items;

    ProFeaturesAdapter(Activity activity) {
        Resources res = activity.getResources();

        items = new ArrayList<>();

        if (AppUtils.needsUpgrade()) {
            items.add(new ListItem(res.getString(R.string.no_ads), R.drawable.ic_pf_no_ads));
        }
        // Animated backgrounds are offered only on API 22 (Lollipop MR1) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            items.add(new ListItem(res.getString(R.string.animated_weather_backgrounds), R.drawable.ic_pf_backgrounds));
        }
        items.add(new ListItem(res.getString(R.string.animated_weather_map), R.drawable.ic_pf_map));
        items.add(new ListItem(res.getString(R.string.premium_icons), R.drawable.ic_pf_premium_icons));
        // Air quality and more-features share this setting, so with Aeris disabled the list holds
        // two to four rows (map and premium icons always, plus no-ads and backgrounds when their
        // checks pass) and four to six with it enabled.
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            items.add(new ListItem(res.getString(R.string.aqi_air_quality), R.drawable.ic_pf_air_quality));
        }
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            items.add(new ListItem(res.getString(R.string.more_features), R.drawable.ic_pf_custom_layout));
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only creates ItemViewHolder, so in this adapter every row passes this
        // check and gets bound.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PremiumFeatureItemBinding itemBinding = PremiumFeatureItemBinding.inflate(inflater, parent);
        return new ItemViewHolder(itemBinding);
    }
}
