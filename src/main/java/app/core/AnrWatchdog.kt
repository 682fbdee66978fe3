/*
 * Looks for an ANR error entry that belongs to this process's uid and reports the main thread's
 * current stack through AnrReport. The stack is sent as a JSON array of frame strings.
 * lastReportedStack holds the last stack that was submitted, so the same stack is not sent twice
 * in a row. startWatchdog schedules watchdogTask on a single-thread scheduler. Both entry points
 * return early when CrashGuard ignores this class, and they pass any Throwable to
 * CrashGuard.recordCrash.
 */
package app.core

import android.app.ActivityManager
import android.os.Looper
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONArray

/**
 * Detects ANRs of this process and reports each new main thread stack once.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrWatchdog {
    const val NO_ERROR = ActivityManager.ProcessErrorStateInfo.NO_ERROR
    private val uid = android.os.Process.myUid()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var lastReportedStack = ""
    private val watchdogTask = IndexedRunnable(5)

    @JvmStatic
    @VisibleForTesting
    fun reportAnr(manager: ActivityManager) {
        if (CrashGuard.isIgnored(AnrWatchdog::class.java)) {
            return
        }

        try {
            // A null list means no process is currently in an error state, so nothing is reported.
            val errorStateInfos = manager.getProcessesInErrorState() ?: return

            for (errorStateInfo in errorStateInfos) {
                // Only NOT_RESPONDING entries whose uid matches this process go on; crashes and
                // other processes are skipped.
                if (errorStateInfo.condition != ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING ||
                    errorStateInfo.uid != uid
                ) continue

                // The stack is read when this check runs, not when the ANR began, so it shows
                // where the main thread is at this moment.
                val thread: Thread = Looper.getMainLooper().thread

                val stack = thread.getStackTrace()
                val jsonArray = JSONArray()

                for (location in stack) {
                    jsonArray.put(location.toString())
                }

                val stackTrace = jsonArray.toString()
                // Only report if it's a new stack
                if (stackTrace != lastReportedStack && ThreadChecker.shouldReport(thread)) {
                    // This is updated only after both checks pass, so a stack that ThreadChecker
                    // rejected can be checked again on a later call.
                    lastReportedStack = stackTrace
                    AnrReport(errorStateInfo.shortMsg, stackTrace).submit()
                }
            }
        } catch (t: Throwable) {
            CrashGuard.recordCrash(AnrWatchdog::class.java, t)
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun startWatchdog() {
        if (CrashGuard.isIgnored(AnrWatchdog::class.java)) {
            return
        }

        try {
            // The task starts with no delay and repeats every 500 ms; if one run throws, the
            // executor cancels all later runs.
            scheduler.scheduleAtFixedRate(
                watchdogTask,
                0,
                500,
                TimeUnit.MILLISECONDS
            )
        } catch (t: Throwable) {
            CrashGuard.recordCrash(AnrWatchdog::class.java, t)
        }
    }
}
