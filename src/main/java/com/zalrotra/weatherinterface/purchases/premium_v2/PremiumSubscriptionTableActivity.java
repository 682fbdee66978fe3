package com.zalrotra.weatherinterface.purchases.premium_v2;

import app.core.SubscriptionManager2;
import app.core.AppLogger;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.PurchaseManager;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BaseActivity;
import app.core.BillingManager;
import app.core.ClickDispatcher;
import app.core.ClickHandler;
import app.core.ColorProvider;
import app.core.PremiumClickListener;
import app.core.PurchaseStateListener;
import app.core.PurchasesPremiumTableBinding;
import app.core.WidgetHelper;

/**
 * Premium screen with a feature list and plan cards. Owning any known premium product ends it,
 * either by finishing or by restarting at the forecast screen.
 */
public class PremiumSubscriptionTableActivity extends BaseActivity
        implements PurchaseStateListener, ProductDetailsResponseListener,
        PlanAdapter.PlanSelectionListener {

    public static final int DEFAULT_POSITION = 0;
    BillingManager billingManager;
    PurchaseManager purchaseManager;
    private PurchasesPremiumTableBinding binding;
    private ColorProvider settings;
    private String sourceAction = "";
    /**
     * Set only by startPurchase and cleared by the first matching purchase. Completion events
     * therefore log once per purchase started on this screen.
     */
    private boolean purchasePending = false;

    /**
     * Replaces the plan adapter on every call.
     */
    public static void applyPlans(
            PremiumSubscriptionTableActivity activity,
            List<ProductDetails> plans) {
        PlanAdapter adapter = new PlanAdapter(plans, activity, activity.settings);
        activity.binding.headerBinding.plansList.setAdapter(adapter);
    }

    public static void setupLayoutManager(PremiumSubscriptionTableActivity activity) {
        activity.binding.headerBinding.plansList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Back and this path both return RESULT_OK with the launching intent.
     */
    public static void finishWithResult(PremiumSubscriptionTableActivity activity) {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    /**
     * Creates a new BillingManager on each call, separate from the billingManager field that
     * onDestroy ends.
     */
    public static void startBilling(PremiumSubscriptionTableActivity activity) {
        activity.binding.headerBinding.progressBar.setVisibility(View.VISIBLE);
        new BillingManager(activity, activity).queryPurchases();
    }

    static void onBackPressedFinish(PremiumSubscriptionTableActivity activity) {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back always finishes with RESULT_OK, never cancelled.
        getOnBackPressedDispatcher().addCallback(
                this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        onBackPressedFinish(PremiumSubscriptionTableActivity.this);
                    }
                });


        // The binding and settings must exist before setContentView and before every view and
        // color setup below.
        binding = PurchasesPremiumTableBinding.inflate(getLayoutInflater());
        settings = ApplicationUtilities.getWeatherData(this);
        // Without a subscription_style in Remote Config there is no style: the default colours.
        if (settings == null) {
            settings = new ColorProvider();
        }
        setContentView(binding.getRoot());

        // set up the features list
        binding.headerBinding.featuresList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        binding.headerBinding.featuresList.setAdapter(new PremiumFeaturesAdapter(this, settings));

        // get the background and display it
        String backgroundUrl = settings.getBackgroundImageUrl();
        // With no background URL, the bundled ic_radar_ani drawable is shown instead.
        if (!TextUtils.isEmpty(backgroundUrl)) {
            RequestBuilder<Drawable> thumbnailFull = Glide
                    .with(this)
                    .load(backgroundUrl)
                    .centerCrop();
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
            transitionOptions.transition(new DrawableCrossFadeFactory.Builder().build());
            thumbnailFull
                    .transition(transitionOptions)
                    .into(binding.headerBinding.backgroundImage);
        } else {
            Glide
                    .with(this)
                    .load(R.drawable.ic_radar_ani)
                    .into(binding.headerBinding.backgroundImage);
        }

        try {
            // getStringExtra returns null when the extra is absent, so sourceAction can become
            // null before it is logged.
            sourceAction = getIntent().getStringExtra("source_action");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // enable billing: owned purchases reach this screen as PurchaseManager reports them
        // (onSkusPurchased), after it has set the purchase state; a restore (startBilling) comes to
        // onPurchasesLoaded.
        purchaseManager = new PurchaseManager(this, this);
        billingManager = new BillingManager(this, purchaseManager.getQueryCallback());

        // configure the close button and the other buttons
        binding.headerBinding.closeButton.setColorFilter(settings.getCloseButtonColor());
        // Image alpha is taken from the close button color, so its alpha channel takes effect as
        // well as its tint.
        binding.headerBinding.closeButton.setImageAlpha(Color.alpha(settings.getCloseButtonColor()));
        binding.headerBinding.closeButton.setOnClickListener(new ClickHandler(this, 7));
        binding.headerBinding.actionButton.setOnClickListener(new ClickDispatcher(this, 7));
        binding.headerBinding.linkButton.setOnClickListener(new PremiumClickListener(this, 0));

        // configure the label texts
        binding.headerBinding.infoText.setText(
                getResources().getString(R.string.subs_basic_information_1) + " " +
                        getResources().getString(R.string.subs_basic_information_2) + " " +
                        getResources().getString(R.string.subs_how_to_cancel_subscription));

        // apply the colors
        binding.rootLayout.setBackgroundColor(settings.getBackgroundColor());
        binding.headerBinding.badgeText.setTextColor(settings.getBadgeTextColor());
        binding.headerBinding.badgeText.getBackground().setTint(settings.getBadgeColor());
        binding.headerBinding.infoText.setTextColor(settings.getInfoTextColor());
    }

    @Override
    public final void onSkusPurchased(ArrayList<String> skusPurchased) {
        for (String s : skusPurchased) {
            switch (s) {
                case "sub_01m_premium":
                case "sub_03m_premium":
                case "sub_12m_premium":
                case "nc_premium":
                    finish();
                    break;
            }
        }
    }

    /**
     * Strips 'P' and 'D' from the period: "P7D" gives "7" for the label.
     */
    private void showFreeTrialLabel(String period) {
        period = period.toUpperCase()
                .replace("P", "")
                .replace("D", "");
        binding.headerBinding.trialText.setVisibility(View.VISIBLE);
        binding.headerBinding.trialText.setText(
                getResources().getString(R.string.subs_free_trial_with_all_plans, period));
        binding.headerBinding.trialText.setAllCaps(true);
        binding.headerBinding.trialText.setTextColor(settings.getTrialTextColor());
    }

    @Override
    public final void onProductDetailsResponse(
            @NonNull BillingResult d,
            @NonNull QueryProductDetailsResult result) {
        List<ProductDetails> productDetailsList = result.getProductDetailsList();
        // In BillingResponseCode, 0 is OK and 6 is ERROR. Only ERROR shows the retry group; other
        // failures return silently.
        if (d.getResponseCode() != 0) {
            if (d.getResponseCode() == 6) {
                findViewById(R.id.group_error).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_error).setOnClickListener(
                        new PremiumClickListener(this, 1));
            }
            return;
        }

        runOnUiThread(() -> setupLayoutManager(this));

        ArrayList<ProductDetails> subs = new ArrayList<>();
        // Only the monthly and yearly products become cards. "sub_03m" is queried but never
        // listed.
        for (int i = 0; i < productDetailsList.size(); i++) {
            // only the monthly and yearly plans are listed
            if (productDetailsList.get(i).getProductId().startsWith("sub_01m") ||
                    productDetailsList.get(i).getProductId().startsWith("sub_12m")) {
                subs.add(productDetailsList.get(i));
            }

            // set text for the 1m period
            if (productDetailsList.get(i).getProductId().startsWith("sub_01m")) {
                try {
                    List<ProductDetails.SubscriptionOfferDetails> offersList =
                            productDetailsList.get(i).getSubscriptionOfferDetails();
                    if (offersList != null) {
                        List<ProductDetails.PricingPhase> pricingPhases =
                                offersList.get(0).getPricingPhases().getPricingPhaseList();
                        for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
                            if (pricingPhase.getPriceAmountMicros() == 0) {
                                // get the free period and show it;
                                showFreeTrialLabel(pricingPhase.getBillingPeriod());
                                break;
                            } else {
                                // hide the trial label
                                binding.headerBinding.trialText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An empty offer list or a missing phase ends up here, and the trial label
                    // stays as it was.
                    AppLogger.log(this, "[iab] no free trial period for sku"
                            + productDetailsList.get(i).getProductId());
                }

            }
        }
        // The filtered list goes to the UI thread only after every product has been scanned.
        runOnUiThread(() -> applyPlans(this, subs));
    }

    @Override
    public final void onPurchasesLoaded(ArrayList purchasesList) {
        for (int i = 0; i < purchasesList.size(); i++) {
            Purchase purchase = (Purchase) purchasesList.get(i);
            // A pending purchase is not paid yet: it neither counts as completed nor makes the user
            // premium.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String sku : purchase.getSkus()) {
                try {
                    // Events are logged only when a purchase was started here. Clearing the flag
                    // stops any later sku in the same load from logging again.
                    switch (sku) {
                        case "sub_01m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                WidgetHelper
                                        .getInstance(this)
                                        .logIntEventAsync(
                                                this, 1,
                                                "ca_iap_premium_sub_1m",
                                                "subscription_completed");
                                WidgetHelper
                                        .getInstance(this)
                                        .logStringEventAsync(
                                                this,
                                                "ca_premium", "subscription_completed",
                                                sourceAction);
                            }
                            break;
                        case "sub_03m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                WidgetHelper.getInstance(this)
                                        .logIntEventAsync(
                                                this, 1,
                                                "ca_iap_premium_sub_3m",
                                                "subscription_completed");
                                WidgetHelper.getInstance(this)
                                        .logStringEventAsync(this,
                                                "ca_premium", "subscription_completed",
                                                sourceAction);
                            }
                            break;
                        case "sub_12m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                WidgetHelper.getInstance(this)
                                        .logIntEventAsync(
                                                this, 1,
                                                "ca_iap_premium_sub_12m",
                                                "subscription_completed");
                                WidgetHelper.getInstance(this)
                                        .logStringEventAsync(this,
                                                "ca_premium", "subscription_completed",
                                                sourceAction);
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs for every matching sku, even without a pending purchase. An existing
                // subscription also sets premium and restarts at the forecast screen. The list comes
                // from BillingManager, which passes on only purchases whose signature verifies.
                switch (sku) {
                    case "sub_01m_premium":
                    case "sub_03m_premium":
                    case "sub_12m_premium":
                        SubscriptionManager2.getInstance()
                                .setPremium(true);
                        finishAffinity();
                        startActivity(new Intent(
                                getApplicationContext(),
                                WeatherForecastActivity.class));
                        break;
                    case "nc_premium":
                        SubscriptionManager2.getInstance()
                                .setPremium(true);
                        finishAffinity();
                        startActivity(new Intent(
                                getApplicationContext(),
                                WeatherForecastActivity.class));
                        break;
                }
            }
        }
        // Hidden even when the list is empty.
        binding.headerBinding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Billing is ready (BillingManager.notifyAndQuery, passed on by PurchaseManager, or a restore's own
     * BillingManager): the plans are queried.
     */
    @Override
    public final void onError() {
        if (billingManager != null) {
            billingManager.querySubscriptions(
                    this, Arrays.asList(
                            "sub_01m_premium",
                            "sub_03m_premium",
                            "sub_12m_premium",
                            "nc_premium"));
        }
    }

    @Override
    public final void onBillingUnavailable() {
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (billingManager != null) {
            billingManager.endConnection();
        }
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Starts the billing purchase flow.
     *
     * @param skuDetails The item to purchase.
     */
    public final void startPurchase(final ProductDetails skuDetails) {
        // The flag is set before launching, so the purchase callback can see it.
        purchasePending = true;
        billingManager.launchPurchaseFlow(skuDetails);
    }

    /**
     * The error group's retry button: queries the plans again.
     */
    public final void retryLoading() {
        onError();
    }
}
