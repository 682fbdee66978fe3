/*
 * Adapts a list of WeatherBgTheme items to RecyclerView rows: a non-null item becomes a preview
 * card, and a null item after the first position becomes an ad row. A card is drawn in one of two
 * ways. An app skin is drawn from its own colours, gradient or drawable resource. A catalogue pack
 * (a dynamic module or an installed pack) is styled from the ThemeInfo entry with the same package
 * name from WeatherBackgroundsData, and its preview image is loaded with Glide. Installed state is
 * read only when the host activity is a WeatherBgSelectionActivity whose moduleChecker has been
 * set. Taps reach the Listener through the static onItemClick.
 */
package com.zalrotra.digitalclockweather.skinning.weatherbackgrounds;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalrotra.digitalclockweather.R;

import java.util.List;

import app.core.ActionClickListener;
import app.core.AdViewHolder;
import app.core.AdViewHolderFactory;
import app.core.AppLogger;
import app.core.AppUtils;
import app.core.ThemeInfo;
import app.core.TypefaceCache;
import app.core.ViewCache;
import app.core.WeatherBgTheme;

public final class WeatherBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<WeatherBgTheme> items;
    private final Activity activity;
    private final LifecycleOwner lifecycleOwner;
    /**
     * Passed only to the ad holder factory.
     */
    private final ViewCache themeProvider;
    /**
     * The card whose item id equals this value shows the selected icon.
     */
    private final int selectedId;

    /**
     * Null until setListener is called; onItemClick dereferences it.
     */
    private Listener listener;

    WeatherBgAdapter(LifecycleOwner lifecycleOwner, Activity activity, ViewCache themeProvider, List<WeatherBgTheme> items, int selectedId) {
        this.activity = activity;
        this.items = items;
        this.lifecycleOwner = lifecycleOwner;
        this.themeProvider = themeProvider;
        this.selectedId = selectedId;
    }

    /**
     * Told of the tapped background (the selection screen).
     */
    final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position > 0 && position < this.items.size()) {
            if (this.items.get(position) == null) {
                return 2;
            }
        }
        if (this.items.get(position).id < 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each visibility, colour and image below is set on every bind because recycled holders
        // keep whatever the previous item left on them.
        if (holder == null) {
            return;
        }

        if (holder instanceof CardViewHolder) {

            if (position < items.size()) {
                WeatherBgTheme item = this.items.get(position);

                if (item == null) {
                    return;
                }

                CardViewHolder cardHolder = (CardViewHolder) holder;
                cardHolder.footerText.setText(item.themeName);
                cardHolder.premiumIcon.setVisibility(View.GONE);
                // The thin font applies to the sample temperature overlay shown on app skins.
                cardHolder.tempText.setTypeface(TypefaceCache.loadTypeface(activity, "roboto-thin.ttf"));
                cardHolder.tempDegreeText.setTypeface(TypefaceCache.loadTypeface(activity, "roboto-thin.ttf"));

                // For a skin of the app (not a catalogue pack), the preview is drawn
                // from the item's own colors or drawable.
                if (!isInstalled(item) && !item.isDynamicModule()) {
                    cardHolder.progressBar.setVisibility(View.GONE);
                    cardHolder.headerLayout.setVisibility(View.GONE);
                    cardHolder.featuredIcon.setVisibility(View.GONE);
                    cardHolder.thumbnail.setBackgroundColor(Color.TRANSPARENT);
                    cardHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String type = item.backgroundType;
                    // A blank type, or one made only of "na", gives a solid fill. For example, "
                    // na " trims to "na", the "na" is removed leaving "", and the card is filled
                    // with primaryColor.
                    if (type.trim().replace("na", "").equals("")) {
                        int backColor = item.primaryColor;
                        // Clearing the bitmap removes any image a recycled holder still shows, so
                        // the background colour is visible.
                        cardHolder.thumbnail.setImageBitmap(null);
                        cardHolder.thumbnail.setBackgroundColor(backColor);
                    } else {
                        if (type.equals("gradient")) {
                            GradientDrawable d;
                            // A tertiaryColor of 0 means no middle stop. Otherwise the gradient
                            // runs from primary at the top, through tertiary, to secondary at the
                            // bottom.
                            if (item.tertiaryColor != 0) {
                                d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                        item.primaryColor, item.tertiaryColor, item.secondaryColor});
                            } else {
                                d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                                        item.primaryColor, item.secondaryColor});
                            }
                            d.setCornerRadius(0f);
                            cardHolder.thumbnail.setImageBitmap(null);
                            cardHolder.thumbnail.setBackground(d);
                        } else {
                            Uri uri = Uri.parse("android.resource://" + item.packageName + "/drawable/" + item.backgroundType);
                            Glide.with(activity).load(uri).into(cardHolder.thumbnail);
                        }

                    }
                } else {
                    cardHolder.headerLayout.setVisibility(View.VISIBLE);
                    // The bundled preview shows until a matching entry's image replaces it.
                    cardHolder.thumbnail.setImageResource(R.drawable.abp_01_prev);
                    String packageName = item.packageName;
                    ThemeInfo themeInfo = null;
                    try {
                        // The whole list is parsed again on each bind of such a card. The match is
                        // the first non-null entry whose package name equals the item's.
                        List list = WeatherBackgroundsData.loadBackgroundList();

                        if (list != null) {
                            for (Object o : list) {
                                if (o != null) {
                                    if (((ThemeInfo) o).getPackageName().equals(packageName)) {
                                        AppLogger.log(activity, "[wbg] [json] processing item");
                                        themeInfo = (ThemeInfo) o;
                                        break;
                                    }
                                }
                            }
                        } else {
                            AppLogger.log(activity, "[wbg] [json] list is null");
                        }
                    } catch (Exception e) {
                        // A failure leaves themeInfo null, so the card keeps its bundled preview.
                        e.printStackTrace();
                    }
                    // Without a match, the card keeps its layout colors and the bundled preview.
                    if (themeInfo != null) {
                        cardHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        cardHolder.cardLayout.setBackgroundColor(themeInfo.getBackColor());
                        cardHolder.headerLayout.setBackgroundColor(themeInfo.getHeaderBackColor());
                        cardHolder.headerText.setTextColor(themeInfo.getHeaderTextColor());
                        cardHolder.footerText.setBackgroundColor(themeInfo.getFooterBackColor());
                        cardHolder.footerText.setTextColor(themeInfo.getFooterTextColor());
                    }

                    String previewImage = themeInfo != null ? themeInfo.getPreviewImage() : null;

                    // With no preview URL, Glide is not called and the progress bar keeps whatever
                    // visibility it had.
                    if (previewImage != null) {
                        if (themeInfo != null) {
                            cardHolder.thumbnail.setBackgroundColor(themeInfo.getBackColor());
                            // The featured flag drives both the featured icon and the header text.
                            cardHolder.featuredIcon.setVisibility(themeInfo.isFeatured() ? View.VISIBLE : View.GONE);
                            cardHolder.headerText.setVisibility(themeInfo.isFeatured() ? View.VISIBLE : View.GONE);
                        }

                        // The bundled drawable is passed as a thumbnail request, so it shows while
                        // the preview URL loads.
                        Glide.with(activity)
                                .load(previewImage)
                                .thumbnail(Glide.with(activity)
                                        .load(R.drawable.abp_01_prev)
                                )
                                .into(cardHolder.thumbnail);

                        cardHolder.progressBar.setVisibility(View.GONE);
                    }
                }

                // One listener, built with this adapter and the item, serves all four tappable
                // views of the card.
                ActionClickListener clickListener = new ActionClickListener(this, item, 0);
                cardHolder.footerText.setOnClickListener(clickListener);
                cardHolder.thumbnail.setOnClickListener(clickListener);
                cardHolder.overlayLayout.setOnClickListener(clickListener);
                cardHolder.headerLayout.setOnClickListener(clickListener);

                // The overlay (a sample temperature) shows only on the app's own skins.
                if (item.isDynamicModule() || isInstalled(item)) {
                    cardHolder.overlayLayout.setVisibility(View.GONE);
                } else {
                    cardHolder.overlayLayout.setVisibility(View.VISIBLE);
                }
                // This overrides the header visibility set earlier in the bind. A catalogue pack
                // that is not installed ends with its header hidden.
                if (isInstalled(item)) {
                    cardHolder.headerLayout.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.headerLayout.setVisibility(View.GONE);
                }

                // The icon was reset to GONE earlier in the bind, so it ends up visible only for
                // premium items when there is no subscription.
                if (item.premium) {
                    cardHolder.premiumIcon.setVisibility(View.VISIBLE);
                    if (AppUtils.hasSubscription()) {
                        cardHolder.premiumIcon.setVisibility(View.GONE);
                    }
                }

                if (item.id == selectedId) {
                    cardHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.selectedIcon.setVisibility(View.GONE);
                }


            }
        } else if (holder instanceof AdViewHolder) {
            // Ad rows are bound by position only; the null item at that position is never read.
            AdViewHolder positionedHolder = (AdViewHolder) holder;
            positionedHolder.bind(position);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Types 1 and 0 inflate the same card layout, so a negative id changes only the view type
        // and not the card itself.
        switch (viewType) {
            case 2:
                // Type-2 holders are bound through AdViewHolder.bind rather than the card
                // logic.
                return AdViewHolderFactory.create(parent, themeProvider, lifecycleOwner);
            case 1:
                return new CardViewHolder(inflater.inflate(R.layout.weather_bg_card, parent, false));
            default:
                return new CardViewHolder(inflater.inflate(R.layout.weather_bg_card, parent, false));
        }
    }

    /**
     * Looks up the card's views once per inflated layout, so binds reuse the references instead of
     * searching the view tree again.
     */
    public final class CardViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout cardLayout;
        ConstraintLayout overlayLayout;
        ConstraintLayout headerLayout;
        TextView headerText;
        TextView tempText;
        TextView tempDegreeText;
        TextView footerText;
        ImageView thumbnail;
        ProgressBar progressBar;
        ImageView premiumIcon;
        ImageView selectedIcon;
        ImageView featuredIcon;

        CardViewHolder(View itemView) {
            super(itemView);
            // Marks the whole row clickable; taps are still handled only by the four views that
            // get the listener in onBindViewHolder.
            itemView.setClickable(true);

            this.cardLayout = itemView.findViewById(R.id.cardLayout);
            this.overlayLayout = itemView.findViewById(R.id.weatherDataOverlay);
            this.headerLayout = itemView.findViewById(R.id.header);
            this.headerText = itemView.findViewById(R.id.headerText);
            this.tempText = itemView.findViewById(R.id.temp);
            this.tempDegreeText = itemView.findViewById(R.id.tempDegree);
            this.footerText = itemView.findViewById(R.id.footerText);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.premiumIcon = itemView.findViewById(R.id.imgPremium);
            this.selectedIcon = itemView.findViewById(R.id.imgSelected);
            this.featuredIcon = itemView.findViewById(R.id.imgFeatured);
        }
    }

    /**
     * Static entry point that forwards the tapped item to the listener set through setListener.
     */
    public static void onItemClick(WeatherBgAdapter adapter, WeatherBgTheme data) {
        // Throws if no listener was set.
        adapter.listener.onItemClick(data);
    }

    /**
     * A catalogue pack whose module is on the device.
     */
    private boolean isInstalled(WeatherBgTheme item) {
        // Outside a WeatherBgSelectionActivity this is false for every item, so catalogue packs
        // are then drawn only through their dynamic-module flag.
        return activity instanceof WeatherBgSelectionActivity
                && item.isInstalled(((WeatherBgSelectionActivity) activity).moduleChecker);
    }

    /**
     * The selection screen implements this to receive the WeatherBgTheme of the tapped card.
     */
    public interface Listener {
        void onItemClick(WeatherBgTheme theme);
    }
}
