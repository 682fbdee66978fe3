/*
 * Collects timestamped log lines in a static in-memory buffer while echoing them to logcat.
 * flushLog later appends the buffer to app_log.txt in the app's files directory and empties it,
 * and sendLogFileByEmail shares that file. log and flushLog lock the same buffer, so lines added
 * during a flush wait and land in the next flush. Alongside are stateless helpers for toasts,
 * color and number parsing, zero padding and app folders.
 */
package app.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log and its small helpers. Lines go to logcat and to a buffer that flushLog appends to
 * the log file, which the user can read, email or delete from the settings.
 */
public final class AppLogger {
    private static final String TAG = "DigitalClockWeather";
    private static final String LOG_FILE = "app_log.txt";
    private static final StringBuilder buffer = new StringBuilder();
    /** The logcat level of the app's lines (Log.d). */
    public static int logLevel = Log.DEBUG;

    private AppLogger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
        synchronized (buffer) {
            // The timestamp is taken inside the lock, so buffered lines stay in time order.
            buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .append(' ').append(message).append('\n');
        }
    }

    public static void log(Context context, String message) {
        log(message);
    }

    public static void logError(Context context, String message) {
        // Goes to logcat at error level here, and once more at debug level through log, which also
        // buffers it.
        Log.e(TAG, message);
        log("[error] " + message);
    }

    public static void logException(Exception e, Context context) {
        log("[exception] " + Log.getStackTraceString(e));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** "#rrggbb", "rrggbb" or "aarrggbb"; six digits are opaque. Throws NumberFormatException. */
    public static int parseColor(String color) {
        // Example: "#ff0000" becomes hex "ff0000", and six digits OR in the opaque alpha, giving
        // 0xFFFF0000. "80ff0000" has eight digits and keeps its alpha 0x80; the cast to int makes
        // it negative, as Android colors are. An empty string or a lone "#" throws.
        String hex = color.startsWith("#") ? color.substring(1) : color;
        long value = Long.parseLong(hex, 16);
        return (int) (hex.length() <= 6 ? value | 0xFF000000L : value);
    }

    public static int parseIntOrZero(String value) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.2" or "" gives 0; value
            // must not be null.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String padNumber(int number) {
        // Two digits for 0..9: 7 gives "07", 12 gives "12".
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getSkinFolder(Context context) {
        return new File(context.getExternalFilesDir(null), "skins").getAbsolutePath();
    }

    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), LOG_FILE);
    }

    public static void flushLog(Context context) {
        synchronized (buffer) {
            // Opened in append mode, so each flush adds to the file instead of replacing it.
            try (FileWriter writer = new FileWriter(getLogFile(context), true)) {
                writer.write(buffer.toString());
                // The buffer is cleared only after a successful write; on IOException the lines
                // stay buffered and the next flush writes them again.
                buffer.setLength(0);
            } catch (IOException e) {
                Log.e(TAG, "cannot write the log", e);
            }
        }
    }
    /**
     * Opens an email to the developer with the log file attached (shared through the app's
     * FileProvider, authority package + ".provider"); without a log file the user gets a message.
     */
    public static void sendLogFileByEmail(android.app.Activity activity, String logFilePath) {
        File logFile = new File(logFilePath);
        if (!logFile.exists()) {
            showMessage(activity, activity.getString(com.zalrotra.digitalclockweather.R.string.msg_no_log_file));
            return;
        }
        try {
            // FileProvider hands out a content URI instead of the file path, and
            // FLAG_GRANT_READ_URI_PERMISSION below lets the chosen mail app read it. A file
            // outside the provider's configured paths, or no app for ACTION_SEND, ends in the
            // catch below.
            android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".provider", logFile);
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{activity.getString(com.zalrotra.digitalclockweather.R.string.dev_email)});
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log report");
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            intent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getPackageName());
            intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            logException(e, activity);
            showMessage(activity, activity.getString(com.zalrotra.digitalclockweather.R.string.msg_no_log_file));
        }
    }
}
