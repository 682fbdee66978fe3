package com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.preview.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.weatherbackgrounds.WeatherBackgroundsData;
import com.zalrotra.weatherinterface.trypremiumdialog.TryPremiumActivity;

import java.util.List;

import app.core.AppSettings;
import app.core.BaseActivity;
import app.core.ClickDispatcher;
import app.core.ClickHandler;
import app.core.PremiumTrialTask;
import app.core.PrefsManager;
import app.core.ThemeDialogClickListener;
import app.core.ThemeInfo;
import app.core.ThemePreviewBinding;
import kotlin.Unit;

/**
 * Preview of a premium animated background (the catalogue pack of the "themeId" extra): its name,
 * a button to the premium page (ClickHandler kind 3) and one that tries the pack (ClickDispatcher
 * kind 2). The trial runs as the background chooser's does: a rewarded video on the try-premium
 * screen, then PremiumTrialTask; past the trial limit a dialog says so instead. Any other exit
 * returns requestCode with the launching intent. No screen of the app opens it: the first commit
 * holds no launch site.
 */
public class PreviewThemeActivity extends BaseActivity {

    public static final int requestCode = 0;

    private ActivityResultLauncher<Intent> trialLauncher;

    /** The close and trial buttons. */
    public static void handleClick(PreviewThemeActivity activity, View view) {
        if (view.getId() != R.id.btnTrial) {
            activity.finish();
        } else if (PrefsManager.getInstance().readInt(activity, 0, "preview_premium_bg_trials")
                >= AppSettings.getInstance().getAniBgTrialMaxTrials()) {
            new AlertDialog.Builder(activity).setMessage(R.string.preview_btn_reward_limit_msg)
                    .setPositiveButton(R.string.btnOk, new ThemeDialogClickListener(1)).show();
        } else {
            Intent intent = new Intent(activity, TryPremiumActivity.class);
            intent.putExtra("trial_type", "hours");
            intent.putExtra("source_action", "preview_theme");
            activity.trialLauncher.launch(intent);
        }
    }

    /** A watched video starts the trial and closes the preview with RESULT_OK. */
    private void onTrialResult(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null
                && "watch_ad".equals(data.getStringExtra("user_action"))) {
            new PremiumTrialTask(this).execute(Unit.INSTANCE);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTrialResult);
        setResult(requestCode, getIntent());

        ThemePreviewBinding binding = ThemePreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        List packs = WeatherBackgroundsData.loadBackgroundList();
        int themeId = getIntent().getIntExtra("themeId", 0);
        if (packs != null) {
            for (Object pack : packs) {
                if (((ThemeInfo) pack).getThemeId() == themeId) {
                    binding.titleView.setText(((ThemeInfo) pack).getFooterText());
                }
            }
        }

        binding.closeImage.setOnClickListener(new ClickDispatcher(this, 2));
        binding.trialButton.setOnClickListener(new ClickDispatcher(this, 2));
        binding.goPremiumButton.setOnClickListener(new ClickHandler(this, 3));
    }
}
