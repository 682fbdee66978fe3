/*
 * Holds the settings a logger needs and derives where its files live. The log directory is the
 * app's internal files directory plus TLogs and the reporting name. Inside it are a device-info
 * file and a log file, both named after the reporting name. For example, the name "core" gives
 * files/TLogs/core/core.tdinfo and files/TLogs/core/core.tlog. The paths are only built here;
 * nothing is created on disk.
 */
package com.pritavex.utilities.logger;

import android.content.Context;

import java.io.File;

public class TULoggerConfig {
	private static final String LOGFOLDERNAME = "TLogs";
	private static final String LOGSUFFIX = ".tlog";
	private static final String DINFOSUFFIX = ".tdinfo";
	private final Context context;
	private final String deploymentKey;
	private final String sdkReportingName;
	private final String sdkVer;
	private final String dbVer;
	private final String gps_version;
	private final File mainLogDirectory;
	private final File mainDeviceInfoFile;
	private final File mainLogFile;

	public TULoggerConfig(final Context context, 
						  final String deploymentKey,
						  final String sdkReportingName, 
						  final String sdkVer, 
						  final String dbVer, 
						  final String gps_version) {
		super();
		this.context = context;
		this.deploymentKey = deploymentKey;
		this.sdkReportingName = sdkReportingName;
		this.sdkVer = sdkVer;
		this.dbVer = dbVer;
		this.gps_version = gps_version;
		// This call reads context and sdkReportingName, so both must be assigned before it. The
		// two file fields depend on mainLogDirectory, so they must come after it.
		this.mainLogDirectory = deriveMainLogDirectory();
		this.mainDeviceInfoFile = new File(mainLogDirectory, 
				this.sdkReportingName + DINFOSUFFIX);
		this.mainLogFile = new File(mainLogDirectory, this.sdkReportingName
				+ LOGSUFFIX);
	}

	private File deriveMainLogDirectory() {
		// The path is built by concatenation with a trailing slash. A null sdkReportingName would
		// appear as the literal "null" in the path, and a null context would throw here.
		String path = context.getFilesDir().getAbsolutePath() + '/'
				+ LOGFOLDERNAME + '/' + sdkReportingName + '/';
		File result = new File(path);
		return result;
	}

	public final Context getContext() {
		return context;
	}

	public final String getDeploymentKey() {
		return deploymentKey;
	}

	final String getSdkReportingName() {
		return sdkReportingName;
	}

	final String getSdkVer() {
		return sdkVer;
	}

	final String getDbVer() {
		return dbVer;
	}

	final String getGPSVersion() {
		return gps_version;
	}

	final File getMainLogDirectory() {
		return mainLogDirectory;
	}

	File getMainDeviceInfoFile() {
		return mainDeviceInfoFile;
	}

	final File getMainLogFile() {
		return mainLogFile;
	}

	@Override
	public String toString() {
		return "TULC: [deploymentKey=" + deploymentKey
				+ ", sdkReportingName=" + sdkReportingName
				+ ", sdkVer=" + sdkVer
				+ ", dbVer=" + dbVer
				+ ", gps_version=" + gps_version + ']';
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(final Object input) {
		// The instanceof test also rejects null. Subclasses pass the test and compare by their own
		// toString if they override it.
		if ((input == null) || !(input instanceof TULoggerConfig)) {
			return false;
		}
		final TULoggerConfig inputAsTustroidLibConfiguration = 
				(TULoggerConfig) input;
		final String inputString = inputAsTustroidLibConfiguration.toString();
		final String thisString = this.toString();
		final boolean result = thisString.equals(inputString);
		return result;
	}
	
}
