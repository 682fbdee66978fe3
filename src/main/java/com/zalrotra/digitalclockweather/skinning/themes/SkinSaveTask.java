/*
 * Copies a theme pack's skin images into the app's skin folder as PNG files. The constructor shows
 * a progress dialog right away. call then logs its inputs, deletes any .nomedia entry in the
 * external storage root, empties and removes the skin folder, recreates it, and writes six parts:
 * flaps, back, date, shadow, knobs and time_back. For each part it first tries the skin's own
 * drawable, then default_<part> from the same package saved under the skin's name, and shows the
 * error only when both fail. onPostExecute dismisses the dialog, turns off custom colors and
 * finishes the owning activity through the callback.
 */
package com.zalrotra.digitalclockweather.skinning.themes;

import app.core.AppLogger;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.zalrotra.digitalclockweather.R;

import java.io.File;
import java.io.FileOutputStream;

import app.core.ExternalResources;
import app.core.ResultCallable;

public final class SkinSaveTask extends ResultCallable {

    private Context context;
    private String packageName;
    private String backgroundImage;

    private android.app.ProgressDialog progressDialog;

    /**
     * Static, so it is shared by every instance; saveSkinPng recycles it after each write.
     */
    private static android.graphics.Bitmap previewBitmap;

    /**
     * Implemented by WidgetThemeSelectionActivity so onPostExecute can reach and finish it.
     */
    public static abstract class SkinSaveCallback {
        abstract WidgetThemeSelectionActivity getOuterActivity();
    }

    private SkinSaveCallback callback;

    public SkinSaveTask(com.zalrotra.digitalclockweather.skinning.themes.WidgetThemeSelectionActivity context, String packageName, String backgroundImage, SkinSaveCallback callback) {
        this.packageName = packageName;
        this.context = context;
        this.callback = callback;
        this.backgroundImage = backgroundImage;

        // Shown in the constructor, on the thread that creates the task, before the task is handed
        // to any runner.
        progressDialog = ProgressDialog.show(context,
                context.getResources().getString(R.string.msg_loading_skin),
                context.getResources().getString(R.string.msg_please_wait));
    }

    /**
     * Static accessor used by ErrorToastRunnable to get the context for its message.
     */
    static Context getContext(SkinSaveTask task) {
        return task.context;
    }

    private void showSaveError() {
        ErrorToastRunnable errorToast = new ErrorToastRunnable(this);
        Thread myThread = new Thread(errorToast);
        myThread.start();
    }

    private boolean saveSkinPng(String filename, String packageName, String newFilename) {
        boolean bSuccess = false;

        try {

            // An empty target means the PNG keeps the source resource name.
            if (newFilename.equals("")) {
                newFilename = filename;
            }

            Drawable drawable =
                    ExternalResources.loadDrawable(context, filename, packageName);
            if (drawable != null) {
                // A drawable that is not a BitmapDrawable throws here, and the outer catch returns
                // false.
                previewBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                return false;
            }

            String pngFileName = newFilename + ".png";
            Bitmap bmp = previewBitmap;
            String captureFolder = AppLogger.getSkinFolder(context);
            File file = new File(captureFolder, pngFileName);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                // Set only after the stream was flushed and closed without an exception.
                bSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recycled even when the write failed, so the bitmap's pixel memory is freed once per
            // call.
            previewBitmap.recycle();
        } catch (Exception e) {
        }

        return bSuccess;
    }

    @Override
    public void onPostExecute() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (callback != null) {
                WidgetThemeSelectionActivity outerActivity = callback.getOuterActivity();
                WidgetThemeSelectionActivity.disableCustomColors(outerActivity);
                // The picker is closed here, since its click handler does not finish it for pack
                // skins.
                outerActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object call() throws Exception {

        AppLogger.log(context, "package = " + packageName);
        AppLogger.log(context, "backgroundImage = " + backgroundImage);

        // The root of external storage, used only for the .nomedia removal just below.
        String captureFolder = Environment.getExternalStorageDirectory().toString();

        // delete the nomedia file
        try {
            File imagefile = new File(captureFolder + "/.nomedia");
            if (imagefile.exists()) imagefile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // delete the old images
        captureFolder = AppLogger.getSkinFolder(context);
        try {
            File imagefile = new File(captureFolder);
            if (imagefile.exists()) {
                File[] files = imagefile.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (!files[i].isDirectory()) {
                            files[i].delete();
                        }
                    }
                    // Only files are deleted above, so the folder itself goes only when it held no
                    // subdirectories, since File.delete fails on a non-empty directory.
                    imagefile.delete();
                }
            } else {
                imagefile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // create the nomedia file
        captureFolder = AppLogger.getSkinFolder(context);
        try {
            File imagefile = new File(captureFolder + "/.nomedia");
            // mkdirs creates every missing parent, so this also recreates the skin folder removed
            // above before the PNGs are written into it.
            if (!imagefile.exists()) imagefile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // For backgroundImage "wood", this loads wood_flaps and writes wood_flaps.png. If that
            // fails, it loads default_flaps and writes it as wood_flaps.png. Only if both fail is
            // the error shown, and the remaining parts are still tried.
            if (!saveSkinPng(backgroundImage + "_flaps", packageName, "")) {
                if (!saveSkinPng("default_flaps", packageName, backgroundImage + "_flaps")) {
                    showSaveError();
                }
            }
            if (!saveSkinPng(backgroundImage + "_back", packageName, "")) {
                if (!saveSkinPng("default_back", packageName, backgroundImage + "_back")) {
                    showSaveError();
                }
            }
            if (!saveSkinPng(backgroundImage + "_date", packageName, "")) {
                if (!saveSkinPng("default_date", packageName, backgroundImage + "_date")) {
                    showSaveError();
                }
            }
            if (!saveSkinPng(backgroundImage + "_shadow", packageName, "")) {
                if (!saveSkinPng("default_shadow", packageName, backgroundImage + "_shadow")) {
                    showSaveError();
                }
            }
            if (!saveSkinPng(backgroundImage + "_knobs", packageName, "")) {
                if (!saveSkinPng("default_knobs", packageName, backgroundImage + "_knobs")) {
                    showSaveError();
                }
            }
            if (!saveSkinPng(backgroundImage + "_time_back", packageName, "")) {
                if (!saveSkinPng("default_time_back", packageName, backgroundImage + "_time_back")) {
                    showSaveError();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // No result is returned; the outcome is the files on disk and any error messages shown.
        return null;
    }
}
