/*
 * Defines the logging contract: implementations supply storage, export and clearing, plus one
 * four-argument log method. The final overloads all pass through to that method. Level helpers
 * such as e, w, i and d send the lower bound of their TUBaseLogCode range, for example 100 for
 * errors and 300 for info.
 */
package com.pritavex.utilities.logger;

import android.content.Context;
import android.util.Log;

import com.pritavex.utilities.dsc.TUUpdaterFactory;

public abstract class TULogger {
	
	public abstract void exportAndClearLogs(final boolean forceLogExport);
	
	public abstract void concludeLogs(final boolean shouldDelete);
	
	public abstract void concludeLogsBlocking(final boolean shouldDelete);
	
	public abstract void clearLogs(final boolean forceClear);
	
	public abstract void log(final int logCode, final String TAG, final String logMessage, final String stackTrace);

	public final void log(final int logCode, final String TAG, final String logMessage) {
		// Without a stack trace, an empty string is sent rather than null.
		log(logCode, TAG, logMessage, "");
	}
	
	public final void log(final int logCode, final String TAG, final String logMessage, final Throwable e) {
		// A null Throwable falls back to the three-argument overload, so implementations receive
		// "" instead of a trace.
		if (e == null) {
			log(logCode, TAG, logMessage);
		} else {
			log(logCode, TAG, logMessage, Log.getStackTraceString(e));
		}
	}
	
	public final void e(final String TAG, final String logMessage, final String stackTrace) {
		log(TUBaseLogCode.ERROR.low, TAG, logMessage, stackTrace);
	}
	
	public final void e(final String TAG, final String logMessage, final Throwable e) {
		log(TUBaseLogCode.ERROR.low, TAG, logMessage, e);
	}
	
	public final void w(final String TAG, final String logMessage) {
		log(TUBaseLogCode.WARNING.low, TAG, logMessage);
	}
	
	public final void i(final String TAG, final String logMessage) {
		log(TUBaseLogCode.INFO.low, TAG, logMessage);
	}
	
	public final void d(final String TAG, final String logMessage) {
		log(TUBaseLogCode.DEBUG.low, TAG, logMessage);
	}

	public int getMaximumNumberOfDailyErrors(final Context context) {
		// The limit is read from whatever updater TUUpdaterFactory returns for this context, each
		// time the method is called.
		return TUUpdaterFactory.getATuUpdater(context).getMaxDailyErrors();
	}
}
