/*
 * Holds an immutable response status string and renders it for logging.
 */
package com.yandex.metrica.networktasks.api;

import o.StringUtils;

public class DefaultResponseParser$Response {

    public final String mStatus;

    public DefaultResponseParser$Response(String status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringUtils.newBuilder("Response{mStatus='");
        // With status "ok" the text ends as mStatus='ok'}; a null status is appended as the text
        // null.
        builder.append(this.mStatus);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
