/*
 * Holds the views of the carousel premium screen as final, non-null references for the screen's
 * code to read. The generated subclass looks the views up in the inflated layout and hands them to
 * the constructor, which stores each one once. Nothing here observes data, so there are no bound
 * variables to refresh.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

/**
 * What the data-binding compiler generates for premium_carousel_content_view, the content of the
 * carousel premium screen: header panel with back button and titles, the feature carousel, trial
 * text, plan list with its progress bar, and the bottom panel with the restore and close buttons
 * and the subscription information. CarouselBinding, which DataBinderMapperImpl builds for the
 * layout, binds them.
 */
public abstract class BaseCarouselBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomPanel;
    @NonNull
    public final LinearLayout secondLayout;
    @NonNull
    public final LinearLayout headerPanel;
    @NonNull
    public final ViewPagerCarouselView carousel;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final ImageView secondImage;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView productList;
    /** Restores the purchases. */
    @NonNull
    public final TextView purchaseButton;
    @NonNull
    public final TextView closeButton;
    @NonNull
    public final TextView freeTrialText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView sixthText;

    /**
     * Parameters follow the field order; swapping two views of the same type, such as titleText
     * and infoText, would still compile and put text in the wrong place.
     */
    protected BaseCarouselBinding(Object bindingComponent, View root, LinearLayout bottomPanel,
            LinearLayout secondLayout, LinearLayout headerPanel, ViewPagerCarouselView carousel,
            ImageView backButton, ImageView secondImage, ProgressBar progressBar,
            RecyclerView productList, TextView purchaseButton, TextView closeButton,
            TextView freeTrialText, TextView titleText, TextView infoText, TextView subtitleText,
            TextView sixthText) {
        // The third argument is ViewDataBinding's count of observed local fields; 0 means this
        // binding watches none.
        super(bindingComponent, root, 0);
        this.bottomPanel = bottomPanel;
        this.secondLayout = secondLayout;
        this.headerPanel = headerPanel;
        this.carousel = carousel;
        this.backButton = backButton;
        this.secondImage = secondImage;
        this.progressBar = progressBar;
        this.productList = productList;
        this.purchaseButton = purchaseButton;
        this.closeButton = closeButton;
        this.freeTrialText = freeTrialText;
        this.titleText = titleText;
        this.infoText = infoText;
        this.subtitleText = subtitleText;
        this.sixthText = sixthText;
    }
}
