/*
 * Sends every message to logcat and to AppLogger through the single shared instance, tree. Because
 * that instance is shared, tag changes the tag of all later lines from every caller. debug does
 * the same as log.
 */
package app.core;

import android.util.Log;

/**
 * A tagged logger: each line goes to logcat under the current tag and to the app's log
 * (AppLogger). Arguments are formatted with String.format.
 */
public final class TaggedLogger {
    public static final TaggedLogger tree = new TaggedLogger();
    private String tag = "DigitalClockWeather";

    private TaggedLogger() {
    }

    public TaggedLogger tag(String tag) {
        this.tag = tag;
        return this;
    }

    public void debug(String message, Object... args) {
        log(message, args);
    }

    public void log(String message, Object... args) {
        // Calls without arguments skip String.format, so a % in the message prints as written;
        // with arguments, a bad format string throws.
        String line = args.length == 0 ? message : String.format(message, args);
        Log.d(tag, line);
        AppLogger.log(line);
    }

    public void error(String message, Object... args) {
        String line = args.length == 0 ? message : String.format(message, args);
        Log.e(tag, line);
        // Only the AppLogger line gets the "[error] " prefix; logcat gets the plain line at error
        // level.
        AppLogger.log("[error] " + line);
    }

    public void logException(Throwable e) {
        error(Log.getStackTraceString(e));
    }

    /** Another place for log lines, each with its tag, Log priority and throwable (or null). */
    public abstract static class Tree {
        public abstract void log(String tag, int priority, String message, Throwable throwable);
    }
}
