/*
 * Graph request callback that clears every held validation report once the server confirms
 * success.
 */
package app.core;

import com.facebook.GraphRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ValidReportsCallback implements GraphRequest.b {

    public final List reports;

    public ValidReportsCallback(List list) {
        this.reports = list;
    }

    @Override
    public final void a(ServerResponse response) {
        List validReports = reports;
        Checks.checkNotNullParameter(validReports, "$validReports");
        try {
            // Reports are cleared only when the response carries no error and its JSON has
            // "success" set to true. A null body or a false value keeps them. A missing or
            // non-boolean "success" makes getBoolean throw JSONException, which is swallowed, so
            // the reports stay.
            if (response.getError() == null) {
                JSONObject json = response.getJsonObject();
                if (Checks.areEqual(json == null ? null : Boolean.valueOf(json.getBoolean("success")), Boolean.TRUE)) {
                    for (Object report : validReports) {
                        ((ValidationReport) report).clear();
                    }
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
