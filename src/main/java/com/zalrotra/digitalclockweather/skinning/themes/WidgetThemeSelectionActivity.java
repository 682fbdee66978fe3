/*
 * Lists the skins offered by an installed theme package and applies the one the user taps.
 * onCreate takes the package name from the package_name extra and reads the pack's numSkins and
 * startId strings plus one string array per skin. It builds WidgetSkinInfo entries, hands them to
 * ThemeAdapter and shows the current wallpaper behind the list. A tap writes the skin into
 * PrefsManager and ThemeSettings, saves them and refreshes the widgets. Skins with an id above 100
 * also run SkinSaveTask to copy their images, and the task's callback finishes this activity.
 */
package com.zalrotra.digitalclockweather.skinning.themes;

import app.core.AppLogger;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotra.digitalclockweather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.AdsHelper;
import app.core.AdsManager;
import app.core.BroadcastHelper;
import app.core.ExternalResources;
import app.core.PrefsManager;
import app.core.TaskRunner;
import app.core.ThemeSettings;
import app.core.ToolbarActivity;
import app.core.WidgetHelper;
import app.core.WidgetSkinInfo;

import net.elrilin.ads.share.AdHost;

public class WidgetThemeSelectionActivity extends ToolbarActivity {

    private SkinSaveTask saveTask;
    /**
     * Runs SkinSaveTask; shut down in onDestroy.
     */
    private TaskRunner backgroundHelper = new TaskRunner();

    private ThemeAdapter adapter = null;
    private ArrayList<WidgetSkinInfo> themes = null;
    /**
     * Same object as this, set in onCreate so the anonymous listeners can pass the activity as a
     * context.
     */
    private WidgetThemeSelectionActivity activityContext;

    static ThemeAdapter getAdapter(WidgetThemeSelectionActivity activity) {
        return activity.adapter;
    }

