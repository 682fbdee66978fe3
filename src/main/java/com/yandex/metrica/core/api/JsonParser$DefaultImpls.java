/*
 * Checks rawData, then hands it to the generic parse-or-null helper, so parse failures come back
 * as null.
 */
package com.yandex.metrica.core.api;

import o.NullChecks;

import org.json.JSONObject;

public final class JsonParser$DefaultImpls {
    public static Object parseOrNull(JsonParser jsonParser, JSONObject rawData) {
        NullChecks.checkParameter(rawData, "rawData");
        return Parser$DefaultImpls.parseOrNull(jsonParser, rawData);
    }
}
