/*
 * Shows a screen with one theme pack entry, marked enabled when that pack's package is installed.
 * Tapping an enabled entry opens WidgetThemeSelectionActivity with the pack's package name and
 * closes this screen. Tapping a disabled one opens the pack's storeUrl with ACTION_VIEW and
 * releases the list before closing. A banner ad is loaded into the adLayout container and an event
 * is logged through WidgetHelper on creation. Because onPause calls finish, leaving the screen
 * ends it, and onDestroy then runs releaseResources.
 */
package com.zalrotra.digitalclockweather.skinning.externalthemes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.skinning.themes.WidgetThemeSelectionActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.ExternalResources;
import app.core.ThemePackInfo;
import app.core.ToolbarActivity;
import app.core.WidgetHelper;

import net.elrilin.ads.share.AdHost;

public class ExternalThemeSelectionActivity extends ToolbarActivity {

    private ExternalThemeAdapter adapter = null;
    private ArrayList<ThemePackInfo> themes = null;

    /**
     * Static accessor used by ExternalThemeScrollListener; it returns null after releaseResources.
     */
    static ExternalThemeAdapter getAdapter(ExternalThemeSelectionActivity activity) {
        return activity.adapter;
    }

    /**
     * Can run twice, from the store-link tap and again from onDestroy. Each step has its own try,
     * so the second pass, meeting the nulled fields, only prints the NullPointerException and
     * still reaches System.gc.
     */
    private void releaseResources() {
        try {
            for (int i = 0; i < themes.size(); i++) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            themes.clear();
            themes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adapter.clear();
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_themes);

        Toolbar toolbar = initToolbar();

        setSupportActionBar(toolbar);
        setTitle2(getResources().getString(R.string.external_theme_selection_name));

        AdsManager adsManager =  AdsHelper.getAdsManager(getApplicationContext());
        AdHost.AdHostBuilder adHostBuilder = new AdHost.AdHostBuilder(this);
        adHostBuilder.setActivityRef(new WeakReference<>(this));
        adHostBuilder.setViewGroupId(R.id.adLayout);
        adHostBuilder.setUnitId("BANNER_GENERAL");
        adsManager.loadBanner(adHostBuilder.build(), null);


        WidgetHelper.getInstance(this).logEventAsync(this, "pv_set_weather_icon");

        // Fields start as null on each new instance, so the list is built here with one pack
        // entry, or none if its constructor throws.
        if (themes == null) {

            themes = new ArrayList<>();

            boolean paidDesigns = ExternalResources.isPackageInstalled(this, "com.zalrotra.digitalclockweather.theme01");

            try {
                themes.add(new ThemePackInfo(paidDesigns));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (adapter == null) {
            adapter = new ExternalThemeAdapter(new WeakReference<>(this), themes);
        }

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new ExternalThemeScrollListener(this));

    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

            // Ignores taps that arrive after releaseResources nulled the adapter.
            if (adapter == null) return;

            // The position indexes themes directly, matching the rows the adapter built from the
            // same list.
            final ThemePackInfo lpi = themes.get(position);

            if (lpi.enabled) {

                Intent intent = new Intent(getBaseContext(), WidgetThemeSelectionActivity.class);
                intent.putExtra("package_name", lpi.packageName);
                startActivity(intent);
                // This screen closes, so going back from the skin picker skips it.
                finish();

            } else {
                try {
                    // use some light Intent.ACTION_VIEW magic
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(lpi.storeUrl));
                    startActivity(viewIntent);
                    // Reached only if startActivity did not throw; if no app can handle the URL,
                    // the exception is printed and the screen stays open.
                    releaseResources();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseResources();

        setSupportActionBar(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returning false leaves the event unconsumed even after handling home.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on every pause means the screen never survives being left, including when the
        // store or the skin picker opens.
        finish();
    }
}
