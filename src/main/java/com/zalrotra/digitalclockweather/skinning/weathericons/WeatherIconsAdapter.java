/*
 * Binds a list of ThemeItem objects to RecyclerView cards that preview weather-icon themes. Each
 * card takes one of three paths. A themeIndex below 20 shows bundled drawables. An installed
 * external theme loads four drawables by name from that theme's package. Any other theme shows a
 * preview image fetched with Glide. After that, the card whose numeric themeId equals
 * selectedTheme gets a selected badge. The overlay gets a click handler only when a listener has
 * been set, so setListener has to run before binding. The activity is held weakly, and every use
 * reads it through get().
 */
package com.zalrotra.digitalclockweather.skinning.weathericons;

import app.core.AppLogger;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.AppUtils;
import app.core.ClickDispatcher2;
import app.core.ExternalResources;
import app.core.ThemeItem;

public final class WeatherIconsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    private final List<ThemeItem> items;
    /**
     * Compared with the integer value of each theme's themeId during binding.
     */
    private final int selectedTheme;
    /**
     * Stays null until setListener is called. While it is null, binding attaches no click handler,
     * and dispatchThemeSelected would dereference null.
     */
    private ThemeListener listener;
    private final WeakReference<Activity> activity;

    WeatherIconsAdapter(WeakReference<Activity> activity, ArrayList<ThemeItem> items, int selectedTheme) {
        this.activity = activity;
        this.items = items;
        this.selectedTheme = selectedTheme;
    }

    /**
     * Hands the tapped theme to the listener (the selection screen).
     */
    public static void dispatchThemeSelected(WeatherIconsAdapter adapter, ThemeItem theme) {
        adapter.listener.onThemeSelected(theme);
    }

    /**
     * Builds the resource name as "wi_", then the padded icon number, then "_" and themeId. For
     * icon 30 and themeId "abc" that gives "wi_", padded 30, "_abc". The name is looked up in the
     * package named by theme.packageName.
     */
    private static Drawable createIconDrawable(Context ctx, int iconNumber, ThemeItem theme) {
        return ExternalResources.loadDrawable(ctx, "wi_" + AppLogger.padNumber(iconNumber) + "_" + theme.themeId, theme.packageName);
    }

    final void setListener(ThemeListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        // Installed themes get view type 0 and all others get 1. onCreateViewHolder inflates the
        // same row layout for both.
        return items.get(i).installed ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int aIndex) {
        // Only Resources.NotFoundException is caught, for example a drawable id or name that does
        // not exist. Other exceptions propagate to RecyclerView.
        try {
            // Holders of another class and positions past the end of the list are left unbound.
            if (holder != null && holder instanceof IconViewHolder && aIndex < items.size()) {

                ThemeItem theme = items.get(aIndex);
                if (theme != null) {
                    IconViewHolder viewHolder = (IconViewHolder) holder;

                    int iconNumber = theme.themeIndex;

                    // Recycled holders keep the visibility of their last binding, so every badge
                    // and icon is reset here before the branches decide what to show.
                    viewHolder.premiumImage.setVisibility(View.GONE);
                    viewHolder.selectedImage.setVisibility(View.GONE);
                    viewHolder.icon1.setVisibility(View.VISIBLE);
                    viewHolder.icon2.setVisibility(View.VISIBLE);
                    viewHolder.icon3.setVisibility(View.VISIBLE);
                    viewHolder.icon4.setVisibility(View.VISIBLE);

                    viewHolder.cardLayout.setBackgroundColor(theme.backgroundColor);
                    viewHolder.footerLayout.getBackground().setTint(Color.WHITE);

                    // Worked example: themeIndex 1 uses wi_32_01, wi_30_01, wi_12_01 and wi_14_01
                    // themselves. themeIndex 3 uses the ids two steps after each of them.
                    if (iconNumber < 20) {
                        // built-in themes use consecutive drawable ids per preview icon
                        viewHolder.icon1.setImageDrawable(BitmapUtils.getDrawable(R.drawable.wi_32_01 + iconNumber - 1, activity.get()));
                        viewHolder.icon2.setImageDrawable(BitmapUtils.getDrawable(R.drawable.wi_30_01 + iconNumber - 1, activity.get()));
                        viewHolder.icon3.setImageDrawable(BitmapUtils.getDrawable(R.drawable.wi_12_01 + iconNumber - 1, activity.get()));
                        viewHolder.icon4.setImageDrawable(BitmapUtils.getDrawable(R.drawable.wi_14_01 + iconNumber - 1, activity.get()));
                        viewHolder.thumbnail.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                    } else {
                        // Installed external themes use the same four icon numbers as the built-in
                        // branch, so every card previews the same four icons.
                        if (theme.installed) {
                            viewHolder.icon1.setImageDrawable(createIconDrawable(activity.get(), 32, theme));
                            viewHolder.icon2.setImageDrawable(createIconDrawable(activity.get(), 30, theme));
                            viewHolder.icon3.setImageDrawable(createIconDrawable(activity.get(), 12, theme));
                            viewHolder.icon4.setImageDrawable(createIconDrawable(activity.get(), 14, theme));
                            if (theme.premium) {
                                viewHolder.premiumImage.setVisibility(View.VISIBLE);
                            }
                            viewHolder.thumbnail.setVisibility(View.GONE);
                            viewHolder.selectedImage.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.GONE);
                        } else {
                            // A theme that is not installed cannot provide drawables. The icons
                            // are hidden, and the thumbnail shows with a progress bar.
                            viewHolder.icon1.setVisibility(View.GONE);
                            viewHolder.icon2.setVisibility(View.GONE);
                            viewHolder.icon3.setVisibility(View.GONE);
                            viewHolder.icon4.setVisibility(View.GONE);
                            viewHolder.thumbnail.setVisibility(View.VISIBLE);
                            viewHolder.selectedImage.setVisibility(View.GONE);
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            String imageUrl = theme.previewUrl;
                            // With a null previewUrl no load starts and the progress bar stays
                            // visible.
                            if (imageUrl != null) {
                                // Glide shows the bundled abp_01_prev drawable as a thumbnail
                                // request while the URL loads. Because into() only queues the
                                // request, the progress bar is hidden at once, not when the image
                                // arrives.
                                Glide.with(activity.get())
                                        .load(imageUrl)
                                        .thumbnail(
                                                Glide.with(activity.get()).load(R.drawable.abp_01_prev)
                                        )
                                        .into(viewHolder.thumbnail); // Image view id to store image loaded from glide

                                viewHolder.progressBar.setVisibility(View.GONE);
                            }
                        }
                        // This runs for installed and uninstalled external themes alike, so the
                        // premium badge also shows on themes that are not yet installed.
                        if (theme.premium) {
                            viewHolder.premiumImage.setVisibility(View.VISIBLE);
                            AppUtils.hasSubscription();
                        }
                    }
                    // Example: themeId "7" with selectedTheme 7 shows the badge. A non-numeric
                    // themeId throws inside parseInt, and the catch leaves the badge hidden.
                    viewHolder.selectedImage.setVisibility(View.GONE);
                    try {
                        if (Integer.parseInt(theme.themeId) == selectedTheme) {
                            viewHolder.selectedImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // ClickDispatcher2 receives this adapter, the bound theme and 0, so each click
                    // refers to the theme bound at this moment.
                    if (listener != null) {
                        ClickDispatcher2 clickListener =
                                new ClickDispatcher2(this, theme, 0);
                        viewHolder.clickOverlay.setOnClickListener(clickListener);
                    }

                    viewHolder.footerText.setText(theme.title);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating uses the weakly held activity.
        LayoutInflater inflater = LayoutInflater.from(activity.get());
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.weather_icons_rowlayout, parent, false);
            return new IconViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.weather_icons_rowlayout, parent, false);
            return new IconViewHolder(view);
        }
    }


    /**
     * Caches every view lookup once per inflated row, so binding never calls findViewById.
     */
    private static final class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        ImageView thumbnail;
        LinearLayout footerLayout;
        RelativeLayout clickOverlay;
        ImageView selectedImage;
        ImageView premiumImage;
        public TextView footerText;
        ConstraintLayout cardLayout;
        public ProgressBar progressBar;

        IconViewHolder(View itemView) {
            super(itemView);
            // The row itself is made clickable, but the click handler is attached to clickOverlay
            // during binding.
            itemView.setClickable(true);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            footerLayout = itemView.findViewById(R.id.footerLayout);
            clickOverlay = itemView.findViewById(R.id.clickOverlay);
            icon1 = itemView.findViewById(R.id.imgIcon1);
            icon2 = itemView.findViewById(R.id.imgIcon2);
            icon3 = itemView.findViewById(R.id.imgIcon3);
            icon4 = itemView.findViewById(R.id.imgIcon4);
            selectedImage = itemView.findViewById(R.id.imgSelected);
            premiumImage = itemView.findViewById(R.id.imgPremium);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            progressBar = itemView.findViewById(R.id.progressBar);
            footerText = itemView.findViewById(R.id.footerText);
        }
    }

    /**
     * Receives the ThemeItem that dispatchThemeSelected passes on.
     */
    public interface ThemeListener {
        void onThemeSelected(ThemeItem theme);
    }

}
