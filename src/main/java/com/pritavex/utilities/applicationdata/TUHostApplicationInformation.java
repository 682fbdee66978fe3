/*
 * Supplies the host app's package name and a "versionName(versionCode)" string, with defaultString
 * standing in when either cannot be obtained. The package name is cached in a static field after
 * lookup. The version string is read from preferences and is rebuilt and stored from PackageInfo
 * when it is missing or "0".
 */
package com.pritavex.utilities.applicationdata;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pritavex.utilities.TUConfiguration;
import com.pritavex.utilities.TUException;

public class TUHostApplicationInformation {
	static final String defaultString = String.valueOf(TUException.getDefaultTestNotPerformedCode());
	private static String appPackageName = defaultString;
	private static String appVersionBuild = defaultString;

	public static String getAppPackageName(Context context) {
		if (appPackageName.equals(defaultString)) {
			appPackageName = getAppPackageFromContext(context);
		}

		return appPackageName;
	}

	/**
	 * The static field is never assigned, since the helper writes a local of the same name, so
	 * every call rereads preferences.
	 */
	public static String getAppVersionBuild(Context context) {
		if (appVersionBuild.equals(defaultString)) {
			return getAppVersionBuildFromContext(context);
		}

		return appVersionBuild;
	}

	/**
	 * A null or empty name becomes defaultString, so the next getAppPackageName call tries again.
	 */
	private static String getAppPackageFromContext(final Context context) {
		appPackageName = context.getPackageName();
		if (appPackageName == null || appPackageName.equals("")) {
			appPackageName = defaultString;
		}
		return appPackageName;
	}

	private static String getAppVersionBuildFromContext(final Context context) {
		String appVersionBuild;
		try {
			appVersionBuild = TUConfiguration.getValueFromPreferenceKey(context, "VersionNameAndVersionCode");
			// Also stores the target SDK version alongside the rebuilt string.
			if (appVersionBuild == null || appVersionBuild.equals("0")) {
				PackageInfo packageInformation = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				appVersionBuild = createAppVersionBuildString(packageInformation);
				TUConfiguration.setValueFromPreferenceKey(context,
						"AppSDKTargetVersion",
						String.valueOf(packageInformation.applicationInfo.targetSdkVersion));
				TUConfiguration.setValueFromPreferenceKey(context,
						"VersionNameAndVersionCode",
						appVersionBuild);

				appVersionBuild = createAppVersionBuildString(packageInformation);
			}
		} catch (Exception e) {
			// Any failure returns defaultString without storing it.
			appVersionBuild = defaultString;
		}

		return appVersionBuild;
	}

	/**
	 * For example, versionName "2.1" with versionCode 45 gives "2.1(45)".
	 */
	public static String createAppVersionBuildString(PackageInfo packageInfo) {
		return packageInfo.versionName + "(" + String.valueOf(packageInfo.versionCode) + ")";
	}
}
