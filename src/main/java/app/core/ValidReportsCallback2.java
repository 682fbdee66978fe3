/*
 * Keeps a report list and handles a response. When the response has no error, it reads the boolean
 * "success" from its JSON object, and if the check against true passes, it calls clear on each
 * ReportEntry in the list. A missing key raises JSONException, which is caught and ignored,
 * leaving the list unchanged.
 */
package app.core;

import com.facebook.GraphRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidReportsCallback2 implements GraphRequest.b {
    public final Object reports;

    public ValidReportsCallback2(ArrayList list) {
        this.reports = list;
    }

    @Override
    public final void a(GraphApiResponse getResponse) {
        ArrayList validReports = (ArrayList) this.reports;
        Intrinsics.f(validReports, "$validReports");
        try {
            if (getResponse.getError() == null) {
                JSONObject res = getResponse.getJsonObject();
                // A null JSON object yields null, so no entry is cleared.
                Boolean r = res == null ? null : res.getBoolean("success");
                if (Intrinsics.a(r, true)) {
                    Iterator<ReportEntry> it = validReports.iterator();
                    while (it.hasNext()) {
                        it.next().clear();
                    }
                }

            }
        } catch (JSONException e) {
        }
    }
}
