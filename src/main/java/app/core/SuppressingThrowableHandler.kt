package app.core

open class SuppressingThrowableHandler : ThrowableHandler() {

    final override fun add(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersion.sdkInt
        // addSuppressed is used off Android and from API 19 on
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            // Below API 19 the base handler is used instead.
            super.add(cause, exception)
        }
    }

    private object SdkVersion {
        @JvmField
        val sdkInt: Int? = run {
            // reads Build.VERSION.SDK_INT by reflection; null when it is not available
            try {
                // The nested class is looked up by its binary name, hence the escaped dollar sign.
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
            } catch (ignore: Throwable) {
                null // any error means no SDK_INT
            }
        }.takeIf { it != null && it > 0 }
    }
}
