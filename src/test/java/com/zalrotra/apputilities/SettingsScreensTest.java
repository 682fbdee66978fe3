/*
 * Two Robolectric tests open utility screens by their intents and check what they show and hand
 * back. The log-viewer test writes exactly one line to the log through AppLogger, opens
 * DebugLogViewerActivity, and confirms that the line is shown. It then confirms the delete dialog
 * and checks that both the file and the text view are emptied. The chooser test puts one matching
 * and one non-matching file in the app's external files folder and checks that only the matching
 * one is listed. Picking it must finish the activity with RESULT_OK and the name in the "filename"
 * extra.
 */
package com.zalrotra.apputilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppLogger;

/** The log viewer and the settings file chooser, opened by their intents. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void logViewerShowsTheLogAndDeletesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The viewer shows the first 500 lines: start from an empty log.
        AppLogger.flushLog(context);
        // Deleting after a flush, then logging and flushing again, leaves a file on disk holding
        // only the test line when the viewer reads it.
        AppLogger.getLogFile(context).delete();
        AppLogger.log(context, "[test] a line of the log");
        AppLogger.flushLog(context);

        DebugLogViewerActivity viewer = Robolectric.buildActivity(DebugLogViewerActivity.class).setup().get();
        TextView log = viewer.findViewById(R.id.log);
        assertTrue(log.getText().toString(), log.getText().toString().contains("[test] a line of the log"));

        viewer.findViewById(R.id.btnDelete).performClick();
        // The delete button only opens a confirmation; nothing is removed until its positive
        // button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so any work the confirmation posts has
        // finished before the asserts.
        ShadowLooper.idleMainLooper();
        assertFalse(AppLogger.getLogFile(context).exists());
        assertEquals("", log.getText().toString());
    }

    @Test
    public void chooserListsTheSettingsFilesAndReturnsThePickedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The empty type name gives the root of the app's external files folder, the folder the
        // chooser lists.
        File folder = context.getExternalFilesDir("");
        assertTrue(new File(folder, "Morning.set").createNewFile());
        // The .txt file must be filtered out, so the list below counts 1 and not 2.
        assertTrue(new File(folder, "notes.txt").createNewFile());

        Intent intent = new Intent(context, SettingsSelectionActivity.class);
        SettingsSelectionActivity chooser = Robolectric.buildActivity(SettingsSelectionActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(R.id.list);
        // The shadow makes the ListView create its row views, without which getChildAt(0) would
        // have no row to read.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount());
        // The row shows the file name without its ".set" extension.
        assertEquals("Morning", ((TextView) list.getChildAt(0)).getText().toString());

        shadowOf(list).performItemClick(0);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("Morning", shadowOf(chooser).getResultIntent().getStringExtra("filename"));
    }
}
