package com.pritavex.utilities.logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;
import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.ZipUploader;
import com.pritavex.utilities.connection.TUConnectionInformation;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;
import com.pritavex.utilities.networkcontrol.NetworkTaskScheduler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger that appends pipe-separated lines to the main log file, tracks the log directory size
 * against a soft and a hard limit, and uploads the directory as a zip over Wi-Fi. After a run of
 * failed exports it stops exporting for a waiting period.
 */
public final class TULoggerImpl extends TULogger {

	volatile boolean isExporting = false;
	/**
	 * Set only by addMessageLogsToNetworkQueue just before logRunnable is scheduled, so the static
	 * runnable knows which instance to conclude.
	 */
	static TULogger thisLogger = null;
	/**
	 * Runs on the network scheduler and does the upload synchronously there. It is also what
	 * clears isExporting for a queued export, because concludeLogsBlocking resets the flag on
	 * every path.
	 */
	private static Runnable logRunnable = new Runnable() {

		@Override
		public void run() {
			if (thisLogger != null)
				thisLogger.concludeLogsBlocking(false);

		}
	};

	/**
	 * Running estimate in characters. writeToFile adds each line's length plus one for the
	 * newline, and refreshDirectorySize replaces the estimate with the real on-disk total.
	 */
	private long logDirectorySize;
	private boolean isHardLimitReached;
	private BufferedWriter out;
	private volatile boolean isInitialized = false;
	private static final String TAG = "TULoggerImpl";
	private final TULoggerConfig configuration;

	private static final Object initObject = new Object();
	private static final Object clearLogsObject = new Object();
	private static final Object exportAndClearLogsObject = new Object();
	private static final Object concludeLogsObject = new Object();
	private static final Object logObject = new Object();
	private static final Object writeToFileObject = new Object();
	private static final Object parseAndUploadLogsObject = new Object();
	private static final Object smartDirectoryZipObject = new Object();

	/**
	 * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
	 */
	private long exportWaitingPeriod = 1000 * 60 * 60;
	private int numberOfConsecutiveExportsToAttempt = 3;
	private boolean shouldExport = true;
	private Timer timer;
	int exportFailCount = 0;

	/**
	 * 1024 * 1024 = 1,048,576. At this size new lines are dropped and only an export is requested.
	 */
	private static final long HARDDIRLIMIT = 1024 * 1024; // 1MB
	/**
	 * 512 * 1024 = 524,288. From this size on, every logged line requests an export.
	 */
	private static final long SOFTDIRLIMIT = 512 * 1024; // 512KB
	/**
	 * While false, logToConsole does nothing, so every console message in this class is silent.
	 */
	static final boolean isConsoleLoggingTurnedOn = false; // Debug mode off logs console info

	/**
	 * Re-enables exporting once the export waiting period has passed.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			resetExportStats();
		}
	}

	/**
	 * Creates a TULogger object based on the configuration.
	 * 
	 * @param config
	 *            the configuration information for the TULogger
	 */
	TULoggerImpl(final TULoggerConfig config) {
		configuration = config;
		initialize();

	}

	/**
	 * Returns the size of the directory specified
	 * 
	 * @param dir
	 * @return Size of the directory
	 */
	private static long getDirectorySize(final File dir) {
		long size = 0;
		if (dir.exists()) {
			final File[] files = dir.listFiles();
			if (files != null) {
				final int count = files.length;

				for (int i = 0; i < count; i++) {
					if (files[i].isDirectory()) {
						size += getDirectorySize(files[i]);
					} else {
						size += files[i].length();
					}
				}
			}
		}
		return size;
	}

