/*
 * Once enabled, keeps crashed objects in a weakly keyed set that isIgnored checks, and reports
 * each crash when reporting is on.
 */
package app.core

import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {
    private var enabled = false
    private val ignoredObjects: MutableSet<Any> =
        Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun recordCrash(o: Any, e: Throwable?) {
        // Before enable() is called, crashes are neither recorded nor reported.
        if (!enabled) {
            return
        }
        ignoredObjects.add(o)
        if (SdkFlags.isReportingEnabled()) {
            ErrorAnalyzer.analyze(e)
            InstrumentData(e, InstrumentData.Type.CrashShield).save()
        }
    }

    @JvmStatic
    fun isIgnored(o: Any): Boolean {
        return ignoredObjects.contains(o)
    }
}
