/*
 * Bridges views to JSON: extractJson turns a view into its on-screen rectangle, and bindViewJson
 * hands each direct child of a ViewGroup to a ViewTreeWalker visitor, optionally ordered by z.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ViewTracker implements ViewJsonBridge {

    /**
     * Reused across extractJson calls; each call overwrites it with screen x and y.
     */
    private final int[] location = new int[2];

    @Override
    public final JSONObject extractJson(View view) {
        // A null view yields an all-zero rectangle instead of failing.
        if (view == null) {
            return SdkComponents.rectToJson(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        view.getLocationOnScreen(location);
        return SdkComponents.rectToJson(location[0], location[1], width, height);
    }

    @Override
    public final void bindViewJson(View view, JSONObject json, ViewJsonBridge.ViewJsonCallback visitor, boolean mergeWithCds, boolean orderByZ) {
        if (!(view instanceof ViewGroup)) return;

        ViewGroup viewGroup = (ViewGroup) view;
        if (mergeWithCds) {
            // visit the children ordered by their z value
            Map<Float, List<View>> childMap = new HashMap<>();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                float z = child.getZ();
                // Children sharing a z value collect in one list, keeping their index order.
                List<View> list = childMap.get(z);
                if (list == null) {
                    list = new ArrayList<>();
                    childMap.put(z, list);
                }
                list.add(child);
            }
            List<Float> heights = new ArrayList<>(childMap.keySet());
            // The ascending sort visits lower z first; for children with z 2, 0, 2 the order is
            // the z-0 child, then both z-2 children by index.
            Collections.sort(heights);

            for (float z : heights) {
                for (View child : childMap.get(z)) {
                    ((ViewTreeWalker) visitor).visit(child, this, json, orderByZ);
                }
            }
        } else {
            // Index order here; the visitor must be a ViewTreeWalker or the cast fails.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ((ViewTreeWalker) visitor).visit(child, this, json, orderByZ);
            }
        }
    }
}
