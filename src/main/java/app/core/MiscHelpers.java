/*
 * Small static helpers for status codes, integer scaling, string building, a protobuf field tag
 * and logging, plus an ads SDK initialization callback. The methods share no state and can be
 * called in any order.
 */
package app.core;

import com.google.android.gms.measurement.internal.zzge;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.yandex.mobile.ads.common.InitializationListener;

import java.nio.charset.Charset;
import java.util.HashMap;

public final class MiscHelpers implements InitializationListener {
    /**
     * Statuses 1 to 3 give false and 4 to 5 give true. Any other value reaches throw null, which
     * raises a NullPointerException.
     */
    public static boolean isFatalStatus(int status) {
        if (status == 1)
            return false;
        if (status == 2)
            return false;
        if (status == 3)
            return false;
        if (status == 4)
            return true;
        if (status == 5)
            return true;

        throw null;
    }

    /**
     * Multiplies before dividing so integer division loses less. Example: 3, 10, 4, 1 gives 30 / 4
     * = 7, plus 1 = 8. The product index * total can overflow int for large inputs.
     */
    public static int scaleWithOffset(int index, int total, int parts, int offset) {
        return index * total / parts + offset;
    }

    /**
     * Attaches a protobuf tag property to the field builder and returns the built descriptor.
     */
    public static FieldDescriptor withTag(int tag, FieldDescriptor.Builder builder) {
        return builder.withProperty(AtProtobuf.builder().tag(tag).build())
                .build();
    }

    public static String concatObject(String prefix, Object suffix) {
        return prefix + suffix;
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder buildStringBuilder(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static HashMap singletonMap(String key, String value) {
        HashMap params = new HashMap();
        params.put(key, value);
        return params;
    }

    public static void logInfo(zzge logger, String message) {
        logger.zzay().zzd().zza(message);
    }

    @Override
    public void onInitializationCompleted() {

    }

    public static void appendPair(StringBuilder builder, int first, String second, int third, String sep) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(sep);
    }

    public static void appendFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /**
     * Passes data and label to NullChecks.checkNotNull, then tests whether prefix begins with
     * bytes decoded under charset.
     */
    public static boolean startsWithBytes(byte[] data, String label, byte[] bytes, Charset charset, String prefix) {
        NullChecks.checkNotNull(data, label);
        return prefix.startsWith(new String(bytes, charset));
    }

    /**
     * Maps 1 to 4 to names. Every other value yields the four-character string null, not a null
     * reference.
     */
    public static String statusName(int status) {
        if (status == 1) return "OK";
        if (status == 2) return "TRANSIENT_ERROR";
        if (status == 3) return "FATAL_ERROR";
        if (status == 4) return "INVALID_PAYLOAD";
        return "null";
    }
}
