/*
 * Handles Graph API responses in a way chosen by a mode set at construction. Mode 0 forwards to an
 * optional callback, mode 1 clears one instrument record, and any other mode clears a list of
 * reports. The last two clear only when the response has no error and its JSON body has success
 * set to true; a JSON error ends the handler without clearing anything.
 */
package app.core;

import com.facebook.GraphRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportCallback implements GraphRequest.b {
    public final int mode;
    public final Object payload;

    public ReportCallback(Object obj, int i) {
        this.mode = i;
        this.payload = obj;
    }

    @Override
    public final void a(GraphResponse graphResponse) {
        JSONObject json;
        switch (this.mode) {
            case 0:
                GraphRequest.d callback = (GraphRequest.d) this.payload;
                // A null callback means the response is ignored.
                if (callback != null) {
                    callback.a();
                    return;
                }
                return;
            case 1:
                InstrumentData instrumentData = (InstrumentData) this.payload;
                Intrinsics.checkNotNullParameter(instrumentData, "$instrumentData");
                try {
                    if (graphResponse.getError() == null) {
                        json = graphResponse.getJSONObject();
                        // A null body or success false skips the clear, and areEqual handles the
                        // null safely. A body with no success key makes getBoolean throw a
                        // JSONException, which the catch below swallows.
                        if (Intrinsics.areEqual(json != null ? Boolean.valueOf(json.getBoolean("success")) : null, Boolean.TRUE)) {
                            instrumentData.clear();
                        }
                    }
                    return;
                } catch (JSONException unused) {
                    return;
                }
            default:
                Iterable validReports = (List) this.payload;
                int uploaderState = ErrorReportUploader.state;
                // When the crash guard marks the uploader class as ignored, the response is
                // dropped and the reports are left as they are.
                if (!CrashGuard.isIgnored(ErrorReportUploader.class)) {
                    try {
                        Intrinsics.checkNotNullParameter(validReports, "$validReports");
                        try {
                            if (graphResponse.getError() == null) {
                                json = graphResponse.getJSONObject();
                                if (Intrinsics.areEqual(json != null ? Boolean.valueOf(json.getBoolean("success")) : null, Boolean.TRUE)) {
                                    // The reports are cleared only after the whole batch is
                                    // accepted; a failed response keeps every one of them.
                                    for (InstrumentData report : (Iterable<InstrumentData>) validReports) {
                                        report.clear();
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (JSONException unused2) {
                            return;
                        }
                    } catch (Throwable th) {
                        // Any other throwable is recorded against the uploader class instead of
                        // escaping into the network callback.
                        CrashGuard.recordCrash(ErrorReportUploader.class, th);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