    // reads a string resource of the theme package, "" when missing
    private static String getExternalString(Resources resources, String name, String packageName) {
        try {
            // getIdentifier returns 0 for an unknown name and getString then throws, which is how
            // a missing resource becomes the empty string.
            return resources.getString(resources.getIdentifier(name, "string", packageName));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        activityContext = this;

        setContentView(R.layout.widget_themes);

        String packageName = "";

        try {
            Intent intent = getIntent();
            packageName = intent.getStringExtra("package_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdsManager adsManager = AdsHelper.getAdsManager(getApplicationContext());
        AdHost.AdHostBuilder adHostBuilder = new AdHost.AdHostBuilder(this);
        adHostBuilder.setActivityRef(new WeakReference<>(this));
        adHostBuilder.setViewGroupId(R.id.adLayout);
        adHostBuilder.setUnitId("BANNER_GENERAL");
        adsManager.loadBanner(adHostBuilder.build(), null);


        WidgetHelper.getInstance(this).logEventAsync(this, "pv_set_widget_skin");

        AppLogger.log(this, "[adp] setupListAdapter");
        if (themes == null) {

            AppLogger.log(this, "[adp] arraylist = null");

            themes = new ArrayList<>();

            // Without the pack installed, the list stays empty and the screen shows no skins.
            boolean paidDesigns = ExternalResources.isPackageInstalled(this, packageName);

            if (paidDesigns) {
                AppLogger.log(this, "[adp] loadThemes");

                try {

                    Resources themeResources = getPackageManager()
                            .getResourcesForApplication(packageName);

                    if (themeResources != null) {

                        int numSkins = 0, startId = 0;
                        // An empty or non-numeric value throws, and whatever parsed before the
                        // throw is kept. A bad numSkins leaves nothing to load, while a bad
                        // startId leaves it at 0.
                        try {
                            numSkins = Integer.parseInt(getExternalString(themeResources, "numSkins", packageName).trim());
                            startId = Integer.parseInt(getExternalString(themeResources, "startId", packageName).trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Ids run from startId for numSkins values. For example, startId 101 and
                        // numSkins 3 load the arrays for ids 101, 102 and 103, each name built
                        // with AppLogger.padNumber.
                        for (int i = startId; i < startId + numSkins; i++) {

                            String[] skinData = ExternalResources.loadStringArray(themeResources, "skin_" + AppLogger.padNumber(i), packageName);
                            // 0=title,1=id,2=descr,3=textColor,4=size,5=datetile,6=timebkg,7=daytile,8=hilitetext

                            try {

                                AppLogger.log(this, "[adp] adding theme...");
                                // Each skin has its own try, so a short or missing array or a bad
                                // size entry drops only that skin. Any color field other than
                                // "black" becomes white, and size strips the "size " prefix, so
                                // "size 14" parses to 14.
                                themes.add(new WidgetSkinInfo(
                                        i,
                                        packageName,
                                        skinData[0].trim(),
                                        skinData[1].trim(),
                                        skinData[2],
                                        // textColor
                                        (skinData[3].trim().equals("black")) ? Color.BLACK : Color.WHITE,
                                        // size
                                        Integer.parseInt(skinData[4].replace("size ", "")),
                                        // datetile
                                        (skinData[5].trim().equals("black")) ? Color.BLACK : Color.WHITE,
                                        // timebg
                                        (skinData[6].trim().equals("black")) ? Color.BLACK : Color.WHITE,
                                        // daytile
                                        (skinData[7].trim().equals("black")) ? Color.BLACK : Color.WHITE,
                                        // highlite
                                        (skinData[8].trim().equals("black")) ? Color.BLACK : Color.WHITE));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        AppLogger.log(this, "[adp] checking adapter");
        if (adapter == null) {
            adapter = new ThemeAdapter(new WeakReference<>(this), themes);
        }

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new ThemeScrollListener(this));

        try {
            // If reading the wallpaper fails, the background stays as the layout defines it.
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
            Drawable wallpaperDrawable = myWallpaperManager.getDrawable();

            ImageView imgBackground = (ImageView) findViewById(R.id.imgBackground);
            imgBackground.setImageDrawable(wallpaperDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

            // Guards taps after onDestroy has nulled the adapter.
            if (adapter == null) return;

            final WidgetSkinInfo themeInfo = themes.get(position);

            try {

                // save default settings
                PrefsManager.getInstance()
                        .writeString(activityContext, "theme", "" + themeInfo.id);

                // The skin's values are copied field by field into the ThemeSettings object and
                // persisted by save below, alongside the plain id stored under "theme" above.
                ThemeSettings.getInstance(activityContext).themeId = themeInfo.id;
                ThemeSettings.getInstance(activityContext).title = themeInfo.title;

                ThemeSettings.getInstance(activityContext).packageName = themeInfo.packageName;
                ThemeSettings.getInstance(activityContext).backgroundImage = themeInfo.backgroundImage;
                ThemeSettings.getInstance(activityContext).textColor = themeInfo.getTextColor();
                ThemeSettings.getInstance(activityContext).fontSize = themeInfo.getFontSize();
                ThemeSettings.getInstance(activityContext).dateTileColor = themeInfo.getDateTileColor();
                ThemeSettings.getInstance(activityContext).timeBackColor = themeInfo.getTimeBackColor();
                ThemeSettings.getInstance(activityContext).dayTileColor = themeInfo.getDayTileColor();
                ThemeSettings.getInstance(activityContext).highlightColor = themeInfo.getHighlightColor();

                ThemeSettings.getInstance(activityContext).save(activityContext);

                WidgetHelper.getInstance(WidgetThemeSelectionActivity.this).logStringEventAsync(activityContext, "ca_app_engagement" , "select_widget_skin", "skin" + themeInfo.id);

                // Marks the widget as set up once any skin is chosen.
                PrefsManager.getInstance().
                        writeBoolean(activityContext, "widgetInitialized", true);

                // A skin with id 101 has its images copied by SkinSaveTask, and the activity is
                // finished later by the task's callback. A skin with id 100 or below only
                // refreshes the widgets and finishes at once.
                if (themeInfo.id > 100) {
                    String packageName = themeInfo.packageName;
                    String backgroundImage = themeInfo.backgroundImage;
                    saveTask = new SkinSaveTask(activityContext, packageName, backgroundImage, saveCallback);
                    // The task's constructor has already shown the progress dialog before it is
                    // handed to the runner.
                    backgroundHelper.execute(saveTask);
                    // Custom colors are disabled here and again in the task's onPostExecute.
                    disableCustomColors(activityContext);

                    BroadcastHelper.updateWidgets(activityContext);
                } else {

                    BroadcastHelper.updateWidgets(activityContext);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes useDefaultTextColors and sends a broadcast with the action DISABLE_CUSTOM_COLORS. It
     * is static so SkinSaveTask can call it with the activity from its callback.
     */
    static void disableCustomColors(WidgetThemeSelectionActivity activity) {
        PrefsManager.getInstance().
                writeBoolean(activity, "useDefaultTextColors", true);

        Intent intent = new Intent();
        intent.setAction("DISABLE_CUSTOM_COLORS");
        activity.sendBroadcast(intent);
    }

    /**
     * Hands SkinSaveTask this activity so its onPostExecute can disable custom colors and finish
     * it.
     */
    private SkinSaveTask.SkinSaveCallback saveCallback = new SkinSaveTask.SkinSaveCallback() {
        WidgetThemeSelectionActivity getOuterActivity() {
            return WidgetThemeSelectionActivity.this;
        }
    };

    @Override
    public void onDestroy() {

        // Each release step has its own try, so a failure in one does not skip the others or the
        // runner shutdown.
        try {
            themes.clear();
            themes = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adapter.clear();
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();

        if (backgroundHelper != null) {
            backgroundHelper.shutdown();
        }

        // Called last, after the lists and the runner are released.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always finishes it, so a new launch rebuilds the skin list from the
        // package.
        finish();
    }
}
