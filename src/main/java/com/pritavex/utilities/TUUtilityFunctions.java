/*
 * Static helpers that build and extend zip archives in the app's private files folder, check
 * permissions across Android API levels, detect captive portals, and do timestamp and version
 * arithmetic. archiveExistingDBFile chains the file helpers: copy the database, then create
 * TEMPZIP.zip with zip() or extend it with addFilesToExistingZip, then delete the copy. On most
 * failures it cleans up with deleteAllZipFilesInFilesFolder. advancedCheckforPermission caches the
 * host app's target SDK in TUConfiguration under "AppSDKTargetVersion", and resetPackageInfoPrefs
 * writes "0" there so the next check reads the package info again. Each AsyncTask helper holds its
 * own static lock only while submitting a task.
 */
package com.pritavex.utilities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.pritavex.utilities.applicationdata.TUHostApplicationInformation;
import com.pritavex.utilities.googleplayservices.TUGooglePlayLocationServices;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Every member is static; the only shared state is the constants and the lock objects used by the
 * async and archive helpers.
 */
public class TUUtilityFunctions {

    /**
     * Used as both the connect and the read timeout of the captive-portal probe, so one probe can
     * wait about 10 s to connect and then about 10 s more for a read.
     */
    private static final int WALLED_GARDEN_SOCKET_TIMEOUT_MS = 10000;

    /**
     * Lower bound, in epoch milliseconds, for checkSystemTimeStability; a clock reading below it
     * counts as unreliable.
     */
    private static final long jan312017 = 1485823139000L;
    /**
     * Upper bound, in epoch milliseconds, for checkSystemTimeStability; both bounds are inclusive.
     */
    private static final long jan312200 = 7260712739000L;

