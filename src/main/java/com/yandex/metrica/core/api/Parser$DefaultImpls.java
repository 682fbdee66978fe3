/*
 * Runs a parser and turns any thrown error or failure outcome into null, otherwise returning the
 * parsed value unchanged.
 */
package com.yandex.metrica.core.api;

import o.Outcome;
import o.WidgetUtils;

public final class Parser$DefaultImpls {
    public static Object parseOrNull(Parser parser, Object input) {
        Object result;
        try {
            result = parser.parse(input);
        } catch (Throwable e) {
            result = WidgetUtils.createFailure(e);
        }
        // A Failure result maps to null, whether parse returned it or the catch produced it; any
        // other value, including null, passes through.
        if (result instanceof Outcome.Failure) {
            return null;
        }
        return result;
    }
}
