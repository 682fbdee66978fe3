package app.core

/** Saves the install referrer to the app events preferences. */
class InstallReferrerStore internal constructor() : InstallReferrerReader.ReferrerCallback {
    override fun onReferrerReceived(referrer: String?) {
        // apply writes in the background and reports no failure. A null referrer clears the stored
        // value.
        ApplicationState.getApplicationContext()
            .getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit().putString("install_referrer", referrer)
            .apply()
    }
}
