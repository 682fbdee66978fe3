/*
 * Contract between a view and JSON: one method binds JSON data and a callback to a view, the other
 * reads JSON back.
 */
package app.core;

import android.view.View;

import org.json.JSONObject;

public interface ViewJsonBridge {
    void bindViewJson(View view, JSONObject jsonObject, ViewJsonCallback viewJsonCallback, boolean firstOption, boolean secondOption);

    JSONObject extractJson(View view);

    /**
     * Marker type with no methods.
     */
    interface ViewJsonCallback {
    }
}
