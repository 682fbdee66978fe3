/*
 * Builds the list by asking the package manager for every activity that answers the launcher
 * intent, sorts them by display name and shows their labels in a plain list. The labels list and
 * the apps list are filled in the same order, so a tap's position indexes both. A tap stores the
 * chosen package and class under the keys from the extras and closes the screen.
 */
package com.zalrotra.digitalclockweather;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.PrefsManager;
import app.core.ToolbarActivity;

/**
 * Lists the launchable applications. The extras "al_package" and "al_class" name the preference
 * keys (e.g. "hourClickPackageName", "hourClickClassName") under which the picked application's
 * package and activity class are stored; a widget tap then launches it.
 */
public class ApplicationSelectionActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_selection);
        initToolbar();
        setDisplayHomeAsUp(true);
        setTitle2(getString(R.string.select_application));

        final String packageKey = getIntent().getStringExtra("al_package");
        final String classKey = getIntent().getStringExtra("al_class");

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The sort runs on a copy, not on the list the package manager returned.
        final List<ResolveInfo> apps = new ArrayList<>(pm.queryIntentActivities(launcher, 0));
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : apps) {
            labels.add(String.valueOf(info.loadLabel(pm)));
        }

        ListView list = findViewById(R.id.lvApplications);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // If either key is missing, nothing is stored but the tap still closes the screen, so
            // the earlier choice stays.
            if (packageKey != null && classKey != null) {
                ResolveInfo info = apps.get(position);
                PrefsManager.getInstance().writeString(this, packageKey, info.activityInfo.packageName);
                // The activity's class name is stored next to its package, so the pair names one
                // launcher entry.
                PrefsManager.getInstance().writeString(this, classKey, info.activityInfo.name);
            }
            finish();
        });
    }
}
