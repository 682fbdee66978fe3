package app.core;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * ComponentEnabler is a utility class used to verify or change a {@link ComponentName}'s state.
 */
public final class ComponentEnabler {

	/**
	 * <p>
	 * Ensures a {@link ComponentName} is enabled. If the component's status is {@link PackageManager#COMPONENT_ENABLED_STATE_DISABLED}, the component will be
	 * set to {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED}.
	 * </p>
	 * <p>
	 * For any other status except {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED}, this method checks whether the {@link ComponentName} is declared
	 * enabled in its package and sets it to {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED} if it's not (or if it can't be found).
	 * </p>
	 * <p>
	 * If the component's status is {@link PackageManager#COMPONENT_ENABLED_STATE_ENABLED} its status will not be changed.
	 * </p>
	 *
	 * @param componentName
	 * 		The component to ensure is enabled.
	 */
	public static void ensureComponentEnabled(PackageManager packageManager, ComponentName componentName) {

		// Only a state that is not explicitly enabled leads to any lookup or write.
		int componentStatus = packageManager.getComponentEnabledSetting(componentName);

		if (componentStatus != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

			// Other states, such as default, leave the result to the manifest declaration, so the
			// package is inspected.
			if (componentStatus != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {

				String packageName = componentName.getPackageName();
				String className = componentName.getClassName();
				PackageInfo packageInfo;
				// GET_DISABLED_COMPONENTS keeps components declared disabled in the lists.
				// Activities and providers are not requested, so those arrays can be null.
				int flags = PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_SERVICES;

				try {
					packageInfo = packageManager.getPackageInfo(packageName, flags);
				} catch (PackageManager.NameNotFoundException e) {
					// An unknown package counts as a component not found, which leads to enabling
					// it.
					packageInfo = null;
				}

				ComponentInfo info = null;

				if (packageInfo != null) {

					// Searched in the order activities, services, providers. The first name match
					// wins.
					ComponentInfo[][] infoPerType = new ComponentInfo[][]{packageInfo.activities, packageInfo.services, packageInfo.providers};

					int l = infoPerType.length;

					// stop at the first component with a matching name
					for (int k = 0; k < l && info == null; k++) {

						ComponentInfo[] componentInfos = infoPerType[k];

						if (componentInfos != null) {

							int i = 0;
							int max = componentInfos.length;

							while (i < max) {
								ComponentInfo componentInfo = componentInfos[i];

								// componentInfo.name is compared with the full class name from the
								// ComponentName, so the match must be exact.
								if (componentInfo.name.equals(className)) {
									info = componentInfo;
									break;
								}
								i++;
							}
						}
					}
				}

				// Declared enabled and not overridden, so nothing needs writing.
				if (info != null && info.isEnabled()) {
					return;
				}
			}
			// DONT_KILL_APP keeps the app's process running when the setting changes.
			packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}
}
