package app.core

open class PlatformHelper : SuppressingThrowableHandler() {
    /**
     * This method is final, so subclasses cannot change how the strategy is picked by SDK level.
     */
    final override fun createStrategy(): Strategy {
        val sdkInt = SdkIntHolder.sdkInt
        // SDK levels below 34 get the legacy strategy; unknown or newer levels get the default one.
        return if (sdkInt != null && sdkInt < 34) LegacyStrategy() else DefaultStrategy()
    }

    /**
     * A helper object to obtain the SDK version of the device through reflection.
     */
    private object SdkIntHolder {
        @JvmField
        val sdkInt: Int? = try {
            // Reflection lets this run where android.os.Build is absent, and any Throwable makes
            // the level unknown.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }.takeIf { it != null && it > 0 } // a missing or non-positive value counts as unknown
    }
}
