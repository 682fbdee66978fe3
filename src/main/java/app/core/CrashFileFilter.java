/*
 * Filters file names in a directory listing by a rule picked at construction. Type 0 accepts names
 * that fit a pattern built from the anr_log_ prefix and the template ^%s[0-9]+.json$. Type 1 and
 * every other value defer to two different static checks in CrashlyticsReportPersistence.
 */
package app.core;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashFileFilter implements FilenameFilter {
    public final int filterType;

    public CrashFileFilter(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public final boolean accept(File file, String str) {
        switch (this.filterType) {
            case 0:
                Intrinsics.checkNotNullExpressionValue(str, "name");
                return new RegexPattern(CommonUtils.formatAndLog(new Object[]{"anr_log_"}, 1, "^%s[0-9]+.json$", "java.lang.String.format(format, *args)")).matches(str);
            case 1:
                return CrashlyticsReportPersistence.b(file, str);
            // Any type other than 0 or 1 lands here, including negative values.
            default:
                return CrashlyticsReportPersistence.d(file, str);
        }
    }
}
