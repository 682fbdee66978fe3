package com.zalrotra.weatherinterface.purchases.premium_v1;

import app.core.SubscriptionManager2;
import app.core.AppUtils;
import app.core.AppLogger;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.utilities.ApplicationUtilities;
import com.zalrotra.weatherinterface.PurchaseManager;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppSettings;
import app.core.BaseActivity;
import app.core.BillingManager;
import app.core.ClickHandler;
import app.core.CloseClickListener;
import app.core.ColorProvider;
import app.core.ContentBinding;
import app.core.PremiumFeature;
import app.core.PurchaseClickListener;
import app.core.SubscriptionCallback;
import app.core.WidgetHelper;

public class PremiumSubscriptionActivity extends BaseActivity implements
        SubscriptionCallback, ProductDetailsResponseListener, PremiumPlanAdapter.PlanListener
{
    BillingManager billingManager;

    PurchaseManager purchaseManager;

    private ColorProvider themeColors;

    ContentBinding binding;

    private String sourceAction = "";

    ViewPagerCarouselView carouselView;

    private boolean purchasePending = false;

    public static final int INITIAL_STATE = 0;

    public static void initProductListLayout(PremiumSubscriptionActivity activity)
    {
        activity.binding.content.productList.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
    }

    public static void setProductListAdapter(PremiumSubscriptionActivity activity, List<ProductDetails> list)
    {
        activity.binding.content.productList.setAdapter(new PremiumPlanAdapter(list, activity, activity.themeColors));
    }

    /**
     * The back button: like back, returns RESULT_OK with the intent this screen was started with.
     */
    public static void onButtonClick(PremiumSubscriptionActivity activity)
    {
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }

    /**
     * Shows the progress bar and queries purchases through a new BillingManager; results come back
     * to this activity's listener callbacks, and onPurchaseHistoryRestored hides the bar again.
     */
    public static void reloadPurchases(PremiumSubscriptionActivity activity)
    {
        activity.binding.content.progressBar.setVisibility(View.VISIBLE);
        new BillingManager(activity, activity).queryPurchases();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Back returns RESULT_OK with the intent this screen was started with.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // back button was pressed
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchases_premium);

        themeColors = ApplicationUtilities.getWeatherData(this);
        // Without a subscription_style in Remote Config there is no style: the default colours.
        if (themeColors == null) {
            themeColors = new ColorProvider();
        }

        try {
            // getStringExtra returns null when the extra is absent, so sourceAction can be null
            // rather than "" when it reaches analytics.
            sourceAction = getIntent().getStringExtra("source_action");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Owned purchases reach this screen as PurchaseManager reports them (onSubscriptionsOwned),
        // after it has set the purchase state; a restore (reloadPurchases) comes to onPurchasesLoaded.
        purchaseManager = new PurchaseManager(this, this);
        billingManager = new BillingManager(this, purchaseManager.getQueryCallback());

        try {
            // The icon colour's alpha is applied separately as image alpha; any styling failure is
            // logged and the screen still opens.
            binding.content.backButton.setColorFilter(themeColors.getIconColor());
            binding.content.backButton.setImageAlpha(Color.alpha(themeColors.getIconColor()));
            binding.content.backButton.setOnClickListener(new ClickHandler(this, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }

        carouselView = binding.content.carousel;

        binding.content.headerPanel.getBackground().setTint(themeColors.getPanelColor());

        binding.content.closeButton.setOnClickListener(new CloseClickListener(this, 9));

        // button click event
        binding.content.purchaseButton.setOnClickListener(new PurchaseClickListener(this, 4));

        binding.content.titleText.setTextColor(themeColors.getPrimaryTextColor());
        binding.content.subtitleText.setTextColor(themeColors.getPrimaryTextColor());

        String s = getResources().getString(R.string.subs_basic_information_1) + " " +
                getResources().getString(R.string.subs_basic_information_2) + " " +
                getResources().getString(R.string.subs_how_to_cancel_subscription);
        binding.content.infoText.setText(s);
        binding.content.infoText.setTextColor(themeColors.getInfoTextColor());

        // create list of features
        ArrayList<PremiumFeature> features = new ArrayList<>();

        // Which features appear depends on full version, entitlement flags and API level, so the
        // carousel length varies.
        if (AppUtils.needsUpgrade()) {
            if (AppSettings.getInstance().isDisplayNoAdsPremiumCard()) {
                features.add(new PremiumFeature(0, getString(R.string.no_ads), "", R.drawable.ps_no_ads));
            }
        }
        // Animated backgrounds are listed only on API 22 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            features.add(new PremiumFeature(2, getString(R.string.animated_weather_backgrounds), "",
                    R.drawable.ps_animated_backgrounds));
        }
        features.add(new PremiumFeature(3, getString(R.string.animated_weather_map),
                getResources().getString(R.string.radar_type_precipitation), R.drawable.ps_radar_precip_a));
        if (AppUtils.needsUpgrade()) {
            features.add(new PremiumFeature(0, getString(R.string.severe_weather_warnings), "",
                    R.drawable.ps_severe_weather_warnings));
        }
        features.add(new PremiumFeature(0, getString(R.string.premium_icons), "", R.drawable.ps_premium_icons_v2));
        features.add(new PremiumFeature(0, getString(R.string.premium_backgrounds), "", R.drawable.ps_premium_backgrounds));
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            features.add(new PremiumFeature(0, getString(R.string.aqi_air_quality), "", R.drawable.ps_air_quality));
        }
        if (AppSettings.getInstance().isAerisApiEnabled()) {
            features.add(new PremiumFeature(0, getString(R.string.hurricane_tracker), "", R.drawable.ps_hurricane_tracker));
        }
        features.add(new PremiumFeature(0, getString(R.string.subs_customizable_layout), "", R.drawable.ps_custom_layout));
        if (AppUtils.needsUpgrade()) {
            features.add(new PremiumFeature(0, getString(R.string.expandable_notification), "", R.drawable.ps_more_features));
        }

        // build arrays
        int n = features.size();
        // Four parallel arrays: index i in each refers to the same feature, in the order added
        // above.
        int[] featureIds = new int[n];
        int[] drawableIds = new int[n];
        String[] titles = new String[n];
        String[] descriptions = new String[n];
        for (int i = 0; i < features.size(); i++) {
            featureIds[i] = features.get(i).id;
            drawableIds[i] = features.get(i).imageResId;
            titles[i] = features.get(i).title;
            descriptions[i] = features.get(i).description;
        }

        binding.content.carousel.setup(getSupportFragmentManager(), themeColors.getPrimaryTextColor(),
                themeColors.getSecondaryTextColor(), drawableIds, featureIds, titles, descriptions);

        // tint the bottom panel
        binding.content.bottomPanel.getBackground().setTint(themeColors.getPanelColor());
    }

    /**
     * Billing is ready (PurchaseManager passes on BillingManager.notifyAndQuery): the plans are
     * queried.
     */
    @Override
    public final void onBillingReady()
    {
        if (billingManager != null) {
            // All four products are queried, though only some of them are listed below.
            billingManager.querySubscriptions(this,
                    Arrays.asList("sub_01m_premium", "sub_03m_premium", "sub_12m_premium", "nc_premium"));
        }
    }

    @Override
    public final void onBillingError()
    {
    }

    @Override
    public final void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult result)
    {
        List<ProductDetails> productDetailsList = result.getProductDetailsList();
        // Response codes other than OK and ERROR leave the screen as it is.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppLogger.log(this, "[iab] checking items...");
            runOnUiThread(() -> initProductListLayout(this));

            ArrayList<ProductDetails> list = new ArrayList<>();
            for (int i = 0; i < productDetailsList.size(); i++) {
                // Only the 1-month and 12-month subscriptions go into the list; sub_03m and
                // nc_premium are dropped here.
                if (productDetailsList.get(i).getProductId().startsWith("sub_01m") ||
                        productDetailsList.get(i).getProductId().startsWith("sub_12m")) {
                    list.add(productDetailsList.get(i));
                }

                // The free trial text is driven by the 1-month plan alone.
                if (productDetailsList.get(i).getProductId().startsWith("sub_01m")) {
                    // check if there's a free trial period
                    try {
                        // Any exception in this chain, such as an empty offer list or a list that
                        // is not an ArrayList, lands in the catch, leaving the trial text
                        // unchanged.
                        ArrayList<ProductDetails.PricingPhase> list1 = (ArrayList<ProductDetails.PricingPhase>) productDetailsList
                                .get(i)
                                .getSubscriptionOfferDetails()
                                .get(0)
                                .getPricingPhases()
                                .getPricingPhaseList();
                        // Each paid phase before the first zero-priced one hides the trial text;
                        // the first free phase shows it and ends the loop.
                        for (ProductDetails.PricingPhase period : list1) {
                            if (period.getPriceAmountMicros() == 0L) {
                                applyFreeTrialText(period.getBillingPeriod());
                                break;
                            } else {
                                binding.content.freeTrialText.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.log(this, "[iab] no free trial period for sku" + productDetailsList.get(i).getProductId());
                    }
                }
            }

            AppLogger.log(this, "[iab] creating adapter, list size is " + list.size());
            runOnUiThread(() -> setProductListAdapter(this, list));

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            // The error group offers a retry, which queries the plans again.
            runOnUiThread(() -> {
                findViewById(R.id.group_error).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_error).setOnClickListener(v -> {
                    findViewById(R.id.group_error).setVisibility(View.GONE);
                    onBillingReady();
                });
            });
        }
    }

    @Override
    protected final void onDestroy()
    {
        super.onDestroy();

        // Nulling the manager makes a later onBillingReady skip the product query.
        if (billingManager != null) {
            billingManager.endConnection();
            billingManager = null;
        }

        if (carouselView != null) {
            carouselView.stop();
        }
    }

    @Override
    public final void onSubscriptionsOwned(ArrayList<String> subscriptionsList)
    {
        // Owning any premium product closes this screen; ad_free alone keeps it open.
        for (String s : subscriptionsList) {
            switch (s) {
                case "sub_01m_premium":
                case "sub_03m_premium":
                case "sub_12m_premium":
                case "nc_premium":
                    finish();
                    break;
                case "ad_free":
                    break;
            }
        }
    }

    @Override
    public final void onPurchasesLoaded(ArrayList purchasesList)
    {
        // The list comes from BillingManager, which passes on only purchases whose signature
        // verifies.
        for (Purchase purchase : (ArrayList<Purchase>) purchasesList) {
            // A pending purchase is not paid yet: it neither counts as completed nor makes the
            // user premium.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            ArrayList<String> skusList = purchase.getSkus();
            for (String sku : skusList) {
                try {
                    switch (sku) {
                        case "sub_01m_premium":
                            // purchasePending limits the completion events to one per
                            // launchPurchase, logged for the first matching sku; history restored
                            // without a launched purchase logs nothing, and nc_premium never logs.
                            if (purchasePending) {
                                purchasePending = false;
                                WidgetHelper.getInstance(this).logIntEventAsync(this, 1, "ca_iap_premium_sub_1m", "subscription_completed");
                                WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_premium", "subscription_completed", sourceAction);
                            }
                            break;
                        case "sub_03m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                WidgetHelper.getInstance(this).logIntEventAsync(this, 1, "ca_iap_premium_sub_3m", "subscription_completed");
                                WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_premium", "subscription_completed", sourceAction);
                            }
                            break;
                        case "sub_12m_premium":
                            if (purchasePending) {
                                purchasePending = false;
                                WidgetHelper.getInstance(this).logIntEventAsync(this, 1, "ca_iap_premium_sub_12m", "subscription_completed");
                                WidgetHelper.getInstance(this).logStringEventAsync(this, "ca_premium", "subscription_completed", sourceAction);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any premium sku marks the app premium, clears this task's activities and reopens
                // the forecast screen; the loops still run to the end afterwards.
                switch (sku) {
                    case "sub_01m_premium":
                    case "sub_03m_premium":
                    case "sub_12m_premium":
                        SubscriptionManager2.getInstance().setPremium(true);
                        finishAffinity();
                        startActivity(new Intent(getApplicationContext(), WeatherForecastActivity.class));
                        break;
                    case "nc_premium":
                        SubscriptionManager2.getInstance().setPremium(true);
                        finishAffinity();
                        startActivity(new Intent(getApplicationContext(), WeatherForecastActivity.class));
                        break;
                }
            }
        }
        // Hides the progress bar shown by reloadPurchases.
        binding.content.progressBar.setVisibility(View.GONE);
    }

    public final void launchPurchase(ProductDetails productDetails)
    {
        // Set before the flow starts so the next restored purchase history is counted as this
        // purchase's completion.
        this.purchasePending = true;
        billingManager.launchPurchaseFlow(productDetails);
    }

    @Override
    protected final void onPause()
    {
        super.onPause();
    }

    /**
     * Builds the trial label from an ISO 8601 period by removing "P" and "D": "p7d" becomes "7";
     * other units stay, so "P1W" becomes "1W".
     */
    private void applyFreeTrialText(String period)
    {
        // period is in the ISO 8601 format.
        String formattedPeriod = period.toUpperCase()
                .replace("P", "")
                .replace("D", "");

        String subscribeText = getResources().getString(R.string.subs_free_trial_with_all_plans, formattedPeriod);
        binding.content.freeTrialText.setText(subscribeText);
        binding.content.freeTrialText.setAllCaps(true);
        binding.content.freeTrialText.setTextColor(themeColors.getHighlightColor());
        binding.content.freeTrialText.setVisibility(View.VISIBLE);
    }
}
