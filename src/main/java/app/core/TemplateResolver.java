/*
 * Looks up a template by id in the given environment and returns it. If the lookup yields null, it
 * throws g61 with reason MISSING_TEMPLATE and a message naming the id.
 */
package app.core;

import com.yandex.mobile.ads.impl.en1;
import com.yandex.mobile.ads.impl.g61;
import com.yandex.mobile.ads.impl.i61;

import org.json.JSONObject;

public final class TemplateResolver<T extends com.yandex.mobile.ads.impl.ko0<?>> {
    public static com.yandex.mobile.ads.impl.ko0 resolveTemplate(en1 env, String templateId, JSONObject json) throws g61 {
        Intrinsics.checkNotNullParameter(templateId, "templateId");
        // Both arguments are checked first, so a null json fails even when the template exists.
        Intrinsics.checkNotNullParameter(json, "json");
        com.yandex.mobile.ads.impl.ko0 doc = env.a(templateId);
        if (doc != null) {
            return doc;
        }
        throw new g61(i61.MISSING_TEMPLATE, "Template '" + templateId + "' is missing!", null, new com.yandex.mobile.ads.impl.go0(json), com.yandex.mobile.ads.impl.po0.a(json, 0, 1), 4);
    }
}
