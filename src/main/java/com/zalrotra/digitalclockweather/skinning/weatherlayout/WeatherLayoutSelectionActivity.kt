/*
 * Shows the weather layout selection screen. It sets up the toolbar and reports success to the
 * caller straight away. It then loads a banner ad into adLayout, logs a page-view event, and puts
 * a DraggableListFragment into the content container.
 */
package com.zalrotra.digitalclockweather.skinning.weatherlayout

import android.os.Bundle
import app.core.AdsHelper
import app.core.DraggableListFragment
import app.core.ToolbarActivity
import app.core.WidgetHelper
import com.zalrotra.digitalclockweather.R
import java.lang.ref.WeakReference
import net.elrilin.ads.share.AdHost

class WeatherLayoutSelectionActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.weather_layout)

        // initialize toolbar
        setSupportActionBar(initToolbar())
        setDisplayHomeAsUp(true)
        setTitle2(resources.getString(R.string.layout))
        initToolbar().setNavigationOnClickListener { finish() }

        // The result is set before the user does anything, so the caller gets RESULT_OK with the
        // launching intent however the screen is left.
        setResult(RESULT_OK, intent)

        // banner ad
        val adsManager = AdsHelper.getAdsManager(applicationContext)
        val adHostBuilder = AdHost.AdHostBuilder(this)
        // The activity is passed as a WeakReference, so this reference alone does not keep it
        // reachable.
        adHostBuilder.setActivityRef(WeakReference(this))
        adHostBuilder.setViewGroupId(R.id.adLayout)
        adHostBuilder.setUnitId("BANNER_GENERAL")
        val adHost = adHostBuilder.build()
        adsManager.loadBanner(adHost, null)

        // Obtain the shared Tracker instance.
        WidgetHelper.getInstance(this).logEventAsync(this, "pv_set_wx_layout")

        // This later setSupportActionBar call wins, so the action bar ends up bound to the
        // R.id.toolbar view with the layout title.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = resources.getString(R.string.layout)
        supportActionBar?.setHomeButtonEnabled(true)

        // display the selection fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, DraggableListFragment())
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the action bar on destroy drops the activity's link to the toolbar view.
        setSupportActionBar(null)
    }

    companion object {
        const val NO_RESULT_CODE = 0
    }
}
