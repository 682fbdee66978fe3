/*
 * Turns a stored locale setting into a Locale. An empty string means the system locale, and a few
 * language_region codes map to two-part locales. Also provides a null-or-empty string check.
 */
package app.core;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public final class LocaleUtils {
    public static Locale parseLocale(String localeString) {
        Locale result;
        // localeString must not be null, since equals is called on it directly and null throws
        // NullPointerException.
        if (localeString.equals("")) {
            if (Build.VERSION.SDK_INT >= 24) {
                result = Resources.getSystem().getConfiguration().getLocales().get(0);
            } else {
                //noinspection deprecation
                result = Resources.getSystem().getConfiguration().locale;
            }
            // Rebuilding keeps only language and country, dropping any variant or script of the
            // system locale.
            result = new Locale(result.getLanguage(), result.getCountry());
        } else if (localeString.toLowerCase().equals("pt_pt")) {
            result = new Locale("pt", "PT");
        } else if (localeString.toLowerCase().equals("pt_br")) {
            result = new Locale("pt", "BR");
        } else if (localeString.toLowerCase().equals("zh_cn")) {
            result = new Locale("zh", "CN");
        } else if (localeString.toLowerCase().equals("zh_tw")) {
            result = new Locale("zh", "TW");
        } else if (localeString.toLowerCase().equals("sr_cl")) {
            result = new Locale("sr", "CL");
        } else if (localeString.toLowerCase().equals("en_gb")) {
            result = new Locale("en", "GB");
        } else {
            // Any other text becomes the whole language field. "de" gives a plain language locale,
            // but an unlisted pair such as "fr_CA" is not split into language and region.
            result = new Locale(localeString);
        }
        return result;
    }

    /**
     * Null counts as empty here, unlike parseLocale, which needs a non-null string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
