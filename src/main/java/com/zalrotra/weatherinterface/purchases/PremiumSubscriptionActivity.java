/*
 * Presents the premium subscription offer as a feature carousel, the available subscription terms
 * and a buy button, and turns a premium purchase into an unlocked state. onCreate builds the view,
 * a BillingManager with this activity as its listener and the carousel slides. loadSubscriptions
 * queries three fixed premium SKUs, and onSkuDetailsResponse lists only those whose ids start with
 * sub_01m or sub_12m. Tapping a product launches the purchase flow; onPurchasesUpdated marks
 * premium in SubscriptionManager2 and restarts at the forecast screen, while onPurchaseComplete
 * only closes this screen. onDestroy releases the billing manager and stops the carousel.
 */
package com.zalrotra.weatherinterface.purchases;

import app.core.SubscriptionManager2;
import app.core.AppUtils;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.AppSettings;
import com.zalrotra.weatherinterface.BaseActivity;
import com.zalrotra.weatherinterface.PurchaseCallbacks;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.BillingManager;
import common.PremiumSubscriptionBinding;

public class PremiumSubscriptionActivity extends BaseActivity implements
        BillingManager.BillingListener, SkuDetailsResponseListener,
        PurchaseCallbacks, PremiumProductAdapter.ProductClickListener {

    /**
     * Billing manager owned by this screen; loadSubscriptions and onProductClick use it, and
     * onDestroy releases it.
     */
    BillingManager billingManager;
    PremiumSubscriptionBinding binding;
    /**
     * Kept so onDestroy can stop the carousel set up in onCreate.
     */
    ViewPagerCarouselView carousel;

    public void onCloseClick(View v) {
        finish();
    }

    public void onBuyClick(View v) {
        // The spinner shown here is hidden again only at the end of onPurchasesUpdated. The query
        // runs on a fresh BillingManager with this activity as listener, separate from the field.
        binding.content.progress.setVisibility(View.VISIBLE);
        new BillingManager(this, this).queryPurchases();
    }

    public void onUserAgreementClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.user_agreement_link))));
    }

    public void onRetryClick(View v) {
        loadSubscriptions();
        findViewById(R.id.group_error).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When AppSettings says back must be blocked, the press is swallowed and the screen stays;
        // otherwise the default handling closes it.
        if (AppSettings.getInstance().shouldBlockBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchases_premium);

        billingManager = new BillingManager(this, this);

        binding.content.btnBuy.setOnClickListener(new BuyClickListener(this));
        carousel = binding.content.carousel;
        binding.content.btnClose.setOnClickListener(new CloseClickListener(this));

        binding.content.txtUserAgreement.setOnClickListener(new UserAgreementClickListener(this));

        // The slide set depends on two checks: AppUtils.isAdFree() being true adds a leading
        // no-ads slide and a trailing more-features slide, and API 22 or later adds the
        // animated-backgrounds slide.
        if (!AppUtils.isAdFree()) {
            if (Build.VERSION.SDK_INT >= 22) {
                // types, ids, ts and tst are parallel: index i of each gives the type, image,
                // title and subtitle of slide i, so all four must keep the same length and order.
                // Type 2 marks the animated-backgrounds slide, and every other slide uses 0.
                int[] types = new int[]{0, 0, 0, 2};
                int[] ids = new int[]{R.drawable.ps_radar_precip, R.drawable.ps_radar_temp, R.drawable.ps_radar_satellite,
                        R.drawable.ps_animated_backgrounds};
                String[] ts = new String[]{getString(R.string.animated_weather_map), getString(R.string.animated_weather_map), getString(R.string.animated_weather_map), getResources().getString(R.string.animated_weather_backgrounds)};
                String[] tst = new String[]{getResources().getString(R.string.radar_type_precipitation), getResources().getString(R.string.radar_type_temperature), getResources().getString(R.string.radar_type_satellite),
                        getString(R.string.realistic_animated_weather_backgrounds)};

                binding.content.carousel.setup(getSupportFragmentManager(), ids, types, ts, tst, 3000);
            } else {
                // Below API 22 the three radar slides are shown alone, with no
                // animated-backgrounds slide.
                int[] types = new int[]{0, 0, 0};
                int[] ids = new int[]{R.drawable.ps_radar_precip, R.drawable.ps_radar_temp, R.drawable.ps_radar_satellite};
                String[] ts = new String[]{getString(R.string.animated_weather_map), getString(R.string.animated_weather_map), getString(R.string.animated_weather_map)};
                String[] tst = new String[]{getResources().getString(R.string.radar_type_precipitation), getResources().getString(R.string.radar_type_temperature), getResources().getString(R.string.radar_type_satellite)};

                binding.content.carousel.setup(getSupportFragmentManager(), ids, types, ts, tst, 3000);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 22) {
                // Six slides here: no ads, animated backgrounds, three radar maps and more
                // features, the last with an empty subtitle.
                int[] types = new int[]{0, 2, 0, 0, 0, 0};
                int[] ids = new int[]{R.drawable.ps_no_ads, R.drawable.ps_animated_backgrounds, R.drawable.ps_radar_precip, R.drawable.ps_radar_temp,
                        R.drawable.ps_radar_satellite, R.drawable.ps_more_features};
                String[] ts = new String[]{getString(R.string.no_ads),
                        getResources().getString(R.string.animated_weather_backgrounds),
                        getString(R.string.animated_weather_map),
                        getString(R.string.animated_weather_map),
                        getString(R.string.animated_weather_map),
                        getString(R.string.more_features)
                };
                String[] tst = new String[]{
                        getString(R.string.msg_remove_annoying_ads),
                        getResources().getString(R.string.realistic_animated_weather_backgrounds),
                        getResources().getString(R.string.radar_type_precipitation),
                        getResources().getString(R.string.radar_type_satellite),
                        getResources().getString(R.string.radar_type_temperature),
                        ""
                };

                binding.content.carousel.setup(getSupportFragmentManager(), ids, types, ts, tst, 3000);
            } else {
                int[] types = new int[]{0, 0, 0, 0, 0};
                // exclude animated backgrounds
                int[] ids = new int[]{R.drawable.ps_no_ads, R.drawable.ps_radar_precip, R.drawable.ps_radar_satellite, R.drawable.ps_radar_temp, R.drawable.ps_more_features};
                String[] ts = new String[]{getString(R.string.no_ads),
                        getString(R.string.animated_weather_map),
                        getString(R.string.animated_weather_map),
                        getString(R.string.animated_weather_map),
                        getString(R.string.more_features)
                };
                String[] tst = new String[]{
                        getString(R.string.msg_remove_annoying_ads),
                        getResources().getString(R.string.radar_type_precipitation),
                        getResources().getString(R.string.radar_type_satellite),
                        getResources().getString(R.string.radar_type_temperature),
                        ""
                };

                binding.content.carousel.setup(getSupportFragmentManager(), ids, types, ts, tst, 3000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks let teardown run even when a field was never assigned.
        if (billingManager != null) {
            billingManager.destroy();
        }
        if (carousel != null) {
            carousel.stop();
        }
    }

    @Override
    public void loadSubscriptions() {
        if (billingManager != null) {
            // The three premium SKU ids are fixed here; with no manager the call does nothing.
            List<String> skuDetails = Arrays.asList("sub_01m_premium", "sub_03m_premium", "sub_12m_premium");
            billingManager.querySkuDetails(BillingClient.SkuType.SUBS, skuDetails, this);
        }
    }

    @Override
    public void onSkuDetailsResponse(int result, List<SkuDetails> skuDetailsList) {
        if (result == BillingClient.BillingResponse.OK && skuDetailsList != null) {
            binding.content.skuList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            // Only SKUs whose ids start with sub_01m or sub_12m reach the adapter, in the order
            // returned. For example, a response holding sub_01m_premium, sub_03m_premium and
            // sub_12m_premium shows two rows, sub_01m_premium and sub_12m_premium.
            List<SkuDetails> subsList = new ArrayList<>();
            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (skuDetailsList.get(i).getSku().startsWith("sub_01m") ||
                        skuDetailsList.get(i).getSku().startsWith("sub_12m")) {
                    subsList.add(skuDetailsList.get(i));
                }
            }

            binding.content.skuList.setAdapter(new PremiumProductAdapter(subsList, this));
        } else if (result == BillingClient.BillingResponse.ERROR) {
            // ERROR shows the error group and wires its button to retry; other non-OK codes change
            // nothing on screen.
            findViewById(R.id.group_error).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_error).setOnClickListener(new RetryClickListener(this));
        }
    }

    @Override
    public void onProductClick(SkuDetails productDetails) {
        billingManager.launchPurchaseFlow(productDetails);

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Any of the three premium SKUs sets premium and restarts at the forecast screen, with
            // finishAffinity closing this task's activities first; break only leaves the switch,
            // so the loop continues.
            switch (purchase.getSku()) {
                case "sub_12m_premium":
                case "sub_03m_premium":
                case "sub_01m_premium":
                    SubscriptionManager2.getInstance().setPremium(true);
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), WeatherForecastActivity.class));
                    break;
            }
        }
        // Runs after the loop whatever the purchases were, hiding the spinner shown by onBuyClick.
        binding.content.progress.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseComplete(String productId) {
        boolean closeActivity = false;
        // Any of the three premium ids closes just this activity with finish, unlike
        // onPurchasesUpdated, which clears the whole task; other ids leave the screen open.
        switch (productId) {
            case "sub_12m_premium":
                closeActivity = true;
                break;
            case "sub_03m_premium":
                closeActivity = true;
                break;
            case "sub_01m_premium":
                closeActivity = true;
                break;
        }

        if (closeActivity) {
            finish();
        }
    }

    /**
     * A cancelled purchase needs no action here, and the screen stays open with its offers.
     */
    @Override
    public void onPurchaseCancelled() {

    }
}
