/*
 * isMiui reaches the hidden android.os.SystemProperties.get through reflection, because that class
 * is not part of the public SDK.
 */
package app.core;

import java.lang.reflect.Method;

/**
 * Tells whether the device runs Xiaomi's MIUI, whose battery manager holds back network-constrained
 * periodic work.
 */
public final class MiuiDetector {

    private MiuiDetector() {
    }

    /** MIUI sets the system property ro.miui.ui.version.name; other systems leave it empty. */
    public static boolean isMiui() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String version = (String) get.invoke(null, "ro.miui.ui.version.name");
            return version != null && !version.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
