/*
 * Shows the Dark Sky subscription offers and turns a completed purchase into an unlocked state.
 * onCreate builds the view and a BillingManager with this activity as its listener.
 * loadSubscriptions asks for the subscription SKUs listed in SkuLists, and onSkuDetailsResponse
 * either fills the product list or shows the error group with a retry button. Tapping a product
 * starts the purchase flow, and onPurchasesUpdated records a matching Dark Sky subscription, then
 * reopens the app at the forecast screen.
 */
package com.zalrotra.weatherinterface.purchases;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.utilities.PreferencesStore;
import com.zalrotra.weatherinterface.BaseActivity;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.List;

import common.BillingManager;
import common.DarkSkySubscriptionBinding;
import common.SkuLists;
import common.SubscriptionStore;

public class DarkSkySubscriptionActivity extends BaseActivity implements
        BillingManager.BillingListener, SkuDetailsResponseListener, DarkSkyProductAdapter.ProductClickListener {

    /**
     * Created in onCreate and released in onDestroy; every query and purchase flow on this screen
     * goes through it.
     */
    BillingManager billingManager;
    DarkSkySubscriptionBinding binding;

    public void onCloseClick(View v) {
        finish();
    }

    public void onUserAgreementClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.user_agreement_link))));
    }

    public void onRetryClick(View v) {
        // Retry repeats the same SKU query and hides the error group; a new ERROR response shows
        // it again.
        loadSubscriptions();
        findViewById(R.id.group_error).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchases_dsky);

        billingManager = new BillingManager(this, this);

        binding.content.btnClose.setOnClickListener(new DarkSkyCloseClickListener(this));
        binding.content.txtUserAgreement.setOnClickListener(new DarkSkyUserAgreementClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingManager.destroy();
    }

    @Override
    public void loadSubscriptions() {
        billingManager.querySkuDetails(BillingClient.SkuType.SUBS, SkuLists.skus.get(BillingClient.SkuType.SUBS), this);
    }

    @Override
    public void onSkuDetailsResponse(int result, List<SkuDetails> skuDetailsList) {
        // Only an OK code with a list fills the product list; ERROR shows the error group, and any
        // other code leaves the screen unchanged.
        if (result == BillingClient.BillingResponse.OK && skuDetailsList != null) {
            binding.content.skuList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            binding.content.skuList.setAdapter(new DarkSkyProductAdapter(skuDetailsList, this));
        } else if (result == BillingClient.BillingResponse.ERROR) {
            findViewById(R.id.group_error).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_error).setOnClickListener(new DarkSkyRetryClickListener(this));
        }
    }

    @Override
    public void onProductClick(SkuDetails productDetails) {
        billingManager.launchPurchaseFlow(productDetails);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

        for (Purchase purchase : purchases) {
            switch (purchase.getSku()) {
                // All three Dark Sky terms unlock the same way and any other SKU is ignored; break
                // only leaves the switch, so the loop goes on to the next purchase.
                case "sub_12m_darksky":
                case "sub_03m_darksky":
                case "sub_01m_darksky":
                    // Records the subscription in the shared SubscriptionStore and writes false to
                    // the save_darksky preference before navigating away.
                    SubscriptionStore.getInstance().setDarkSkySubscribed(true);
                    PreferencesStore.forPackage("com.zalrotra.digitalclockweather")
                            .setBoolean(getApplicationContext(), "save_darksky", false);

                    // finishAffinity closes every activity in this task first, so the forecast
                    // screen started next opens on its own rather than above this one.
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), WeatherForecastActivity.class));
                    break;
            }
        }
    }
}
