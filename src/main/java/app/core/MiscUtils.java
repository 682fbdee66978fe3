/*
 * Groups unrelated static helpers that hold no state. They map small codes to fixed names, build
 * strings from parts, fill a map with four entries, mix a hash, fetch a list argument after a
 * check, and throw on a zero flag.
 */
package app.core;

import com.google.android.gms.internal.ads.zzdw;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public final class MiscUtils {
    /**
     * Codes 1 to 14 map to short section keys; for example, 4 gives "aq". Any other code throws a
     * NullPointerException, since throw null does so.
     */
    public static String getParamKey(int i) {
        if (i == 1) {
            return "cur";
        }
        if (i == 2) {
            return "day";
        }
        if (i == 3) {
            return "hour";
        }
        if (i == 4) {
            return "aq";
        }
        if (i == 5) {
            return "comf";
        }
        if (i == 6) {
            return "wind";
        }
        if (i == 7) {
            return "sun";
        }
        if (i == 8) {
            return "moon";
        }
        if (i == 9) {
            return "uv";
        }
        if (i == 10) {
            return "htr";
        }
        if (i == 11) {
            return "rad";
        }
        if (i == 12) {
            return "prec";
        }
        if (i == 13) {
            return "minute";
        }
        if (i == 14) {
            return "premium";
        }
        throw null;
    }

    public static int hashMix(String str, int i, int i2) {
        // Int arithmetic wraps on overflow. For example, str "a" (hash 97) with i 3 and i2 31
        // gives (3 + 97) * 31 = 3100.
        return (i + str.hashCode()) * i2;
    }

    public static Object getArgument(zzbl zzblVar, int i, List list, int i2) {
        // The static zzh call on the name, i and list runs before the lookup, so anything it
        // throws ends the call. list.get then throws for an i2 out of range.
        zzh.zzh(zzblVar.name(), i, list);
        return list.get(i2);
    }

    public static String joinWithInt(String str, int n, String s) {
        return str + n + s;
    }

    public static String joinWithTwoInts(String str, int n1, String middle, int n2) {
        return str + n1 + middle + n2;
    }

    public static StringBuilder buildStringWithInt(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringWithLong(String prefix, long value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringFromFive(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static Iterator loadServices() {
        try {
            // Returns an iterator over a single DefaultExpandableItem. Any throwable while
            // creating it is rethrown as a ServiceConfigurationError that keeps the cause.
            return Arrays.asList(new ExpandableItem[]{new DefaultExpandableItem()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    public static void checkNotNull(int i, String str) {
        // A zero flag is treated as the null case and throws a NullPointerException whose message
        // Intrinsics builds from str. The exception is first passed to Intrinsics.trimStackTrace
        // with that class's name.
        if (i == 0) {
            NullPointerException npe = new NullPointerException(Intrinsics.nullParameterMessage(str));
            String className = Intrinsics.class.getName();
            Intrinsics.trimStackTrace(className, npe);
            throw npe;
        }
    }

    public static void putFourEntries(int i, HashMap hashMap, String key1, int i2, String key2, int i3, String key3, int i4, String key4) {
        // The int values are autoboxed to Integer. A repeated key keeps the later value, so if
        // key1 equals key3 it ends up holding i3.
        hashMap.put(key1, i);
        hashMap.put(key2, i2);
        hashMap.put(key3, i3);
        hashMap.put(key4, i4);
    }

    public static void reportWarning(String str, int i, String str2) {
        // The number is appended to str to form the second argument, so ("count ", 5, tag) passes
        // "count 5".
        zzdw.zze(str2, str + i);
    }

    public static void appendAll(StringBuilder sb, String first, char second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }

    public static boolean bytesEqual(byte[] bytes, String charsetName, byte[] targetBytes, Charset charset, String compareString) {
        // The null check applies to bytes, labelled with charsetName. The comparison instead
        // decodes targetBytes with charset and compares the result to compareString.
        Intrinsics.checkNotNullExpressionValue(bytes, charsetName);
        return new String(targetBytes, charset).equals(compareString);
    }

    public static String getLogTypeName(int i) {
        // Only 1 and 2 are valid; any other value throws a NullPointerException through throw
        // null.
        if (i == 1) {
            return "EXCEPTION";
        }
        if (i != 2) {
            throw null;
        }
        return "LOG";
    }

    public static String getStateName(int i) {
        if (i == 1) {
            return "INITIALIZE";
        }
        if (i == 2) {
            return "SWITCH_TO_SOURCE_SERVICE";
        }
        // Unlike the other mappers, an unknown state returns the text "null" rather than throwing.
        if (i != 3) {
            return "null";
        }
        return "DECODE_DATA";
    }
}
