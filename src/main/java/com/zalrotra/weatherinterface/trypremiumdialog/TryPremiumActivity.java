package com.zalrotra.weatherinterface.trypremiumdialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PremiumSubscriptionActivity;
import com.zalrotra.weatherinterface.purchases.premium_v2.PremiumSubscriptionTableActivity;

import java.lang.ref.WeakReference;

import app.core.AdsHelper;
import app.core.AppSettings;
import app.core.ClickDispatcher;
import app.core.ClickHandler;
import app.core.PopupController;
import app.core.RewardedVideoCallback;
import app.core.ToolbarActivity;
import app.core.TryPremiumAdBinding;
import net.elrilin.ads.share.AdHost;

/**
 * Offers a premium feature (or a premium theme for some hours) in return for a rewarded video, or
 * the premium page. Only a completed video returns RESULT_OK with user_action=watch_ad; every
 * other exit returns requestCode with the launching intent.
 */
public class TryPremiumActivity extends ToolbarActivity {

    public static final int requestCode = 0;

    private TryPremiumAdBinding binding;
    private TryPremiumActivityViewModel viewModel;
    private PopupController rewardedAd;
    boolean adLoaded = false;

    /**
     * The watch-video button: shows the rewarded video once one is loaded; otherwise tells the
     * user that none is available.
     */
    public static void handleClick(TryPremiumActivity activity) {
        if (!activity.adLoaded) {
            Toast.makeText(activity, R.string.msg_no_ads_found, Toast.LENGTH_SHORT).show();
        } else {
            activity.rewardedAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(requestCode, getIntent());

        viewModel = new ViewModelProvider(this).get(TryPremiumActivityViewModel.class);
        viewModel.setArguments(getIntent());

        binding = TryPremiumAdBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.txtTry.setText(viewModel.getMessageRes());

        AdHost.AdHostBuilder adHost = new AdHost.AdHostBuilder(this);
        adHost.setActivityRef(new WeakReference<Activity>(this));
        rewardedAd = AdsHelper.getInstance(this).createNativeView(adHost.build());
        rewardedAd.setModel(new RewardedVideoCallback() {
            // The controller reports a loaded video through onRewardedVideoClosed and a failed
            // load through onRewardedVideoStarted (see net.elrilin.ads.admob.AdMobRewardedAd).
            @Override
            public void onRewardedVideoClosed() {
                adLoaded = true;
            }

            @Override
            public void onRewardedVideoStarted() {
                adLoaded = false;
            }

            @Override
            public void onRewardedVideoCompleted() {
                Intent intent = getIntent();
                intent.putExtra("user_action", "watch_ad");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        binding.btnClose.setOnClickListener(new ClickHandler(this, 10));
        binding.btnWatchVideo.setOnClickListener(new ClickDispatcher(this, 10));
        binding.btnPremium.setOnClickListener(v -> openPremiumPage());
    }

    /** Opens the premium page that Remote Config selects, then leaves this offer. */
    private void openPremiumPage() {
        Intent intent;
        if (AppSettings.getInstance().getPremiumSubscriptionActivityFlag() == 0) {
            intent = new Intent(this, PremiumSubscriptionActivity.class);
        } else {
            intent = new Intent(this, PremiumSubscriptionTableActivity.class);
        }
        intent.putExtra("source_action", viewModel.getSourceAction());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.dismiss();
        }
        super.onDestroy();
    }
}
