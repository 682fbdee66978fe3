/*
 * Lists the .set files in the app's external files directory, sorted, and returns the chosen one
 * to the caller. The result starts as RESULT_CANCELED with the launching intent, so backing out
 * reports a cancel; picking a file puts its name under the "filename" extra, sets RESULT_OK and
 * finishes. An item labelled "folder" or "parent directory" instead reloads the list for its value
 * as a path. A banner ad is loaded into adLayout on create.
 */
package com.zalrotra.apputilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.AdsHelper;
import app.core.AppLogger;
import app.core.SettingsFileAdapter;
import app.core.NamedValue;
import app.core.ToolbarActivity;
import net.elrilin.ads.share.AdHost;

public class SettingsSelectionActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_file_main);
        Toolbar toolbar = initToolbar();
        setSupportActionBar(toolbar);
        setDisplayHomeAsUp(true);
        setTitle2(getResources().getString(R.string.settings_select_file));

        // Set before anything else so that leaving by back or the home button reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());

        AdHost.AdHostBuilder adHostBuilder = new AdHost.AdHostBuilder(this);
        adHostBuilder.setActivityRef(new WeakReference<>(this));
        adHostBuilder.setViewGroupId(R.id.adLayout);
        adHostBuilder.setUnitId("BANNER_GENERAL");
        AdsHelper.getAdsManager(getApplicationContext()).loadBanner(adHostBuilder.build(), null);

        int logLevel = AppLogger.logLevel;

        currentDirectory = getExternalFilesDir("");
        populateFileList(currentDirectory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    /**
     * Populate file list.
     *
     * @param directory the directory
     */
    private void populateFileList(File directory) {

        // get file names in current directory
        File[] contents = directory.listFiles();
        setTitle(R.string.settings_select_file);

        List<NamedValue> itemList = new ArrayList<>();

        try {
            // listFiles returns null when the path is not a readable directory; the loop then
            // throws, the error is printed and the list stays empty.
            for (File item : contents) {
                if (!item.isDirectory()) {
                    // The suffix match ignores case; the label drops the 4-character extension, so
                    // "Home.SET" is listed as "Home" with its absolute path.
                    if (item.getName().toLowerCase().endsWith(".set")) {
                        itemList.add(new NamedValue(item.getName().substring(0,
                                item.getName().length() - 4), item.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // sort the list
        Collections.sort(itemList);

        directory.getName().equalsIgnoreCase("sdcard");

        // populate a file list onscreen
        adapter = new SettingsFileAdapter(SettingsSelectionActivity.this, itemList);
        // The list view is looked up once and reused on later reloads; only the adapter is
        // replaced.
        if (listView == null) {
            listView = findViewById(R.id.list);
        }
        listView.setAdapter(adapter);
        if (listView == null) {
            listView = findViewById(R.id.list);
        }
        listView.setOnItemClickListener(itemClickListener);

    }

    private SettingsFileAdapter adapter;
    ListView listView = null;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            NamedValue item = adapter.getItem(position);

            if (item == null) {
                return;
            }

            // Label checks ignore case; the item's value is used as the new directory path.
            if (item.getLabel().equalsIgnoreCase("folder")
                    || item.getLabel().equalsIgnoreCase("parent directory")) {
                File file = new File(item.getValue());
                currentDirectory = file;
                populateFileList(currentDirectory);
            } else {
                Activity instance = SettingsSelectionActivity.this;

                // Create intent to deliver some kind of result data

                String filename = item.getName();
                // Returns the launching intent itself with the extra added, not a new intent.
                Intent result = instance.getIntent();
                result.putExtra("filename", filename);
                instance.setResult(RESULT_OK, result);
                instance.finish();

            }

        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen with the result already set, normally RESULT_CANCELED.
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    private File currentDirectory;
}