	/**
	 * Determines if the entire json payload has atleast 1 message
	 * 
	 * @param json
	 * @return true if a json payload has messages
	 */
	static boolean greaterThanZeroMessages(final JSONObject json) {
		// Despite the name, the result is true only when "messages" is a JSONArray with at least
		// one element. A missing key, a wrong type or any other exception gives false.
		boolean hasError = true;
		try {
			final int x = ((JSONArray) json.get("messages")).length();
			if (x <= 0) {
				hasError = false;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			hasError = false;
		}
		return hasError;
	}

	/**
	 * Initializes the logging mechanism.
	 * 
	 */
	final void initialize() {
		synchronized (initObject) {
			// If mkdirs fails, this returns without the console message, and isInitialized keeps
			// whatever value it had. After clearLogs that value is false.
			if (isValidConfiguration()) {
				// Create the directory if it doesn't exist
				if (!configuration.getMainLogDirectory().exists()
						&& !configuration.getMainLogDirectory().mkdirs()) {
					return;
				}
				// The device info file is rewritten before the log buffer is reopened. The size is
				// measured after both so it includes the device info file.
				if (refreshDeviceInfoFile() && reopenMainBuffer()) {
					// Update our internal size
					refreshDirectorySize();
					refreshHardLimit();
					isInitialized = true;
					return;
				}
			}
			logToConsole(
					TUBaseLogCode.ERROR.low,
					TAG,
					"TULogger configuration invalid.  Logger not initialized.");
		}

	}

	/**
	 * Marks the hard limit of logs so we stop writing to the file.
	 * 
	 */
	private void refreshHardLimit() {
		// Strictly greater here; log() uses >= against the running estimate.
		isHardLimitReached = logDirectorySize > HARDDIRLIMIT;

	}

	/**
	 * Refresh the local storage size
	 * 
	 */
	private void refreshDirectorySize() {
		logDirectorySize = TULoggerImpl.getDirectorySize(configuration.getMainLogDirectory());
	}

	/**
	 * Determines is the configuration is valid
	 * 
	 * @return true if the configuration is valid
	 */
	private boolean isValidConfiguration() {
		return (configuration != null && configuration.getContext() != null
				&& configuration.getDbVer() != null
				&& configuration.getDeploymentKey() != null
				&& configuration.getMainDeviceInfoFile() != null
				&& configuration.getMainLogDirectory() != null
				&& configuration.getMainLogFile() != null
				&& configuration.getSdkReportingName() != null && configuration.getSdkVer() != null);
	}

	/**
	 * Refresh the device information file.
	 * 
	 * @return true if the device information file refreshed properly
	 */
	private boolean refreshDeviceInfoFile() {
		try {
			// Overwrite the device information file
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(configuration.getMainDeviceInfoFile(), false), "UTF-8"));
			// Write the device information (performing flushes and closes on the writer).
			final DeviceInformation defaultObject = new DeviceInformation(configuration);
			writer.write(defaultObject.toStringJSON());
			writer.flush();
			writer.close();
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reopens the main buffer so that logs are not continually opened
	 * 
	 * @return true if the main buffer reopens properly
	 */
	private boolean reopenMainBuffer() {
		try {
			// If the writer has previously been set, close it so we don't leave open resources
			if (out != null) {
				out.close();
			}
			// Append mode, so reinitializing keeps the lines already in the main log file.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					configuration.getMainLogFile(), true), "UTF-8"));
			return true;
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Clears current logs from the logs file.
	 */
	@Override
	public final void clearLogs(final boolean reinitialize) {
		synchronized (clearLogsObject) {
			// Cleared first so log(), which holds a different lock, skips writing while files are
			// deleted. If listFiles returns null or a delete fails, this returns with logging
			// still disabled.
			isInitialized = false;
			final File[] files = configuration.getMainLogDirectory().listFiles();
			if (files != null) {
				// Only regular files are deleted, including any zip left from a failed upload;
				// subdirectories stay.
				for (final File file : files) {
					if (file.isFile() && !file.delete()) {
						return;
					}
				}
				if (reinitialize) {
					refreshDeviceInfoFile();
				}
				initialize();

				// Reset internal error flag
				setHasErrorPref(false);
			}
		}
	}

	/**
	 * Iff there exists valid logs, it exports the logs.
	 */
	@Override
	public final void exportAndClearLogs(final boolean force) {
		synchronized (exportAndClearLogsObject) {
			// Without force or a stored error flag, the logs are discarded rather than uploaded.
			if (force || getHasErrorPref()) {
				doWifiExport();
			} else {
				clearLogs(false);
			}
		}
	}

	/**
	 * Iff there exists valid logs, it synchronously uploads them and then clears the logs.
	 * 
	 * @param force
	 *            for SDKs only (this will work if internal values are not tripped)
	 */
	@Override
	public final void concludeLogsBlocking(final boolean force) {
		synchronized (concludeLogsObject) {
			if (force || getHasErrorPref()) {
				// This call may disable exporting and restart the one-hour timer as a side effect.
				final boolean shouldExport = shouldExport(false);
				if (TUConnectionInformation.isOnWifi(configuration.getContext()) && shouldExport) {
					isExporting = true;
					uploadLogsBlocking();
					isExporting = false;
				} else {
					isExporting = false;
					logToConsole(TUBaseLogCode.WARNING.low, "TULog", "Connect to Wifi To Upload Error Logs");
				}
			} else {
				clearLogs(false);
				isExporting = false;
			}
		}
	}

	/**
	 * Iff there exists valid logs, it asynchronously uploads them and then clears the logs.
	 * 
	 */
	@Override
	public final void concludeLogs(final boolean force) {
		// Asynchronous variant: queues logRunnable on the network scheduler instead of uploading
		// on the calling thread.
		if (force || getHasErrorPref()) {
			addMessageLogsToNetworkQueue();
		} else {
			clearLogs(false);
		}

	}

	private void addMessageLogsToNetworkQueue() {
		// Checked again after the Wi-Fi and shouldExport checks. Once set, the flag stays true
		// until the queued concludeLogsBlocking runs.
		if (!isExporting) {
			final boolean shouldExport = shouldExport(false);
			final boolean isOnWifi = TUConnectionInformation.isOnWifi(configuration.getContext());
			if (isOnWifi && shouldExport) {
				if (!isExporting) {
					isExporting = true;
					thisLogger = this;
					logToConsole(TUBaseLogCode.INFO.low, TAG,
							"Adding to Queue: Export Logs at time: "
									+ System.currentTimeMillis());
					// Only the reporting name "TNATAppLogs" selects the app task name; every other
					// name uses the SDK one.
					final String reportingName = configuration.getSdkReportingName().equals(
							"TNATAppLogs") ? "EXPORT_LOGS_APP" : "EXPORT_LOGS_SDK";
					NetworkTaskScheduler.scheduleTask(TULoggerImpl.logRunnable, reportingName);
				}
			} else {
				final String reason = (!isOnWifi) ? "Connect to Wifi To Upload Error Logs"
						: "Unable to export at this time";
				logToConsole(TUBaseLogCode.WARNING.low, "TULog", reason);
			}
		}
	}

	/**
	 * Logs the message to the logs file.
	 * 
	 * @param code
	 *            - code to log
	 * @param className
	 *            - className that originated the log
	 * @param message
	 *            - message to log
	 * @param e_str
	 *            - stack trace to log
	 */
	@Override
	public final void log(final int code, final String className, String message,
			final String e_str) {
		synchronized (logObject) {
			if (isInitialized) {

				// If this is an error, set the pref to true
				final boolean isError = TUBaseLogCode.isError(code);
				// The stored error flag is only ever set here; it goes back to false only in
				// clearLogs.
				if (isError) {
					setHasErrorPref(isError);
				}

				// Check if we hit hard limit, export to wifi, if we so, so we
				// do not lose valdiation
				if (isHardLimitReached) {
					concludeLogs(false);
				} else {
					// If we are less than or equal to hard limit, lets grab
					// information for logging.
					final long timeStamp = System.currentTimeMillis();

					// Process Stack Trace
					String stack_trace = (e_str == null) ? "" : e_str;
					// Get line separator for the system
					String NEW_LINE = null;
					// The message and stack trace are flattened to one line without pipes because
					// loadMessages reads the file line by line. Fields are written in the order
					// timestamp|code|message|stackTrace|className|latitude|longitude|altitude,
					// matching the split indexes in loadMessages.
					try {
						NEW_LINE = System.getProperty("line.separator");
						// Check if stack trace contains line separators
						if (NEW_LINE == null)
							NEW_LINE = "\n";
						if (stack_trace.contains(NEW_LINE))
							stack_trace = stack_trace.replace(NEW_LINE, " ");
					} catch (final Exception e) {
						message += " + (Error getting sys property-NEW_LINE: "
								+ System.getProperty("line.separator") + ")";
					}
					stack_trace = stack_trace.replace("\r", " ").replace("\n", " ").replace("|", " ");
					message = String.valueOf(message).replace("\r", " ").replace("\n", " ")
							.replace("|", " ");

					String logLine = null;
					// Only errors carry location data
					if (isError) {
						final double lati = TUGooglePlayLocationServices.getLastKnownLatitude();
						final double logi = TUGooglePlayLocationServices.getLastKnownLongitude();
						final double alti = TUGooglePlayLocationServices.getLastKnownAltitude();
						// Log lat lng alt to file
						if (lati != TUException.getDefaultErrorCode()
								&& logi != TUException.getDefaultErrorCode()
								&& alti != TUException.getDefaultErrorCode()) {
							logLine = String.valueOf(timeStamp) + "|" + String.valueOf(code) + "|"
									+ message + "|" + stack_trace + "|" + className + "|"
									+ String.valueOf(lati) + "|" + String.valueOf(logi) + "|"
									+ String.valueOf(alti);
						} else {
							// Location data not available. Log null data to
							// file
							logLine = String.valueOf(timeStamp) + "|" + String.valueOf(code) + "|"
									+ message + "|" + stack_trace + "|" + className + "|"
									+ String.valueOf(0.0) + "|" + String.valueOf(0.0) + "|"
									+ String.valueOf(0.0);
						}
					} else {
						// Not error, log null location data to file
						logLine = String.valueOf(timeStamp) + "|" + String.valueOf(code) + "|"
								+ message + "|" + stack_trace + "|" + className + "|"
								+ String.valueOf(0.0) + "|" + String.valueOf(0.0) + "|"
								+ String.valueOf(0.0);
					}

					// Mark the hard limit as reached once the directory size hits it
					final long mainDirectorySize = logDirectorySize;
					if (mainDirectorySize >= HARDDIRLIMIT) {
						isHardLimitReached = true;
					}

					// Write information to file and flush to hard drive
					writeToFile(logLine);

					// If we reach software log level or we had an error,
					// export to wifi
					if (mainDirectorySize >= SOFTDIRLIMIT || isError) {
						concludeLogs(false);
					}
					// Log information to monitor
					logToConsole(code, className, message);
				}
			} else {
				logToConsole(TUBaseLogCode.INFO.low, TAG,
						"TULogger not initialized correctly.  Logging disabled.");
			}
		}

	}

	/**
	 * Log information to console using Android Log library. Prefixes class-name from where log call was made.
	 * 
	 * @param code
	 * @param className
	 * @param message
	 */
	final void logToConsole(final int code, final String className, final String message) {

		if (isConsoleLoggingTurnedOn) {
			final boolean isError = TUBaseLogCode.isError(code);
			if (isError) {
				Log.e(className, message);
			} else {
				Log.i(className, message);
			}
		}

	}

	/**
	 * Writes to the file in a synchronized way.
	 * 
	 * @param logLine
	 */
	private void writeToFile(final String logLine) {
		synchronized (writeToFileObject) {
			try {
				// The buffer is flushed even when nothing is written.
				if (!isHardLimitReached) {
					out.write(logLine + "\n");
					logDirectorySize += (logLine.length() + 1);
				}
				out.flush();

			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void uploadLogsBlocking() {
		final boolean uploadSuccess = parseAndUploadLogs();
		// smartZipDirectory deleted the main log and device info files while out was still open.
		// initialize rewrites the device info file and reopens out on a fresh main log file.
		initialize();
		if (uploadSuccess) {
			logToConsole(TUBaseLogCode.INFO.low, "TULog", "Logs Uploaded Successfully");
			exportFailCount = 0;
		} else {
			logToConsole(TUBaseLogCode.ERROR.low, "TULog", "fully");
			exportFailCount += 1;
		}

	}

	/**
	 * Attempts to export the logs to the cloud (NON BLOCKING) in an AsyncTask.
	 */
	final void doWifiExport() {
		final boolean shouldExport = shouldExport(false);
		final boolean isOnWifi = TUConnectionInformation.isOnWifi(configuration.getContext());
		if (isOnWifi && shouldExport) {
			// Set before execution and again in onPreExecute. onPostExecute clears it and updates
			// exportFailCount.
			if (!isExporting) {
				isExporting = true;
				TUUtilityFunctions.executeConcurrentAsync(new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected void onPostExecute(final Boolean param) {
						isExporting = false;
						if (param) {
							logToConsole(TUBaseLogCode.INFO.low, "TULog",
									"Logs Uploaded Successfully");
							exportFailCount = 0;
						} else {
							logToConsole(TUBaseLogCode.ERROR.low, "TULog",
									"Logs Failed to Upload Successfully");
							exportFailCount += 1;
						}
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						isExporting = true;
					}

					@Override
					protected Boolean doInBackground(final Void... params) {
						final boolean ret = parseAndUploadLogs();
						// Reinitializes regardless of the upload result, for the same reason as in
						// uploadLogsBlocking.
						initialize();
						return ret;
					}
				}, new Void[1]);
			}
		} else {
			final String reason = (!isOnWifi) ? "Connect to Wifi To Upload Error Logs"
					: "Unable to export at this time";
			logToConsole(TUBaseLogCode.WARNING.low, "TULog", reason);
		}
	}

	/**
	 * Parses the logs and attempts to upload them.
	 * 
	 * @return true if the upload was successful.
	 */
	final boolean parseAndUploadLogs() {
		synchronized (parseAndUploadLogsObject) {
			try {
				// A null zip makes the upload fail. The logs are cleared only after a successful
				// upload, so on failure the zip stays in the directory and is merged into on the
				// next attempt.
				if (uploadZipFile(smartZipDirectory())) {
					clearLogs(false);
					return true;
				}
			} catch (final Exception e) {
				logToConsole(TUBaseLogCode.WARNING.high, TAG, e.getMessage());
			}
		}
		return false;
	}

	/**
	 * This makes sure only 1 zip file file is created, rather then creating a bunch of zip files. Note: this zip file upload will need to be smart to check and see which has been uploaded.
	 * 
	 * @return the zip file, or null if it could not be created
	 */
	final File smartZipDirectory() {
		synchronized (smartDirectoryZipObject) {
			try {

				// Add json file to zip directory
				final String zipFileName = configuration.getMainLogFile().getAbsolutePath() + "_"
						+ System.currentTimeMillis();
				final JSONObject jsonFileToSend = getJSONToSend();
				if (jsonFileToSend == null)
					return null;
				File jsonFile = null;

				// When the hard limit is reached and there are no messages, no JSON file is
				// written, and the array passed to the zip helper holds null.
				if (!isHardLimitReached || greaterThanZeroMessages(jsonFileToSend)) {
					// Create a new json file
					try {
						jsonFile = new File(zipFileName);
						final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(jsonFile), "UTF-8"));
						out.write(jsonFileToSend.toString());
						out.close();

					} catch (final Exception e) {
						e.printStackTrace();
						if (jsonFile != null && jsonFile.isFile() && !jsonFile.delete()) {
							Log.w(TAG, "Could not delete file");
						}
					}
				}
				// Lets delete the current logs that have been purged
				if (!configuration.getMainLogFile().delete()) {
					Log.w(TAG, "Could not delete main config file");
				}
				if (!configuration.getMainDeviceInfoFile().delete()) {
					Log.w(TAG, "Could not delete main info file");
				}

				// Determine if the zip file exists to begin with
				final File newZipFile = new File(zipFileName + ".zip");
				File oldZipFile = null;
				final ArrayList<File> zips = TUUtilityFunctions.findFilesWithExtension(
						configuration.getMainLogDirectory(), "zip");
				// With two or more zips, only the first one listed is merged into; the others
				// stay.
				if (zips.size() >= 2) {
					// there should only be one
					logToConsole(TUBaseLogCode.ERROR.low, "TULog",
							"Multiple zip files found when only 1 is expected");
					oldZipFile = zips.get(0);
				} else if (zips.size() == 1) {
					oldZipFile = zips.get(0);
				}

				final File[] array = { jsonFile };
				// Zip up directory
				if (oldZipFile != null) {
					TUUtilityFunctions.addFilesToExistingZip(oldZipFile, array);
					// If the rename fails, newZipFile does not exist and null is returned below,
					// even though the old zip was updated.
					if (!oldZipFile.renameTo(newZipFile)) {
						Log.w(TAG, "Could not delete oldZipFile");
					}
				} else {
					TUUtilityFunctions.zipDirectory(configuration.getMainLogDirectory(), newZipFile);
				}

				if (jsonFile != null && jsonFile.exists()) {
					if (!jsonFile.delete()) {
						Log.w(TAG, "Could not delete jsonFile");
					}
				}

				if (!newZipFile.exists()) {
					return null;
				}

				// return the zip
				return newZipFile;

			} catch (final IOException e) {
				Log.e(TAG, "IOException in smartZipDirectory(): " + e.getMessage());
				e.printStackTrace();
			} catch (final Exception e) {
				Log.e(TAG, "Exception in smartZipDirectory(): " + e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the status of the upload.
	 * 
	 * @param zip
	 * @return true iff the zip file uploaded successfully
	 */
	private boolean uploadZipFile(final File zip) {
		boolean success = false;
		try {
			success = ZipUploader.upload(configuration.getContext(),
					configuration.getDeploymentKey(), configuration.getSdkReportingName(), zip,
					true);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns a json representing what has been uploaded.
	 * 
	 * @return Json object representing what has been uploaded
	 */
	private JSONObject getJSONToSend() {
		// Get information prepared for submission
		final JSONObject deviceInfo = loadDeviceInformation();
		final JSONArray messages = loadMessages();

		// Create the error file to submit
		JSONObject errorFile = null;

		try {
			errorFile = new JSONObject();
			// A null deviceInfo leaves the "device" key absent, because org.json's put with a null
			// value removes the key.
			errorFile.put("device", deviceInfo);
			errorFile.put("messages", messages);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		return errorFile;

	}

	/**
	 * Loads a JSONObject from the device information file.
	 * 
	 * @return a valid JSONObject for the device information file, null if the file could not be read or parsed
	 */
	final JSONObject loadDeviceInformation() {
		JSONObject jsonReturn = null;
		try {

			final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
					configuration.getMainDeviceInfoFile()), "UTF-8"));
			String line;

			final StringBuilder total = new StringBuilder();
			while ((line = br.readLine()) != null) {
				// Get the line and append to items
				total.append(line);

			}
			br.close();

			jsonReturn = new JSONObject(total.toString());
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return jsonReturn;
	}

	/**
	 * Load the messages portion of the log file.
	 * 
	 * @return A JSONArray that is the messages portion of the log file.
	 */
	final JSONArray loadMessages() {
		JSONArray jsonReturn = null;
		try {
			final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
					configuration.getMainLogFile()), "UTF-8"));
			String line;

			String currentCode;
			String currentMessage;
			String currentStackTrace;
			String currentTimestamp;
			String currentClassname;
			String currentLatitude;
			String currentLongitude;
			String currentAltitude;
			jsonReturn = new JSONArray();
			while ((line = br.readLine()) != null) {

				// Lines with fewer than eight fields, or with a non-numeric timestamp, code or
				// coordinate, are skipped one by one. A file that cannot be opened or read yields
				// an empty array.
				if (!line.isEmpty()) {
					// Check each line and get the information that's in it
					final String[] contents = line.split("\\|");

					try {
						currentTimestamp = contents[0];
						currentCode = contents[1];
						currentMessage = contents[2];
						currentStackTrace = contents[3];
						currentClassname = contents[4];
						currentLatitude = contents[5];
						currentLongitude = contents[6];
						currentAltitude = contents[7];
						// Build JSON struct. with results.
						final HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("timestamp", Long.valueOf(currentTimestamp));
						map.put("code", Integer.valueOf(currentCode));
						map.put("message", currentMessage);
						map.put("stackTrace", currentStackTrace);
						map.put("className", currentClassname);
						final HashMap<String, Double> pos = new HashMap<String, Double>();
						pos.put("latitude", Double.valueOf(currentLatitude));
						pos.put("longitude", Double.valueOf(currentLongitude));
						pos.put("altitude", Double.valueOf(currentAltitude));
						map.put("location", new JSONObject(pos));

						final JSONObject errorLog = new JSONObject(map);
						jsonReturn.put(errorLog);

					} catch (final Exception e) {
						logToConsole(TUBaseLogCode.ERROR.low, TAG, "Problem reading json line: "
								+ e.getMessage() + " [" + line + "]");
					}
				}

			}
			br.close();
		} catch (final Exception e) {
			logToConsole(TUBaseLogCode.ERROR.low, TAG, "Problem reading main message file: "
					+ e.getMessage());
			jsonReturn = new JSONArray(); // Assign an empty array
		}
		return jsonReturn;
	}

	final boolean shouldExport(final boolean wds) {

		// Passing true always re-enables exporting. Otherwise exporting is allowed only while the
		// flag is set and fewer than numberOfConsecutiveExportsToAttempt (3 by default) exports
		// have failed in a row. Each refused call restarts the one-hour timer, so the wait counts
		// from the latest refusal.
		return (wds) ? startUpExport() : (exportFailCount < getNumberOfConsecutiveExportsToAttempt() && shouldExport) ? startUpExport()
				: shutDownExport();
	}

	final boolean getHasErrorPref() {
		boolean has_error = false;
		final Context mContext = configuration.getContext();

		if (mContext != null) {
			try {
				// The flag is stored as the string "true" or "false". A missing value parses as
				// false.
				has_error = Boolean.valueOf(TUConfiguration.getValueFromPreferenceKey(mContext,
						"GetHasErrorInLogs"));
			} catch (final Exception e) {
				has_error = false;
			}
		}
		return has_error;
	}

	final void setHasErrorPref(final boolean hasError) {
		final Context mContext = configuration.getContext();

		if (mContext != null) {
			try {
				TUConfiguration.setValueFromPreferenceKey(mContext, "GetHasErrorInLogs",
						String.valueOf(hasError));

			} catch (final Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}

	}

	private int getNumberOfConsecutiveExportsToAttempt() {
		return numberOfConsecutiveExportsToAttempt;
	}

	final void setNumberOfConsecutiveExportsToAttempt(final int numberOfConsecutiveExportsToAttempt) {
		this.numberOfConsecutiveExportsToAttempt = numberOfConsecutiveExportsToAttempt;
	}

	final int getExportFailCount() {
		return exportFailCount;
	}

	private boolean shutDownExport() {
		shouldExport = false;
		startExportTimer();
		return shouldExport;
	}

	private boolean startUpExport() {
		shouldExport = true;
		return true;
	}

	final void resetExportStats() {
		startUpExport();
		exportFailCount = 0;
	}

	private void startExportTimer() {

		// Cancels any pending reset so only one timer is ever scheduled.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		timer.schedule(new MyTask(), exportWaitingPeriod);

	}

}
