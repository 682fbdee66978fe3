/*
 * Shows the premium offer as a feature table above the subscription terms and turns a premium
 * purchase into an unlocked state. onCreate inflates the layout, fills the feature list from
 * FeatureAdapter and creates a BillingManager with this activity as its listener.
 * loadSubscriptions queries three fixed premium SKUs, and onSkuDetailsResponse lists those whose
 * ids start with sub_01m or sub_12m. A product tap launches the purchase flow; onPurchasesUpdated
 * marks premium and restarts at the forecast screen, while onPurchaseComplete closes only this
 * screen.
 */
package com.zalrotra.weatherinterface.purchases.table;

import app.core.SubscriptionManager2;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.BillingManager;
import common.PremiumSubscriptionTableBinding;

public class PremiumSubscriptionTableActivity extends BaseActivity implements BillingManager.BillingListener, SkuDetailsResponseListener,
        PurchaseCallbacks, TableProductAdapter.ProductClickListener {

    BillingManager billingManager;
    /**
     * Set in onCreate before any listener is attached; every handler below reads its views through
     * it.
     */
    private PremiumSubscriptionTableBinding binding;

    public void onCloseClick(View v) {
        finish();
    }

    public void onBuyClick(View v) {
        // The spinner is hidden again only after the loop in onPurchasesUpdated; the query runs on
        // a separate BillingManager, not the field.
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
        // Back is ignored while AppSettings asks to block it.
        if (AppSettings.getInstance().shouldBlockBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is inflated directly and its root set as the content, so binding.content is
        // ready for the lines below.
        binding = PremiumSubscriptionTableBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The feature list needs a layout manager before its adapter can lay out any rows.
        binding.content.featureList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        binding.content.featureList.setAdapter(new FeatureAdapter(this));

        billingManager = new BillingManager(this, this);

        binding.content.btnBuy.setOnClickListener(new BuyClickListener(this));
        binding.content.btnClose.setOnClickListener(new CloseClickListener(this));

        binding.content.txtUserAgreement.setOnClickListener(new UserAgreementClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingManager != null) {
            billingManager.destroy();
        }
    }

    @Override
    public void loadSubscriptions() {
        if (billingManager != null) {
            List<String> skuDetails = Arrays.asList("sub_01m_premium", "sub_03m_premium", "sub_12m_premium");
            billingManager.querySkuDetails(BillingClient.SkuType.SUBS, skuDetails, this);
        }
    }

    @Override
    public void onSkuDetailsResponse(int result, List<SkuDetails> skuDetailsList) {
        if (result == BillingClient.BillingResponse.OK && skuDetailsList != null) {
            binding.content.skuList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            List<SkuDetails> subsList = new ArrayList<>();
            // Same filter as the carousel screen: only ids starting with sub_01m or sub_12m are
            // listed, so sub_03m_premium is queried but never shown.
            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (skuDetailsList.get(i).getSku().startsWith("sub_01m") ||
                        skuDetailsList.get(i).getSku().startsWith("sub_12m")) {
                    subsList.add(skuDetailsList.get(i));
                }
            }

            binding.content.skuList.setAdapter(new TableProductAdapter(subsList, this));
        } else if (result == BillingClient.BillingResponse.ERROR) {
            // ERROR alone shows the error group and retry button; other failures leave the screen
            // as it is.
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
            // A matching premium purchase sets premium, clears this task with finishAffinity and
            // opens the forecast screen; other SKUs are skipped.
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
        binding.content.progress.setVisibility(View.GONE);
    }

    @Override
    public void onPurchaseComplete(String productId) {
        boolean closeActivity = false;
        // Only the three premium ids close this activity.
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
     * Cancelling keeps the table and the offers on screen.
     */
    @Override
    public void onPurchaseCancelled() {

    }
}