    /**
     * Entry names are relative to dir. The target zip may sit inside dir, which is why zip() skips
     * it by path. Errors during the walk are logged, not thrown; only opening and closing the
     * output stream can throw here.
     */
    public static void zipDirectory(File dir, File zipFile) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
        zip(dir, dir, zip, zipFile);
        zip.close();
    }

    /**
     * Recurses with base unchanged, so every entry name stays relative to the top directory.
     * Example: base /d, file /d/a/b.txt gives the entry "a/b.txt".
     */
    private static void zip(File directory, File base,
                            ZipOutputStream zos, File zipFile) {
        try {
            // listFiles returns null when directory is not a directory or cannot be read; that
            // case is only logged.
            File[] files = directory.listFiles();
            if (files == null) {
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "There is no file to archive", null);
            } else {
                // One 8 KiB buffer is reused for every file at this directory level.
                byte[] buffer = new byte[8192];
                int read;
                for (File file : files) {
                    // Skips the archive being written, which would otherwise be read into itself
                    // while it grows.
                    if (file.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Excluding files", null);
                        continue;
                    }
                    if (file.isDirectory()) {
                        zip(file, base, zos, zipFile);
                    } else {
                        FileInputStream in = new FileInputStream(file);
                        // The +1 drops the separator after base. Example: base path "/d" (length
                        // 2) and file "/d/x.log" give "x.log".
                        ZipEntry entry = new ZipEntry(file.getPath().substring(base.getPath().length() + 1));
                        zos.putNextEntry(entry);
                        // read returns -1 only at end of file, so partial reads are copied until
                        // then.
                        while (-1 != (read = in.read(buffer))) {
                            zos.write(buffer, 0, read);
                        }
                        in.close();
                    }
                }
            }

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, e.getMessage(), e);
        }
    }

    /**
     * Rewrites zipFile: moves it to a temp name, copies back every entry whose name differs from
     * the bare name of each new file, then appends the new files under their bare names. A
     * same-named entry is therefore replaced rather than duplicated. files must have at least one
     * element, because the log line below reads files[0].
     */
    public static void addFilesToExistingZip(File zipFile,
                                             File[] files) throws Exception {
        // get a temp file
        File tempFile = File.createTempFile(zipFile.getName(), null);
        // delete it, otherwise you cannot rename your existing zip to it.
        boolean didDelete = tempFile.delete();
        // createTempFile only reserves a unique name; the empty file is removed so renameTo can
        // move the zip onto that path.
        if (!didDelete) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "File could not be deleted", null);
        }

        // If the rename fails, the method throws before touching the original zip, and the message
        // carries the existence of both files for diagnosis.
        boolean renameOk = zipFile.renameTo(tempFile);
        if (!renameOk) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Could not rename the file "
                    + zipFile.getAbsolutePath()
                    + " to "
                    + tempFile.getAbsolutePath(), null);
            throw new Exception("Could not rename the file "
                    + zipFile.getAbsolutePath()
                    + " to "
                    + tempFile.getAbsolutePath()
                    + ", zipFile exist:"
                    + zipFile.exists()
                    + " temp exist:"
                    + tempFile.exists());
        }

        byte[] buf = new byte[1024];

        // From here the old content is read only from tempFile, while a fresh archive is written
        // at the original path.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(tempFile));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));

        try {

            ZipEntry entry = zin.getNextEntry();
            while (entry != null) {
                String name = entry.getName();
                // Matching compares an entry's full name with the file's bare name. An entry
                // "sub/a.db" is kept even if a file named a.db is added.
                boolean notInFiles = true;
                for (File f : files) {
                    if (f.getName().equals(name)) {
                        notInFiles = false;
                        break;
                    }
                }
                if (notInFiles) {
                    // Add ZIP entry to output stream.
                    out.putNextEntry(new ZipEntry(name));
                    // Transfer bytes from the ZIP file to the output file
                    int len;
                    // On a ZipInputStream, read returns data of the current entry only and stops
                    // at its end, so each copy loop stays within one entry.
                    while ((len = zin.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                // Advancing to the next entry also closes the current one in the input stream.
                entry = zin.getNextEntry();
            }
        } catch (Exception e) {
            // Close the streams
            zin.close();
            // On a copy failure the exception propagates; the old content then survives only in
            // tempFile, which is not deleted on this path.
            out.close();
            throw e;
        } finally {
            zin.close();
        }
        // Logs only the first file, even when several are appended.
        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Adding file " + files[0].getAbsoluteFile() + " into zip: " + zipFile.getAbsolutePath(), null);

        // Compress the files
        for (File file : files) {
            // Each new file becomes one top-level entry; directory structure is not kept.
            InputStream in = new FileInputStream(file);
            try {
                // Add ZIP entry to output stream.
                out.putNextEntry(new ZipEntry(file.getName()));
                // Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                // Complete the entry
                out.closeEntry();
                // On failure the archive is closed and the exception propagates.
                out.close();
                in.close();
                throw e;
            } finally {
                // Complete the entry
                out.closeEntry();
                in.close();
            }
        }
        // Closing writes the zip's central directory, so the archive is complete before the old
        // copy in tempFile is removed.
        out.close();

        // A failed delete leaves a stale temp file behind but is only logged; the new archive is
        // already complete.
        boolean didD = tempFile.delete();
        if (!didD) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "File " + tempFile.getAbsoluteFile() + " could not be deleted", null);

        }

    }

    /**
     * Writes the archive into the app's private files folder via openFileOutput, replacing any
     * file of that name. Returns zipFileName on success or the literal "Failed" on any error, so
     * callers must compare the result. Two inputs with the same last path segment make
     * ZipOutputStream throw on the duplicate entry, which also yields "Failed".
     */
    public static String zip(String[] _files, String zipFileName, Context context) {
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = context.openFileOutput(zipFileName, Context.MODE_PRIVATE);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[2048];

            for (String filen : _files) {
                FileInputStream fi = new FileInputStream(filen);
                origin = new BufferedInputStream(fi, 2048);

                // Keeps only the text after the last '/'. Example: "/data/files/db_1.sqlite"
                // becomes the entry "db_1.sqlite".
                ZipEntry entry = new ZipEntry(filen.substring(filen.lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                // Copies in 2 KiB chunks until read reports -1.
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            out.close();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Zip failed: " + e.getMessage(), e);
            return "Failed";
        }
        return zipFileName;
    }

    /**
     * Overwrites dst and copies in 1 KiB chunks; the caller gets an IOException if either file
     * cannot be opened.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    //return list of files with the given extension
    public static ArrayList<File> findFilesWithExtension(File folder, String getLoggingFileExtension) {
        // Not recursive. The extension is passed without its dot and matched case-sensitively, so
        // "log" matches "a.log" but not "a.LOG". A non-directory folder yields an empty list.
        ArrayList<File> logfiles =
                new ArrayList<File>();
        if (folder.isDirectory()) {
            File[] listOfFiles = folder.listFiles();
            if (listOfFiles != null) {
                for (File file : listOfFiles) {
                    if (file.getName().endsWith("." + getLoggingFileExtension)) {
                        logfiles.add(file);
                    }
                }
            }
        }
        return logfiles;
    }

    //returns all files with the extension zip in the file directory

    private static ArrayList<String> getAllZipFilePathsInFilesFolder(Context context) {
        // The extension is the text after the last dot and must equal "zip" exactly. "TEMPZIP.zip"
        // is included, while "a.ZIP" and ".zip" (dot at index 0, so fc is not > 0) are not. Paths
        // are built as filesDir + "/" + name, the same form
        // deleteAllZipFilesInFilesFolderWithException compares against.
        ArrayList<String> paths = new ArrayList<String>();
        File[] res = context.getFilesDir().listFiles();
        if (res != null) {
            for (File fgd : res) {
                String setValue = "";
                int fc = fgd.getName().lastIndexOf('.');
                if (fc > 0) {
                    setValue = fgd.getName().substring(fc + 1);
                }
                if (setValue.equals("zip")) {
                    paths.add(context.getFilesDir() + "/" + fgd.getName());
                }

            }
        }
        return paths;
    }

    /**
     * Returns the Linux uid of this app's own package, or 0 when context is null or the package
     * lookup fails.
     */
    public static int getUidFromName(Context context) {
        int uid = 0;
        ApplicationInfo ai = null;
        try {
            if (context != null) {
                final String appName = context.getPackageName();
                ai = context.getPackageManager().getApplicationInfo(appName, 0);
            }
            if (ai != null) {
                uid = ai.uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return uid;
    }

    /**
     * Saves the current thread policy and installs one that permits network access with logging.
     * It replaces the whole policy, not only the network rule. Returns the saved policy (null on
     * API 9 and below), which must be passed to turnStrictModeBackToDefaults on the same thread.
     */
    static StrictMode.ThreadPolicy turnOffNetworkPolicyStrictMode() {
        StrictMode.ThreadPolicy policy = null;
        if (Build.VERSION.SDK_INT > 9) {
            policy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().penaltyLog().build());
        }
        return policy;
    }

    /**
     * A null policy means nothing was saved, so there is nothing to restore.
     */
    static void turnStrictModeBackToDefaults(StrictMode.ThreadPolicy policy) {
        if (policy != null && Build.VERSION.SDK_INT > 9) {
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Each executor helper has its own lock, so calls to one helper submit one at a time. The lock
     * covers submission only, except in the blocking variant.
     */
    private static final Object asyncLock1 = new Object();

    /**
     * On API 11+ tasks go to the shared thread pool and can run in parallel; older versions use
     * plain execute. Returns without waiting.
     */
    @SafeVarargs
    public static <T, U, V> void executeConcurrentAsync(AsyncTask<T, U, V> task, T... params) {

        synchronized (asyncLock1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                task.execute(params);
            }
        }
    }

    /**
     * Lock for executeConcurrentAsyncSerial only.
     */
    private static final Object asyncLock2 = new Object();

    /**
     * Queues the task on the process-wide serial executor, so it runs after tasks already queued
     * there. Returns without waiting for the result.
     */
    @SafeVarargs
    public static <T, U, V> void executeConcurrentAsyncSerial(AsyncTask<T, U, V> task, T... params) throws InterruptedException, ExecutionException {

        synchronized (asyncLock2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
            } else {
                task.execute(params);
            }
        }
    }

    /**
     * Lock for executeConcurrentAsyncBlockingSerial, held across the wait for the task's result.
     */
    private static final Object asyncLock3 = new Object();

    /**
     * Blocks the calling thread until the task finishes, because get() runs while asyncLock3 is
     * held; a second caller waits for the first task to finish before its own is submitted. A
     * failure in doInBackground surfaces as ExecutionException.
     */
    @SafeVarargs
    public static <T, U, V> void executeConcurrentAsyncBlockingSerial(AsyncTask<T, U, V> task, T... params) throws InterruptedException, ExecutionException {

        synchronized (asyncLock3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
                task.get();
            } else {
                task.execute(params);
                task.get();
            }
        }
    }

    /**
     * Example: {1.5, 2.0} gives "[1.5,2.0]" and an empty array gives "[]"; the comma is skipped
     * after the last element.
     */
    public static String convertArrayToString(double[] mArray) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < mArray.length; i++) {
            builder.append(String.valueOf(mArray[i]));
            if ((i + 1) != mArray.length) {
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Bundle keys for archiveExistingDBFile's result: a boolean under ARCHIVE_SUCCESS and a
     * message string under ARCHIVE_EXTRA.
     */
    public static final String ARCHIVE_SUCCESS = "ARCHIVE_SUCCESSFUL";
    public static final String ARCHIVE_EXTRA = "ARCHIVE_ERROR";
    private final static String TAG = "TUUtilityFunctions";

    /**
     * Reads this package's versionCode; a failed lookup of its own package becomes an unchecked
     * RuntimeException.
     */
    static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns the default zone's offset from UTC in seconds at the current instant, including
     * daylight saving. Example: UTC+5:30 gives 19800 and UTC-5 gives -18000. Integer division
     * truncates toward zero, and any exception yields -1.
     */
    public static int getCurrentTimeZone() {
        int timeZone = -1;

        try {

            int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
            if (offset > 0) {
                timeZone = offset / 1000;
            } else {
                timeZone = offset / 1000;

            }

        } catch (Exception e) {
            timeZone = -1;
        }

        return timeZone;
    }

    /**
     * Formats as "[long side,short side]" from the display's real size, so orientation does not
     * change the result: 1080x1920 portrait gives "[1920,1080]". Both values become
     * TUException.getDefaultErrorCode() when the window manager or display is missing or an
     * exception occurs.
     */
    public static String getScreenResolution(Context context) {
        String screenResolution = "";

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {

                screenResolution = "[" + TUException.getDefaultErrorCode() + "," + TUException.getDefaultErrorCode() + "]";
            } else {
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    screenResolution = "[" + TUException.getDefaultErrorCode() + "," + TUException.getDefaultErrorCode() + "]";
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    Point size = new Point();
                    display.getRealSize(size);
                    screenResolution = "[" + (Math.max(size.x, size.y)) + "," + (Math.min(size.x, size.y)) + "]";
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "getScreenResolution failed: " + e.getMessage(), e);
            screenResolution = "[" + TUException.getDefaultErrorCode() + "," + TUException.getDefaultErrorCode() + "]";
        }
        return screenResolution;
    }

    /**
     * True only when version1 is strictly newer than version2; equal strings give false. Equal
     * leading parts are skipped. If one string runs out, the one with more parts wins: "1.2.1" vs
     * "1.2" is true, while "1.2" vs "1.2.0" is false. Otherwise the first differing parts are
     * compared as integers, so "1.10" vs "1.9" is true. A non-numeric differing part throws
     * NumberFormatException.
     */
    public static boolean versionStringIncreased(String version1, String version2) {
        int suffix = 0;
        int length;
        int secondVersionLength;
        boolean versionStringIncreased = false;
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        while ((suffix < v1.length) && (suffix < v2.length) && (v1[suffix].equals(v2[suffix]))) {
            suffix++;
        }
        if ((suffix >= v1.length) || (suffix >= v2.length)) {
            length = v1.length - v2.length;
            if (Integer.signum(length) > 0) {
                versionStringIncreased = true;
            }
        } else {
            length = Integer.valueOf(v1[suffix]).compareTo(Integer.valueOf(v2[suffix]));
            secondVersionLength = Integer.signum(length);
            if (secondVersionLength > 0) {
                versionStringIncreased = true;
            }
        }
        return versionStringIncreased;
    }

    /**
     * Stops at the first permission that is not held and throws with the manifest line to add; an
     * empty array passes.
     */
    public static void checkAllPermissionStrings(Context context, String[] necessaryPermissions) throws TUException {
        for (String permissionString : necessaryPermissions) {
            if (!checkPermissionString(context, permissionString)) {
                throw new TUException("Missing Permission: <uses-permission android:name=\""
                        + permissionString + "\" /> Please add it to the AndroidManifest.xml");
            }
        }
    }

    /**
     * Uses the granted state when checkCallingOrSelfPermission works. If that call throws, it
     * falls back to whether the manifest merely requests the permission.
     */
    private static boolean checkPermissionString(Context context, String permissionString) {
        boolean hasPermission = false;
        try {
            hasPermission = context.checkCallingOrSelfPermission(permissionString)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Check calling or self permission exc: "
                    + e.getMessage(), e);
            hasPermission = checkPermissionRequested(context, permissionString);
        }
        return hasPermission;
    }

    /**
     * True when the permission appears in this package's manifest requests, which says nothing
     * about whether it is granted. Any failure in the lookup or loop yields false.
     */
    public static boolean checkPermissionRequested(Context context, String permissionString) {
        boolean hasPermission = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            for (String permName : requestedPermissions) {
                if (permName.equals(permissionString)) {
                    //found in manifest.
                    hasPermission = true;
                    break;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Check permission requested exc: "
                    + e.getMessage(), e);

        }

        return hasPermission;
    }

    /**
     * Takes one of three paths. Below API 23 it uses checkPermissionString. On API 23+ with a host
     * target SDK of 23+, it uses the runtime check. On API 23+ with a lower target, it uses
     * PermissionChecker, which also consults app-ops, because Context.checkSelfPermission reports
     * legacy-target apps as granted even after the user revokes access.
     */
    public static boolean advancedCheckforPermission(Context context,
                                                     String permission) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= 23) {

            int hostAppTargetSDKversion = 0;
            try {

                // A null or "0" cached value triggers a PackageManager lookup, and the result is
                // stored with the version string. A non-numeric cached value throws, the catch
                // leaves the target at 0, and the legacy branch is used.
                String targetVersionString = TUConfiguration.getValueFromPreferenceKey(context, "AppSDKTargetVersion");
                if (targetVersionString == null || Integer.parseInt(targetVersionString) == 0) {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    hostAppTargetSDKversion = info.applicationInfo.targetSdkVersion;
                    TUConfiguration.setValueFromPreferenceKey(context, "AppSDKTargetVersion", String.valueOf(hostAppTargetSDKversion));
                    TUConfiguration.setValueFromPreferenceKey(context, "VersionNameAndVersionCode", TUHostApplicationInformation.createAppVersionBuildString(info));
                } else {
                    hostAppTargetSDKversion = Integer.parseInt(targetVersionString);
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error retrieving host app targetSDKversion: "
                        + e.getMessage(), e);
            }
            // Apps targeting 23+ get the plain runtime-permission answer.
            if (hostAppTargetSDKversion >= 23) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                } else {
                    hasPermission = true;
                }
            } else {
                // Starts as true, so a permission that falls to the last else branch after a
                // failed checker reports granted.
                boolean packageManagerSaysHasPermission = true;
                boolean permissionCheckFailed = false;
                try {
                    int permissionCheck = PermissionChecker.checkSelfPermission(
                            context, permission);
                    packageManagerSaysHasPermission = (permissionCheck == PermissionChecker.PERMISSION_GRANTED);
                } catch (Exception exc) {
                    permissionCheckFailed = true;
                }
                try {
                    // indirect checks are only used when the permission checker itself failed
                    if (permissionCheckFailed) {
                        // When the checker failed, location counts as granted only if a last-known
                        // network location exists; a missing manager throws, which the catch turns
                        // into false.
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                            if (manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) == null) {
                                hasPermission = false;
                            } else {
                                hasPermission = true;
                            }
                        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // Storage counts as granted when the external storage directory
                            // exists.
                            File dir = Environment.getExternalStorageDirectory();
                            if (dir.exists() == false) {
                                hasPermission = false;
                            } else {
                                hasPermission = true;
                            }
                        } else {
                            //uses-permission should be normal permission...
                            hasPermission = packageManagerSaysHasPermission;
                        }
                    } else {
                        hasPermission = packageManagerSaysHasPermission;
                    }
                } catch (Exception exc) {
                    hasPermission = false;
                }
            }
        } else {
            hasPermission = checkPermissionString(context, permission);
        }
        return hasPermission;
    }

    /**
     * Fine location is checked first, and coarse location only if fine is not held.
     */
    public static boolean checkLocationPermissionAvailability(Context context) {
        if (advancedCheckforPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || advancedCheckforPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs both a location permission and a positive answer from the location-services helper;
     * either failing gives false.
     */
    public static boolean checkLocationAvailability(Context context) {
        if (checkLocationPermissionAvailability(context)) {
            if (TUGooglePlayLocationServices.isLocationAvailable()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when an explicit intent for the class resolves to a service, which requires that
     * service to be declared in the manifest.
     */
    public static boolean isServiceAvailable(Context context, Class<?> service) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(context, service);
        List list = packageManager.queryIntentServices(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Matches the exact class name and needs the foreground flag. On recent Android,
     * getRunningServices lists only the caller's own services; any exception gives false.
     */
    public static boolean isForegroundServiceRunning(Context context, String serviceClassName) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                if (serviceClassName.equals(runningServiceInfo.service.getClassName()) && runningServiceInfo.foreground) {
                    return true;
                }
            }
            return false;
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Lists the public fields of Manifest.permission by reflection, prefixes each name with
     * "android.permission.", and keeps the field names (not full strings) whose check passes. Each
     * field costs one advancedCheckforPermission call.
     */
    public static ArrayList<String> returnListOfAvailablePermissions(Context context) {
        Manifest.permission p = new Manifest.permission();
        Field[] fields = p.getClass().getFields();
        ArrayList<String> listOfPermissions = new ArrayList<String>();
        for (Field field : fields) {
            if (advancedCheckforPermission(context, "android.permission." + field.getName())) {
                listOfPermissions.add(field.getName());
            }
        }
        return listOfPermissions;
    }

    /**
     * Deletes every *.zip in the files folder, TEMPZIP.zip included, and keeps going after a
     * failed delete. Returns false if any delete fails or listing throws; an empty folder gives
     * true.
     */
    public static boolean deleteAllZipFilesInFilesFolder(Context context) {
        boolean wasSuccessful = true;
        try {
            for (String path : getAllZipFilePathsInFilesFolder(context)) {
                File zipFileToDelete = new File(path);
                boolean didD = zipFileToDelete.delete();
                if (!didD) {
                    wasSuccessful = false;

                } else {
                    wasSuccessful = wasSuccessful && didD;
                }
            }
        } catch (Exception e) {
            wasSuccessful = false;
        }
        return wasSuccessful;
    }

    /**
     * The except test is an exact string match against filesDir + "/" + name. A relative name or
     * another path form does not match, so that file would be deleted too.
     */
    public static boolean deleteAllZipFilesInFilesFolderWithException(Context context, String exceptFilename) {
        boolean wasSuccessful = true;
        try {
            for (String path : getAllZipFilePathsInFilesFolder(context)) {
                File zipFileToDelete = new File(path);
                if (zipFileToDelete.getPath().equals(exceptFilename)) {

                } else {
                    boolean didD = zipFileToDelete.delete();
                    if (!didD) {
                        wasSuccessful = false;
                    } else {
                        wasSuccessful = wasSuccessful && didD;
                    }
                }
            }
        } catch (Exception e) {
            wasSuccessful = false;
        }
        return wasSuccessful;
    }

    /**
     * Sums the sizes of the *.zip files; a file that disappears between listing and sizing counts
     * as 0 bytes.
     */
    static long getTotalZipFileSizes(Context context) {
        long totalSizeInBytes = 0;
        for (String path : getAllZipFilePathsInFilesFolder(context)) {
            File zipFileOfSizeN = new File(path);
            totalSizeInBytes = totalSizeInBytes + zipFileOfSizeN.length();
        }
        return totalSizeInBytes;
    }

    /**
     * Serializes archiveExistingDBFile so two callers never rewrite TEMPZIP.zip at the same time.
     */
    private static final Object archiveObject = new Object();

    /**
     * Copies the named database into the files folder, then stores that copy in TEMPZIP.zip,
     * creating the archive on first use or adding to it afterwards, and finally deletes the copy.
     * The outcome is returned in a Bundle under ARCHIVE_SUCCESS and ARCHIVE_EXTRA. Most failures
     * delete every zip in the files folder, including earlier archives.
     */
    public static Bundle archiveExistingDBFile(Context context, String filename) {

        synchronized (archiveObject) {
            Bundle dbStatusBundle = new Bundle();
            File zippedFile = new File(context.getFilesDir() + "/" + "TEMPZIP.zip");
            File dbFile = context.getDatabasePath(filename);
            // Example: filename "events.db" at 1500000000600 ms rounds to 1500000001 s, giving
            // ".../events.db_1500000001.sqlite". Two archives in the same rounded second share an
            // entry name, so the later one replaces the earlier.
            String newPath = context.getFilesDir() + "/" + filename + "_" + getCurrentTimeSecondsRounded(System.currentTimeMillis()) + ".sqlite";

            File destinationFile = new File(newPath);

            try {
                copy(dbFile, destinationFile);
            } catch (Exception e) {
                deleteAllZipFilesInFilesFolder(context); //Clean Up the mess first!
                dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, false);
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error while copying DB" + "(" + dbFile.getAbsolutePath() + ")" + " to" + destinationFile.getAbsolutePath(), e);
                dbStatusBundle.putString(ARCHIVE_EXTRA, e.getMessage());
                return dbStatusBundle;
            }
            // Guards against the copy returning without producing the destination file.
            if (!destinationFile.exists()) {
                deleteAllZipFilesInFilesFolder(context); //Clean Up the mess first!
                dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, false);
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error while archiving - " + destinationFile.getAbsolutePath() + " doesn't exist!", null);
                dbStatusBundle.putString(ARCHIVE_EXTRA, "New file name doesn't Exist when archiving");
                return dbStatusBundle;
            } else {
                // With no TEMPZIP.zip yet, the archive is created from this single copy.
                if (!zippedFile.exists()) { //means we archived the first time
                    try {
                        String[] fileToArchive = new String[1];
                        fileToArchive[0] = destinationFile.getAbsolutePath();
                        // If zip() fails it returns "Failed", so zippedFile points to
                        // filesDir/Failed, which does not exist, and the check below reports the
                        // error.
                        String name = zip(fileToArchive, "TEMPZIP.zip", context); //if first archive time we need to make the zipped file
                        zippedFile = new File(context.getFilesDir() + "/" + name);
                        if (!zippedFile.isFile() || !zippedFile.exists()) {
                            // This failure path keeps the copy and existing zips in place, unlike
                            // the others.
                            dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, false); //Leave extra files there so they can be processed
                            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Zipped File is file: " + zippedFile.isFile() + " Zipped File Exists: " + zippedFile.exists(), null);
                            dbStatusBundle.putString(ARCHIVE_EXTRA, "Zipped File is file: " + zippedFile.isFile() + " Zipped File Exists: " + zippedFile.exists());
                            return dbStatusBundle;
                        }
                    } catch (Exception e) {
                        deleteAllZipFilesInFilesFolder(context); //Clean Up the mess first!
                        dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, false);
                        TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error while creating TEMPZIP.zip in " + destinationFile.getAbsolutePath(), e);
                        dbStatusBundle.putString(ARCHIVE_EXTRA, "Error occurred trying to make new tempfile from first archive. Stack:" + e.getMessage());
                        return dbStatusBundle;
                    }
                } else {
                    // Later runs merge the copy into the existing archive through the temp-file
                    // rewrite.
                    File[] fileToArchive = new File[1];
                    fileToArchive[0] = destinationFile;
                    try {
                        TUUtilityFunctions.addFilesToExistingZip(zippedFile, fileToArchive);
                    } catch (Exception e) {
                        deleteAllZipFilesInFilesFolder(context); //Clean Up the mess first!
                        dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, false);
                        TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error while adding file " + destinationFile.getAbsolutePath() + " to " + zippedFile.getAbsolutePath() + " m:" + e.getMessage(), e);
                        dbStatusBundle.putString(ARCHIVE_EXTRA, "Error occurred trying to add archive file to existing zipfile. Stack:" + e.getMessage());
                        return dbStatusBundle;
                    }
                }
                // The copy's bytes are now in TEMPZIP.zip, so only the archive is kept.
                boolean didDelete = destinationFile.delete(); //We no longer need the newly copied DB file.
                if (!didDelete) {
                    deleteAllZipFilesInFilesFolder(context); //Clean Up the mess first!
                    dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, false);
                    TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error trying to delete file: " + destinationFile.getAbsolutePath(), null);
                    dbStatusBundle.putString(ARCHIVE_EXTRA, "Error trying to delete the new file named: " + destinationFile);
                    return dbStatusBundle;
                } else {
                    dbStatusBundle.putBoolean(ARCHIVE_SUCCESS, true);
                    TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Archiving DB was successful", null);
                    dbStatusBundle.putString(ARCHIVE_EXTRA, "No Errors Occurred.");
                    return dbStatusBundle;
                }

            }
        }
    }

    /**
     * Rounds half up for non-negative input: 1499 ms gives 1 and 1500 ms gives 2. For negative
     * input the remainder is negative, so the value only truncates toward zero: -1600 gives -1.
     */
    public static long getCurrentTimeSecondsRounded(long timeInMilliSeconds) {
        long timeInMillis = timeInMilliSeconds % 1000;
        long timeInSeconds = timeInMilliSeconds / 1000;
        if (timeInMillis >= 500) {
            return timeInSeconds + 1;
        }
        return timeInSeconds;
    }

    /**
     * Keeps the first 10 decimal digits. A 13-digit millisecond value such as 1500000000123
     * becomes 1500000000 seconds. Fewer than 10 digits, or a result later than now, returns
     * TUException.getDefaultErrorCode().
     */
    public static long validateMillisecondTimestampAsSeconds(long timestampMillis) {
        long returnVal = TUException.getDefaultErrorCode();
        try {
            String tsString = String.valueOf(timestampMillis);
            if (tsString.length() >= 10) {
                tsString = tsString.substring(0, 10);
                returnVal = Long.parseLong(tsString);

                long currTimeSeconds = System.currentTimeMillis() / 1000L;
                if (returnVal > currTimeSeconds) {
                    returnVal = TUException.getDefaultErrorCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Maps 0, -1, Integer.MAX_VALUE and the default code itself to the default code; other values
     * pass through unchanged.
     */
    public static int normalizeIfError(int value) {
        List<Integer> errorValues = new ArrayList<Integer>(Arrays.asList(0, -1, TUException.getDefaultErrorCode(), Integer.MAX_VALUE));
        if (errorValues.contains(value)) {
            value = TUException.getDefaultErrorCode();
        }
        return value;
    }

    /**
     * On API 23+ the first Wi-Fi network decides. With checkInternet the process is bound to that
     * network and probed over HTTP; otherwise the active network's captive-portal capability is
     * read. With no Wi-Fi network the answer is false. On API 21 and 22 the first connected
     * network's capability decides. Lower APIs and any exception give false.
     */
    public static boolean checkIfOnCaptivePortal(Context context, boolean checkInternet) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final Network origBoundNetwork = cm.getBoundNetworkForProcess();
                if (cm == null) {
                    return false;
                }

                final Network[] allNetworks = cm.getAllNetworks();
                if (allNetworks == null || allNetworks.length == 0) {
                    return false;
                }

                for (Network currNetwork : allNetworks) {
                    final NetworkInfo currNetworkInfo = cm.getNetworkInfo(currNetwork);
                    if (currNetworkInfo != null && currNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (checkInternet) {
                            // The probe does network I/O on the calling thread, so StrictMode is
                            // relaxed. Binding the process routes all of this app's sockets
                            // through the Wi-Fi network until the original binding is restored.
                            StrictMode.ThreadPolicy oldPolicy = turnOffNetworkPolicyStrictMode();
                            cm.bindProcessToNetwork(currNetwork);
                            boolean gotValidData = isWalledGardenConnection();
                            // isWalledGardenConnection catches its own IOException, so the
                            // original binding and thread policy are restored after a failed probe
                            // too.
                            cm.bindProcessToNetwork(origBoundNetwork);
                            turnStrictModeBackToDefaults(oldPolicy);
                            return gotValidData;
                        } else {
                            // This branch reads the active network's capabilities, not those of
                            // the Wi-Fi network just found.
                            final NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());

                            return capabilities != null &&
                                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
                        }
                    }
                }
            } else if (android.os.Build.VERSION.SDK_INT >= 21) {
                boolean isOnCaptivePortal = false;
                final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final Network[] allNetworks = cm.getAllNetworks();

                // Only the first connected network is examined, because the loop breaks after it
                // whatever its capability.
                for (Network currNetwork : allNetworks) {
                    final NetworkInfo currNetworkInfo = cm.getNetworkInfo(currNetwork);
                    if (currNetworkInfo != null && currNetworkInfo.isConnected()) {
                        final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(currNetwork);
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                            isOnCaptivePortal = true;
                        }
                        break;
                    }
                }

                if (isOnCaptivePortal) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error in checkIfOnCaptivePortal(): ", e);
        }

        return false;
    }

    /**
     * Reports a captive portal when the endpoint answers anything other than 204. Redirects are
     * not followed, so a login page's 302 or 200 counts. An IOException, including the one
     * getInputStream throws for 4xx and 5xx statuses, returns false.
     */
    private static boolean isWalledGardenConnection() {
        String mWalledGardenUrl = "http://clients3.google.com/generate_204";
        HttpURLConnection urlConnection = null;
        boolean isOnCaptivePortal = false;
        try {
            URL url = new URL(mWalledGardenUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            urlConnection.setReadTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
            urlConnection.setUseCaches(false);
            urlConnection.getInputStream();
            // we were successful only if we got 204 back from server
            if (urlConnection.getResponseCode() != 204) {
                isOnCaptivePortal = true;
            }
        } catch (IOException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error during isWalledGardenConnection: " + e.getMessage(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return isOnCaptivePortal;
    }

    /**
     * "0" is the value advancedCheckforPermission treats as "not cached", so the next check
     * reloads the target SDK and version string.
     */
    public static void resetPackageInfoPrefs(Context c) {
        TUConfiguration.setValueFromPreferenceKey(c, "AppSDKTargetVersion", String.valueOf("0"));
        TUConfiguration.setValueFromPreferenceKey(c, "VersionNameAndVersionCode", String.valueOf("0"));
    }

    /**
     * Compares UTC calendar dates, not elapsed time. The boundary is rounded to whole days, and a
     * remainder of 720 minutes or more rounds up: 2000 minutes is 1 day, 2200 minutes is 2 days,
     * and 0 means any same-day or later check refreshes. A creation time in the future returns
     * false.
     */
    public static boolean isTimeToRefreshId(long creationTimestamp, long boundaryTimeOfDayInMinutes) {
        long currTimeStamp = System.currentTimeMillis();
        if (creationTimestamp > currTimeStamp) { //validate weirdness
            return false;
        }

        Date currDate = new Date(currTimeStamp);
        Date creationDate = new Date(creationTimestamp);
        long boundaryTimeOfDayInMilliseconds;
        boolean isTimeToRefreshId = false;

        long remainder = boundaryTimeOfDayInMinutes % 1440L;

        if (remainder != 0 && remainder >= 720L) { //if remainder is bigger than half a day, add an extra day to normalize appropriately
            boundaryTimeOfDayInMilliseconds = (((boundaryTimeOfDayInMinutes / 1440L) + 1L) * 1440L * 60L * 1000L);
        } else {
            boundaryTimeOfDayInMilliseconds = ((boundaryTimeOfDayInMinutes / 1440L) * 1440L * 60L * 1000L);
        }

        // Formatting to yyyyMMdd and parsing back, both in UTC, truncates each timestamp to UTC
        // midnight. For example, 23:50 on day D and 00:10 on day D+1 differ by one full day, which
        // satisfies a 1440-minute boundary after only 20 minutes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat ddFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        ddFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        long boundaryAdjustedCreationTimeStamp = creationDate.getTime();
        long boundaryAdjustedCurrTimeStamp = currDate.getTime();
        try {
            boundaryAdjustedCreationTimeStamp = ddFormat.parse(dateFormat.format(creationDate)).getTime();
            boundaryAdjustedCurrTimeStamp = ddFormat.parse(dateFormat.format(currDate)).getTime();
        } catch (ParseException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Parsing UTC date string failed. " + e.getMessage(), e);
        }

        // A truncated current date before the creation date is logged and never triggers a
        // refresh.
        if (boundaryAdjustedCurrTimeStamp < boundaryAdjustedCreationTimeStamp) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "creationTS:" + creationTimestamp + "/" + boundaryAdjustedCreationTimeStamp +
                    " currentTS:" + currTimeStamp + "/" + boundaryAdjustedCurrTimeStamp + " diff[minutes]: " +
                    ((boundaryAdjustedCurrTimeStamp - boundaryAdjustedCreationTimeStamp) / (60000)), null); //unexpected
            isTimeToRefreshId = false;
        } else if ((boundaryAdjustedCurrTimeStamp - boundaryAdjustedCreationTimeStamp) >= boundaryTimeOfDayInMilliseconds) {
            isTimeToRefreshId = true;
        }

        return isTimeToRefreshId;
    }

    /**
     * True when the system clock lies within the two fixed bounds, inclusive.
     */
    public static boolean checkSystemTimeStability() {
        return isBetweenNumber(System.currentTimeMillis(), jan312017, jan312200);
    }

    private static boolean isBetweenNumber(long value, long min, long max) {
        return value >= min && value <= max;
    }

}
