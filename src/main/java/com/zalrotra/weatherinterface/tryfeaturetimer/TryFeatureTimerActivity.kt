/*
 * Runs a countdown screen that offers a rewarded ad. onCreate sets a default result, inflates the
 * layout, attaches an AdEventListener to the ad controller and wires up the buttons. It then
 * launches two coroutines. One feeds countdownTimer's remaining milliseconds into countdownFlow.
 * The other, while the activity is started, shows the remaining seconds and clicks the watch-ad
 * label once when they reach zero.
 */
package com.zalrotra.weatherinterface.tryfeaturetimer

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.AdsHelper
import app.core.AppSettings
import app.core.TaggedLogger
import app.core.PopupController
import app.core.ToolbarActivity
import app.core.TryFeatureTimerBinding
import com.zalrotra.digitalclockweather.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import net.elrilin.ads.share.AdHost.AdHostBuilder

class TryFeatureTimerActivity : ToolbarActivity() {

    companion object {
        /**
         * Equals Activity.RESULT_CANCELED, so closing without finishing the ad reports
         * cancellation.
         */
        const val defaultResultCode = 0

        /** ClickDispatcher kind 9: the watch-ad button. */
        @JvmStatic
        fun onAdButtonClicked(activity: TryFeatureTimerActivity) = activity.onAdButtonClicked()
    }

    private lateinit var binding: TryFeatureTimerBinding
    private var rewardedAd: PopupController? = null
    /**
     * Written by AdEventListener's callbacks, and checked by onAdButtonClicked before showing.
     */
    internal var adLoaded: Boolean = false
    /**
     * A StateFlow replays 0 when repeatOnLifecycle restarts collection, so this keeps the
     * auto-click to one.
     */
    private var zeroHandled: Boolean = false

    /**
     * Shows 5 until the countdown's first emission replaces it.
     */
    val countdownFlow = MutableStateFlow(5L)

    internal fun onAdButtonClicked() {
        if (!adLoaded) {
            Toast.makeText(this, R.string.msg_no_ads_found, Toast.LENGTH_SHORT).show()
        } else {
            // Set in onCreate, so it is non-null by the time a loaded callback can arrive.
            rewardedAd!!.show()
        }
    }

    // emits the remaining milliseconds, from totalMillis down to 0, once every stepMillis
    private fun countdownTimer(stepMillis: Long, totalMillis: Long): Flow<Long> = flow {
        // With step 1000 and total 3000, this emits 3000, 2000, 1000 and 0, with no delay after 0;
        // a total of 2500 would emit 2500, 1500 and 500 and never 0.
        for (elapsed in 0L..totalMillis step stepMillis) {
            emit(totalMillis - elapsed)
            if (elapsed < totalMillis) {
                delay(stepMillis)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TaggedLogger.tree.log("[mfc] initializing view model")

        // AdEventListener replaces this with RESULT_OK only when the video completes.
        setResult(defaultResultCode, intent)

        // inflate layout
        binding = TryFeatureTimerBinding.inflate(layoutInflater)
        @Suppress("ImplicitThis")
        setContentView(binding.root)

        val adsController = AdsHelper.getInstance(this).createNativeView(
            AdHostBuilder(this).apply {
                setActivityRef(WeakReference(this@TryFeatureTimerActivity))
            }.build()
        )
        rewardedAd = adsController
        rewardedAd?.setModel(AdEventListener(this))

        // close button press
        binding.btnClose.setOnClickListener {
            finish()
        }

        binding.txtWatchAd.setOnClickListener {
            onAdButtonClicked()
        }

        binding.txtNoThanks.setOnClickListener {
            with(binding) {
                // "No thanks" reuses the close button's handler.
                btnClose.performClick()
            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                @Suppress("MagicNumber")
                countdownFlow.collectLatest {
                    // Truncates, so 1500 ms shows as 1.
                    val secs = TimeUnit.MILLISECONDS.toSeconds(it)
                    binding.txtWatchAd.text = getString(R.string.txt_timer_counter, "$secs")

                    if (secs == 0L && !zeroHandled) {
                        zeroHandled = true
                        // Shows the ad if it is loaded, otherwise a toast.
                        binding.txtWatchAd.performClick()
                    }
                }
            }
        }

        // countdown
        lifecycleScope.launch {
            // Not tied to repeatOnLifecycle, so it keeps counting while stopped and stops only
            // when lifecycleScope is cancelled.
            countdownTimer(
                1000L,
                (AppSettings.getInstance().tryFeatureTimerSeconds)
                    .times(1000).toLong()
            ).collectLatest {
                countdownFlow.value = it.toLong()
                TaggedLogger.tree.log("[PHONE_SIGN_IN] countdown Timer : $it")
            }
        }
    }
}
