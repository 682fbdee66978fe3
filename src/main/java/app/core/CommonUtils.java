/*
 * Static helpers that build strings, either by concatenation or by appending to a caller's
 * StringBuilder. Other helpers format with a trimmed argument array, read a binder wrapper from a
 * Parcel and guard int codes against zero. The class also implements ErrorCallback with an empty
 * handler.
 */
package app.core;

import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.measurement.internal.zzge;

import java.util.Arrays;

public final class CommonUtils implements ErrorCallback {

    /**
     * Zero is rejected before any comparison, because throw null raises a NullPointerException, so
     * matchesCode(0, 0) throws instead of returning true. For nonzero codes this is plain
     * equality: (3, 3) gives true.
     */
    public static boolean matchesCode(int code, int expected) {
        if (code == 0) {
            throw null;
        }
        return code == expected;
    }

    /**
     * Reads exactly one strong binder, wraps it through the Stub, then recycles the parcel. The
     * caller gives up the parcel and must not read from it or recycle it afterwards.
     */
    public static IObjectWrapper readWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLong(String prefix, long value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends to the caller's builder, so the builder keeps the new text and the result is its
     * whole contents, not just the added part. A builder holding "x=" called with (5, ';') returns
     * "x=5;".
     */
    public static String appendIntChar(StringBuilder builder, int value, char ch) {
        builder.append(value);
        builder.append(ch);
        return builder.toString();
    }

    /**
     * Same in-place rule as appendIntChar: the builder is changed and its full text is returned.
     */
    public static String appendIntString(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }

    public static String appendAll(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    /**
     * Arrays.copyOf trims or pads the arguments to length before formatting. With three args and
     * length 2, only the first two reach the format. A length beyond args.length adds null
     * entries, which %s prints as "null".
     */
    public static String formatAndLog(Object[] args, int length, String format, String tag) {
        String formatted = String.format(format, Arrays.copyOf(args, length));
        Intrinsics.checkNotNullExpressionValue(formatted, tag);
        return formatted;
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Returns the builder so the caller can keep appending; ("w=", 3, ", h=", 4, "") holds "w=3,
     * h=4".
     */
    public static StringBuilder buildString(String s1, int i1, String s2, int i2, String s3) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3);
    }

    public static void logMessage(zzge logger, String message) {
        logger.zzay().zzj().zza(message);
    }

    /**
     * Zero throws a NullPointerException through throw null, and any other value is decremented: 5
     * gives 4 and -1 gives -2. Integer.MIN_VALUE wraps around to Integer.MAX_VALUE.
     */
    public static int decrementNonZero(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    @Override
    public void onError(Exception e) {
    }
}
