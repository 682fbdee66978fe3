/*
 * Tests export and import of the settings through PrefsManager. One test exports, changes
 * settings, imports the file and reads the values from a fresh instance. The other feeds import a
 * map holding a disallowed class, then a file that does not exist. In both cases import returns
 * false and keeps the settings. resetInstance runs after each test so cached values do not leak.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Back up and restore of the settings (Advanced settings: backupSettings / restoreSettings). */
@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {
    @After
    public void reset() {
        PrefsManager.resetInstance();
    }

    @Test
    public void exportedSettingsComeBackOnImport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // importPrefs takes an activity, so a real one is built even though only the file matters.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeString(context, "weatherServer", "6");
        // writeInt takes the value before the key, unlike the other writers.
        prefs.writeInt(context, 30, "refreshPeriod");
        prefs.writeBoolean(context, "weatherAlerts", true);
        File file = new File(context.getFilesDir(), "backup.set");
        assertTrue(prefs.exportPrefs(context, Uri.fromFile(file)));

        // Changed after the export, so the import must put back "6".
        prefs.writeString(context, "weatherServer", "2");
        // Written only after the export; its default after import shows that import replaces the
        // settings instead of merging them.
        prefs.writeLong(context, "lu_last_scan_millis", 5L);
        assertTrue(prefs.importPrefs(activity, Uri.fromFile(file)));

        // A new instance reads the stored values, so the checks do not pass only because of cached
        // values.
        PrefsManager.resetInstance();
        PrefsManager fresh = PrefsManager.getInstance();
        assertEquals("6", fresh.readString(context, "weatherServer", null));
        assertEquals(30, fresh.readInt(context, 0, "refreshPeriod"));
        assertTrue(fresh.readBoolean(context, "weatherAlerts", false));
        assertEquals(-1L, fresh.readLong(context, "lu_last_scan_millis", -1L));
    }

    @Test
    public void importRefusesOtherClassesAndKeepsTheSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.writeString(context, "weatherServer", "7");
        File file = new File(context.getFilesDir(), "bad.set");
        HashMap<String, Object> map = new HashMap<>();
        // A Date is not a settings value type, so deserialization must refuse the whole file.
        map.put("weatherServer", new java.util.Date());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
        }
        assertFalse(prefs.importPrefs(activity, Uri.fromFile(file)));
        // The refused import leaves the earlier value in place.
        assertEquals("7", prefs.readString(context, "weatherServer", null));
        // A file that does not exist also returns false instead of throwing.
        assertFalse(prefs.importPrefs(activity, Uri.fromFile(new File(context.getFilesDir(), "missing.set"))));
    }
}
