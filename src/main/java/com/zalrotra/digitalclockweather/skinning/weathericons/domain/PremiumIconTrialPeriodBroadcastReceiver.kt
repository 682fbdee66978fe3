/*
 * Runs a premium trial check when a broadcast arrives, passing the work to a background coroutine
 * so that onReceive returns at once.
 */
package com.zalrotra.digitalclockweather.skinning.weathericons.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.TaggedLogger
import app.core.PremiumTrialCheckUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PremiumIconTrialPeriodBroadcastReceiver : BroadcastReceiver() {

    init {
        TaggedLogger.tree.tag("[pit]").log("TrialPeriodBroadcastReceiver instance: $this")
    }

    /**
     * Each receiver instance owns this scope; SupervisorJob stops one failed launch from
     * cancelling later ones, and the IO dispatcher runs the check.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        scope.launch {
            val premiumTrialCheckUseCase = PremiumTrialCheckUseCase(context)
            premiumTrialCheckUseCase.execute(Unit)
        }
    }

}
