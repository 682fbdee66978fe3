package com.zalrotra.digitalclockweather.skinning.weathericons.domain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.Defaults
import app.core.Logger3
import app.core.PremiumTrialCheckUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class PremiumIconTrialPeriodBroadcastReceiver : BroadcastReceiver() {

    init {
        Logger3.setTag("[pit]")
        Logger3.log("TrialPeriodBroadcastReceiver instance: $this")
    }

    private val scope = CoroutineScope(Defaults.style + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        // Work runs on this scope, so onReceive returns before the trial check finishes.
        // SupervisorJob keeps one failed check from cancelling later launches.
        scope.launch {
            val premiumTrialCheckUseCase = PremiumTrialCheckUseCase(context)
            premiumTrialCheckUseCase.execute(Unit)
        }
    }

}
