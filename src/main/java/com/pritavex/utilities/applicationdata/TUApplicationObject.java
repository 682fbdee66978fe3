/*
 * Holds one package's identity plus its byte and uptime counters across repeated scans. The
 * constructor fixes the first counters seen as a baseline. Each update replaces the latest total
 * and recomputes the delta from that baseline, clamped at zero. Uptime fields change only from
 * foreground process data.
 */
package com.pritavex.utilities.applicationdata;

import android.os.SystemClock;

import com.pritavex.utilities.applicationdata.appprocesses.models.AndroidAppProcess;

public class TUApplicationObject {
	private String Name = "";
	private String PackageName = "";
	private int uid = -1;
	private long ulBytes = -1;
	private long dlBytes = -1;
	private long ulBytesDelta = -1;
	private long dlBytesDelta = -1;
	/**
	 * Baseline counters set only in the constructors and never changed afterwards.
	 */
	private long ulBytesStart = -1;
	private long dlBytesStart = -1;
	private long deltaAppUptime = -1;
	private long TotalAppUptime = -1;
	private long firstInstallTime = -1;
	private long lastUpdateTime = -1;
	private long packageUptime = -1;
	private long packageStartTime = -1;
	/**
	 * Total uptime carried over from earlier process lifetimes after a restart is detected.
	 */
	private long uptimeBase = 0;

	/**
	 * The value passed as totalAppUptime is stored as the start time, and deltaAppUtime is stored
	 * as the total uptime.
	 */
	TUApplicationObject(final String name, final String packageName, final int theUID,
						final long ul, final long dl, final long deltaAppUtime,
						final long totalAppUptime, final long firstInstall, final long lastUpdate) {
		super();
		this.Name = name;
		this.PackageName = packageName;
		this.uid = theUID;
		this.ulBytes = ul;
		this.dlBytes = dl;
		this.ulBytesDelta = 0;
		this.dlBytesDelta = 0;
		this.ulBytesStart = ul;
		this.dlBytesStart = dl;
		this.packageUptime = System.currentTimeMillis();
		this.firstInstallTime = firstInstall;
		this.lastUpdateTime = lastUpdate;
		this.packageStartTime = totalAppUptime;
		this.TotalAppUptime = deltaAppUtime;
	}

	/**
	 * Install, update and uptime fields keep their -1 defaults with this constructor.
	 */
	TUApplicationObject(final String name, final String packageName, final int theUID,
						final long ul, final long dl) {
		super();
		this.Name = name;
		this.PackageName = packageName;
		this.uid = theUID;
		this.ulBytes = ul;
		this.dlBytes = dl;
		this.ulBytesStart = ul;
		this.dlBytesStart = dl;
		this.ulBytesDelta = 0;
		this.dlBytesDelta = 0;
		this.packageUptime = System.currentTimeMillis();
	}

	public String getName() {
		return this.Name;
	}

	public String getPackageName() {
		return this.PackageName;
	}

	public int getUID() {
		return this.uid;
	}

	/**
	 * Returns ulBytes, which updateUploadBytes overwrites, so after any update it holds the latest
	 * counter.
	 */
	long getInitialUploadBytes() {
		return this.ulBytes;
	}

	long getInitialDownloadBytes() {
		return this.dlBytes;
	}

	public long getUploadBytesDelta() {
		return this.ulBytesDelta;
	}

	public long getDownloadBytesDelta() {
		return this.dlBytesDelta;
	}

	void updateUploadBytes(final long bytes) {
        // For example, baseline 1000 and current 1500 give 500. A counter that drops to 200 gives
        // -800, which is clamped to 0.
        this.ulBytesDelta = bytes - this.ulBytesStart;
        if (this.ulBytesDelta < 0)
            this.ulBytesDelta = 0;

		this.ulBytes = bytes;
	}

	void updateDownloadBytes(final long bytes) {
        this.dlBytesDelta = bytes - this.dlBytesStart;
        if (this.dlBytesDelta < 0)
            this.dlBytesDelta = 0;

		this.dlBytes = bytes;
	}

	void updateLastUpdateTime(final long lastUpdate) {
		this.lastUpdateTime = lastUpdate;
	}

	@SuppressWarnings("ConstantConditions")
	void updateTotalAppUptime(final AndroidAppProcess process) {
		try {
			if (process != null && process.foreground) {
				long processTimeSinceBoot = process.stat().starttime() / 100 * 1000;
				long elapsedRealtime = SystemClock.elapsedRealtime();
				// packageStartTime is -1 if no stat was obtained, otherwise the process start time since boot.
				if (processTimeSinceBoot > this.packageStartTime && this.packageStartTime != -1) {
					this.uptimeBase = this.TotalAppUptime;
					this.packageStartTime = processTimeSinceBoot;
				}
				this.TotalAppUptime = this.uptimeBase + (elapsedRealtime - processTimeSinceBoot);
			}
		} catch (Exception ignored) {
		}

	}

	/**
	 * Measures time since this object was created; when not in the foreground, it keeps the last
	 * value.
	 */
	void updateApplicationUptimeDelta(final long currTime, final boolean foreground) {
		if (foreground)
			this.deltaAppUptime = currTime - this.packageUptime;
	}

	public long getTotalTxBytes() {
		return this.ulBytes;
	}

	public long getTotalRxBytes() {
		return this.dlBytes;
	}

	public long getDeltaAppUptime() {
		return this.deltaAppUptime;
	}

	public long getTotalAppUptime() {
		return TotalAppUptime;
	}

	public long getFirstInstallTime() {
		return firstInstallTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
