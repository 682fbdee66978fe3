package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

/**
 * The content of the carousel premium screen: header panel with back button and titles, the
 * feature carousel, trial text, plan list with its progress bar, the restore and user agreement
 * links and the subscription information. Every view is required.
 */
public final class PremiumLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final View headerPanel;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ViewPagerCarouselView carousel;
    @NonNull
    public final TextView freeTrialText;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView productList;
    @NonNull
    public final TextView purchaseButton;
    @NonNull
    public final TextView closeButton;
    @NonNull
    public final TextView infoText;

    private PremiumLayoutBinding(View rootView, View headerPanel, ImageView backButton, TextView titleText,
                                 TextView subtitleText, ViewPagerCarouselView carousel, TextView freeTrialText,
                                 ProgressBar progressBar, RecyclerView productList, TextView purchaseButton,
                                 TextView closeButton, TextView infoText) {
        this.rootView = rootView;
        this.headerPanel = headerPanel;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.carousel = carousel;
        this.freeTrialText = freeTrialText;
        this.progressBar = progressBar;
        this.productList = productList;
        this.purchaseButton = purchaseButton;
        this.closeButton = closeButton;
        this.infoText = infoText;
    }

    private static <T extends View> T require(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public static PremiumLayoutBinding bind(@NonNull View root) {
        return new PremiumLayoutBinding(root,
                require(root, R.id.headerPanel),
                require(root, R.id.backButton),
                require(root, R.id.titleText),
                require(root, R.id.subtitleText),
                require(root, R.id.carousel),
                require(root, R.id.freeTrialText),
                require(root, R.id.progressBar),
                require(root, R.id.productList),
                require(root, R.id.purchaseButton),
                require(root, R.id.closeButton),
                require(root, R.id.infoText));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
