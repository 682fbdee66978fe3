/*
 * Tracks how many bytes each installed app has sent and received since it was first seen.
 * processInstalledApplications lists the installed packages and skips system packages unless they
 * are allowed. It reads each UID's upload and download counters and creates or updates one
 * TUApplicationObject per package name in a static map that every caller shares.
 * getProcessedApplicationDataUsageList runs that pass, then sorts the entries by combined delta in
 * descending order, drops entries with no activity and trims the result to a count. Deltas are
 * measured from the counters seen when a package first entered the map, so resetActivityTracking
 * restarts every baseline.
 */
package com.pritavex.utilities.applicationdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.pritavex.utilities.TUUtilityFunctions;
import com.pritavex.utilities.applicationdata.appprocesses.AndroidProcesses;
import com.pritavex.utilities.applicationdata.appprocesses.models.AndroidAppProcess;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TUApplicationDataUsage {
	/**
	 * Count used by getTopApplicationsByUsage when the caller passes -1.
	 */
	public static final int numberOfApplicationsToTrack = 10;
	/**
	 * Clock ticks per second, used to turn a process stat start time into milliseconds since boot.
	 * For example, 12345 ticks / 100 * 1000 gives 123000 ms, because integer division drops the
	 * 45.
	 */
	static final int DEFAULT_CLOCK_TICK = 100;
	/**
	 * Appended to /proc/uid_stat/<uid> by getBytesForN to pick the upload or download counter
	 * file.
	 */
	private static final String TX_DATA = "/tcp_snd";
	private static final String RX_DATA = "/tcp_rcv";
	/**
	 * Maps a package name to its TUApplicationObject and persists across passes, so deltas keep
	 * accumulating against each entry's first-seen counters.
	 */
	private static HashMap<String, Object> ActivityMap = new HashMap<>();
	/**
	 * Maps a package name to its running process, and is rebuilt at the start of every
	 * processInstalledApplications pass.
	 */
	private static HashMap<String, AndroidAppProcess> RunningProcessMap = new HashMap<>();
	private static String TAG = "TUApplicationDataUsage";
	/**
	 * Each lock guards one method body; the getters hold theirs only while returning the map
	 * reference.
	 */
	private static final Object getActivityMapObject = new Object();
	private static final Object getRunningProcessMapObject = new Object();
	private static final Object sortByValuesObject = new Object();
	private static final Object processInstalledApplicationsObject = new Object();

	/**
	 * After clearing, the next pass builds fresh objects, so deltas start again at zero from the
	 * current counters.
	 */
	public static void resetActivityTracking() {
		getActivityMap().clear();
	}

	static HashMap<String, Object> getActivityMap() {
		synchronized (getActivityMapObject) {
			return ActivityMap;
		}
	}

	private static HashMap<String, AndroidAppProcess> getRunningProcessMap() {
		synchronized (getRunningProcessMapObject) {
			return RunningProcessMap;
		}
	}

	/**
	 * maxNumberToReturn of -1 selects numberOfApplicationsToTrack; any other value is used as
	 * given.
	 */
	public static List<Object> getProcessedApplicationDataUsageList(final Context context, final boolean includeSystemApps,
															 final ArrayList<String> exceptThese, final int maxNumberToReturn) {
		HashMap<String, Object> temp = getActivityInformation(context, includeSystemApps, exceptThese);
		return getSortedLimitedList(temp, maxNumberToReturn);
	}

	public static HashMap<String, Object> getActivityInformation(final Context context, final boolean includeSystemApps,
														  final ArrayList<String> exceptThese) {
		// Returns the shared static map itself, so later passes change what the caller holds.
		processInstalledApplications(context, includeSystemApps, exceptThese);
		return getActivityMap();
	}

	static List<Object> getSortedLimitedList(final HashMap<String, Object> appData, final int maxNumberToReturn) {
		List<Object> sorted = sortByValues(appData);
		return getTopApplicationsByUsage(sorted, maxNumberToReturn);
	}

	private static List<Object> sortByValues(final HashMap<String, Object> map) {
		synchronized (sortByValuesObject) {
			ArrayList<Object> listOfActivity = new ArrayList<>();
			try {
				// Copies the entries into a list because a HashMap has no order to sort.
				List<Map.Entry<String, Object>> list = new LinkedList<>(map.entrySet());

				List<Map.Entry<String, Object>> noNulls = new LinkedList<>();
				for (Map.Entry<String, Object> entry : list) {
					if (entry != null) {
						noNulls.add(entry);
					}
				}

				// Every value is cast to TUApplicationObject; if a cast fails, the catch below
				// logs it and an empty list is returned.
				Collections.sort(noNulls, new Comparator<Map.Entry<String, Object>>() {
					@Override
					public int compare(final Map.Entry<String, Object> lhs, final Map.Entry<String, Object> rhs) {
						TUApplicationObject lhsApp = (TUApplicationObject) lhs.getValue();
						// Ranks by upload plus download delta, so 300 down + 200 up (500) sorts
						// ahead of 400.
						Long lhsVal = lhsApp.getDownloadBytesDelta() + lhsApp.getUploadBytesDelta();
						TUApplicationObject rhsApp = (TUApplicationObject) rhs.getValue();
						Long rhsVal = rhsApp.getDownloadBytesDelta() + rhsApp.getUploadBytesDelta();
						// .compareTo() sorts in ascending order;
						// comparing rhs to lhs instead of lhs to rhs gives descending order.
						return rhsVal.compareTo(lhsVal);
					}
				});

				// Keeps only apps with a non-zero upload or download delta, in sorted order.
				for (Map.Entry<String, Object> entry : noNulls) {
					TUApplicationObject app = (TUApplicationObject) entry.getValue();
					if (app.getDownloadBytesDelta() != 0 || app.getUploadBytesDelta() != 0)
						listOfActivity.add(app);
				}
			} catch (Exception e) {
				TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Issue processing ADU: " + e.getMessage(), e);
			}

			return listOfActivity;
		}
	}

	/**
	 * For example, 4 active apps and number 10 give toIndex 4. The result is a subList view backed
	 * by sortedList.
	 */
	private static List<Object> getTopApplicationsByUsage(final List<Object> sortedList, final int number) {
		int newNumber;
		if (number == -1) {
			newNumber = TUApplicationDataUsage.numberOfApplicationsToTrack;
		} else {
			newNumber = number;
		}

		int toIndex = sortedList.size() < newNumber ? sortedList.size() : newNumber;
		return sortedList.subList(0, toIndex);
	}

	/**
	 * Refreshes the running-process map and then updates the shared activity map, all under one
	 * lock so passes do not interleave. It returns the map even after an error, holding whatever
	 * was updated before the failure.
	 */
	static HashMap<String, Object> processInstalledApplications(final Context context,
																final boolean includeSystemApps,
																final ArrayList<String> exceptThese) {
		synchronized (processInstalledApplicationsObject) {
			try {
				PackageManager pm = context.getPackageManager();

				// Flag 0 requests PackageInfo without extra sections.
				List<PackageInfo> packageInfoList = TUApplicationDataUsage.getInstalledPackages(context, 0);

				ArrayList<String> except;
				// A null exclusion list becomes empty so that isSystemPackage can call contains on
				// it.
				if (exceptThese == null) {
					except = new ArrayList<>();
				} else {
					except = exceptThese;
				}

				// Packages whose process has exited get no entry, so their process lookup below
				// yields null.
				getRunningProcessMap().clear();
				for (AndroidAppProcess ap : AndroidProcesses.getRunningAppProcesses()) {
					getRunningProcessMap().put(ap.getPackageName(), ap);
				}
				for (PackageInfo packageInfo : packageInfoList) {
					ApplicationInfo info = packageInfo.applicationInfo;

					// A system package is kept when it appears in the exclusion list, even if
					// includeSystemApps is false.
					if (!includeSystemApps && TUApplicationDataUsage.isSystemPackage(info,
							except)) {
						continue;
					}

					// Each package has its own try, so one failing package is logged and the loop
					// continues.
					try {
						String name = info.loadLabel(pm).toString();

						int UID = info.uid;
						long ulUIDBytesCurrent;
						long dlUIDBytesCurrent;

						// Below API 24 the per-UID counters come from TrafficStats; otherwise they
						// come from /proc files, and getBytesForN yields -1 when a file is
						// missing.
						if (Build.VERSION.SDK_INT < 24) {
							ulUIDBytesCurrent = TrafficStats.getUidTxBytes(UID);
							dlUIDBytesCurrent = TrafficStats.getUidRxBytes(UID);
						} else {
							ulUIDBytesCurrent = TUApplicationDataUsage.getBytesForN(UID, TUApplicationDataUsage.TX_DATA);
							dlUIDBytesCurrent = TUApplicationDataUsage.getBytesForN(UID, TUApplicationDataUsage.RX_DATA);
						}

						String packageName = info.packageName;
						if (packageName == null) {
							continue;
						}

						// A null result means the package is new this pass, so its current
						// counters become the baseline.
						Object previous = getActivityMap().get(packageName);

						long packageStartTime = -1;
						long totalAppUptime = 0;

						AndroidAppProcess process = getRunningProcessMap().get(packageName);
						boolean isForeground = false;
						if (process != null) {
							isForeground = process.foreground;

							try {
								// Both values count from boot. For example, 50000 ticks gives
								// 500000 ms, and with elapsedRealtime at 800000 the uptime is
								// 300000 ms.
								long startTime = process.stat().starttime() / TUApplicationDataUsage.DEFAULT_CLOCK_TICK * 1000;
								packageStartTime = startTime;
								totalAppUptime = SystemClock.elapsedRealtime() - startTime;
							} catch (IOException e) {
								packageStartTime = -1;
								TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG,
										"IOException: processInstalledApplications: get app start time failed " + e.getMessage(), e);
							}
						}

						// uptime and start time are passed sixth and seventh; the constructor
						// stores them to the matching fields despite its parameter names.
						if (previous == null) {
							try {
								TUApplicationObject appData = new TUApplicationObject(
										name, packageName, UID, ulUIDBytesCurrent, dlUIDBytesCurrent,
										totalAppUptime, packageStartTime, getFirstInstallTime(packageInfo),
										getLastUpdateTime(packageInfo));
								getActivityMap().put(packageName, appData);
							} catch (Exception e) {
								TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
										"Exception: while getting Installed App info: " + e.getMessage(), e);
							}
						} else {
							try {
								// Deltas are recomputed against the stored baseline. Uptime
								// changes only while the process is in the foreground.
								TUApplicationObject appData = (TUApplicationObject) previous;
								appData.updateUploadBytes(ulUIDBytesCurrent);
								appData.updateDownloadBytes(dlUIDBytesCurrent);
								appData.updateLastUpdateTime(getLastUpdateTime(packageInfo));
								appData.updateTotalAppUptime(process);
								appData.updateApplicationUptimeDelta(System.currentTimeMillis(), isForeground);
							} catch (Exception e) {
								TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
										"Exception: while getting Installed App info: " + e.getMessage(), e);
							}
						}
					} catch (Exception e) {
						TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
								"Exception: while getting Installed App info: " + e.getMessage(), e);
					}
				}
			} catch (Exception e) {
				TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
						"Exception: processInstalledApplications: " + e.getMessage(), e);
			}

			return getActivityMap();
		}
	}

	/**
	 * If PackageManager throws, the partial list is discarded and rebuilt from "pm list packages"
	 * output. Each line's text after ':' is looked up as a package name.
	 */
	private static List<PackageInfo> getInstalledPackages(final Context theContext,
														  final int params) {

		List<PackageInfo> packageInfoList = new ArrayList<>();
		PackageManager pm = theContext.getPackageManager();
		try {
			packageInfoList = pm.getInstalledPackages(params);
		} catch (Exception e) {
			packageInfoList.clear();
			Process process = null;
			BufferedReader reader = null;

			try {
				process = Runtime.getRuntime().exec("pm list packages");

				reader = new BufferedReader(new
						InputStreamReader(process.getInputStream(), "UTF-8"));

				String line;
				int badData = 0;
				// The loop stops after the third failed lookup, because the check runs once
				// badData reaches 3.
				while ((line = reader.readLine()) != null && badData <= 2) {
					String name = line.substring(line.indexOf(':') + 1);
					try {
						packageInfoList.add(pm.getPackageInfo(name, params));
					} catch (Exception er) {
						badData++;
						TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
								"Error getting package Info from package: " + name + ": " + er.getMessage(), er);
					}
				}
				// Waits for the pm process after its output has been read to the end.
				process.waitFor();
			} catch (Exception er) {
				TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
						"Exception: process Installed Apps from pm: " + er.getMessage(), er);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException er) {
						TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
								"Exception: process Installed Apps closing reader: " + er.getMessage(), er);
					}
				}
			}
		}
		return packageInfoList;
	}

	/**
	 * A package counts as a system package only when FLAG_SYSTEM is set and its name is not in
	 * exceptThese.
	 */
	private static boolean isSystemPackage(final ApplicationInfo info, final ArrayList<String> exceptThese) {
		if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !exceptThese.contains(info.packageName)) {
			return true;
		}
		return false;
	}

	/**
	 * Wrapper around TrafficStats.getTotalTxBytes().
	 *
	 * @return total bytes transmitted by the device.
	 */
	static long getTotalTxBytes() {
		return TrafficStats.getTotalTxBytes();
	}

	/**
	 * Wrapper around TrafficStats.getTotalRxBytes().
	 *
	 * @return total bytes received by the device.
	 */
	static long getTotalRxBytes() {
		return TrafficStats.getTotalRxBytes();
	}

	private static long getFirstInstallTime(final PackageInfo packageInfo) {
		long firstInstallTime = TUUtilityFunctions.validateMillisecondTimestampAsSeconds(packageInfo.firstInstallTime);
		return firstInstallTime;
	}

	private static long getLastUpdateTime(final PackageInfo packageInfo) {
		return TUUtilityFunctions.validateMillisecondTimestampAsSeconds(packageInfo.lastUpdateTime);
	}

	/**
	 * Reads the first line of /proc/uid_stat/<UID><direction> as a long. It returns -1 when the
	 * file is missing or empty or the read fails. A NumberFormatException is not caught here and
	 * reaches the caller's per-package catch.
	 */
	private static long getBytesForN(final int UID, final String direction) {
		long result = -1;
		BufferedReader reader = null;
		File file = new File("/" + "proc" + "/" + "uid_stat" + "/" +
				String.valueOf(UID) + direction);
		if (file.exists()) {
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file), "UTF-8"));
				String str = reader.readLine();
				if (str != null && !str.isEmpty()) {
					result = Long.parseLong(str);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
