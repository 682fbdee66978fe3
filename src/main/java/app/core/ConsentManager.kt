/*
 * Drives a user-consent flow and applies the result to ad SDKs. Building the manager requests a
 * consent info update, and on success the listener gets onConsentInfo with a flag taken from the
 * consent status. When a form is available and the activity is not finishing, loadConsentForm
 * loads it and the loaded form is shown at once. The form's result ends in onReady or onFinished
 * on the listener. applyConsent is separate and pushes granted consent to the app state and to the
 * ad SDKs that options selects.
 */
package app.core

import android.app.Activity
import com.amazon.device.ads.AdRegistration
import com.google.ads.consent.AdProvider
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.internal.consent_sdk.zzd
import com.yandex.mobile.ads.common.MobileAds

class ConsentManager(
    private val activity: Activity,
    private val options: AdConfig,
    private val listener: StateCallback?) :
    ContextComponent(activity), app.core.ConsentInformation.ConsentSuccessListener, ConsentPlatform.LoadSuccessListener {

    /**
     * Whether the user is in the EEA, as the listener last heard it.
     */
    var userInEea = false

    /**
     * The object from zzd.zza(activity).zzb(); its status and form availability are read
     * throughout the manager.
     */
    private val consentInfo = zzd.zza(activity).zzb()

    /**
     * An update is requested as soon as the manager is built; failures go to
     * ConsentFailureForwarder, success to this manager (onConsentInfoUpdateSuccess).
     */
    init {
        val builder = Options.Builder()
        builder.reset()
        consentInfo.requestConsentInfoUpdate(activity, builder.build(),
            this,
            ConsentFailureForwarder(this))
    }

    companion object {
        private const val LOG_TAG = "CONSENT"

        /**
         * Logs the result's message at error level, then tells the listener it is ready;
         * onConsentSuccess below does the same.
         */
        @JvmStatic
        fun onConsentGranted(manager: ConsentManager, consentResult: ConsentResult) {
            TaggedLogger.tree.tag(LOG_TAG)
            TaggedLogger.tree.error(consentResult.getMessage())

            manager.listener?.onReady()
        }

        @JvmStatic
        fun onConsentUnavailable(manager: ConsentManager) {
            TaggedLogger.tree.tag(LOG_TAG)
            TaggedLogger.tree.debug("consent is not available. status:${manager.consentInfo.getConsentStatus()}")

            // The listener hears that the user is in the EEA for every status other than 1.
            manager.listener?.onConsentInfo(manager.consentInfo.getConsentStatus() != 1)
        }

        @JvmStatic
        fun onConsentResult(manager: ConsentManager, r: ConsentResult?) {
            // A null result ends with onFinished. A non-null one still calls onReady, and its
            // message is logged after that.
            if(r == null) {
                manager.listener?.onFinished()
            } else {
                manager.listener?.onReady()
                TaggedLogger.tree.tag(LOG_TAG)
                TaggedLogger.tree.error(r.getMessage())
            }
        }

        @JvmStatic
        fun onConsentSuccess(manager: ConsentManager, consentResult: ConsentResult) {
            TaggedLogger.tree.tag(LOG_TAG)
            TaggedLogger.tree.error(consentResult.getMessage())

            manager.listener?.onReady()
        }

        /**
         * Shows the loaded consent form.
         */
        @JvmStatic
        fun showConsentForm(manager: ConsentManager, activity: Activity, callback: AdShower) {
            TaggedLogger.tree.tag(LOG_TAG)
            TaggedLogger.tree.debug("status: ${manager.consentInfo.getConsentStatus()}")

            // The form reports back through onConsentResult, which picks between onReady and
            // onFinished.
            callback.show(activity) { r -> onConsentResult(manager, r) }
        }
    }

    /**
     * Applies consent
     */
    fun applyConsent(includeAdmob: Boolean) {
        // Each of the three when blocks is checked on its own, so any mix of app-state, Yandex and
        // Amazon updates can run in one call.
        when {
            options.shouldUpdateAppState() -> {
                ApplicationState.updateConsent()
            }
        }
        when {
            options.useYandex() -> {
                MobileAds.setUserConsent(true)
                MobileAds.setLocationConsent(true)
            }
        }
        when{
            options.useAmazon() -> {
                val apiKey = options.getApiKey()
                try {
                    // An IllegalArgumentException from any of these calls skips the remaining
                    // steps, so the vendor list may stay unset.
                    AdRegistration.getInstance(apiKey, activity)
                    if (includeAdmob) {
                        // The CMP flavor is set only when includeAdmob is true; the other consent
                        // calls run either way.
                        AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.GOOGLE_CMP)
                    }
                    // ConsentInformation here is the imported com.google.ads.consent class, not
                    // the app.core type whose listener this manager implements.
                    ConsentInformation.getInstance(activity).setConsentStatus(
                        ConsentStatus.PERSONALIZED
                    )
                    AdRegistration.setConsentStatus(AdRegistration.ConsentStatus.EXPLICIT_YES)
                    // pass the ids of the known ad providers as the vendor list
                    val adProviders: List<AdProvider> =
                        ConsentInformation.getInstance(activity).getAdProviders()
                    val vendorList = ArrayList<Int>()
                    // E.g. providers with ids 12 and 45 give the vendor list [12, 45].
                    for (adProvider in adProviders) {
                        vendorList.add(adProvider.getId().toInt())
                    }
                    AdRegistration.setVendorList(vendorList)
                } catch (ex: IllegalArgumentException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Loads consent form
     */
    fun loadConsentForm() {
        // Without an available form nothing is loaded and no callback fires.
        if(!consentInfo.isConsentFormAvailable()) return

        val currentActivity = activity
            ?: return

        if(currentActivity.isFinishing) return

        // The loaded form comes back to this manager (onConsentFormLoadSuccess).
        zzd.zza(currentActivity).zzc()
            .zza(this, ConsentFailureForwarder(this))
    }

    /**
     * The consent information is up to date: the listener hears whether consent is needed.
     */
    override fun onConsentInfoUpdateSuccess() {
        onConsentUnavailable(this)
    }

    override fun onConsentFormLoadSuccess(form: AdShower) {
        showConsentForm(this, activity, form)
    }
}
