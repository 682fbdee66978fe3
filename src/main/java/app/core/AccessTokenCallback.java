/*
 * Handles the reply to a profile Graph request made with an access token. An error goes to the
 * callback's onFailure. A successful JSON body is first stored in ProfileCache under that token
 * and then handed to onSuccess.
 */
package app.core;

import com.facebook.GraphRequest;

import org.json.JSONObject;

public final class AccessTokenCallback implements GraphRequest.b {
    public final GraphUtils.ProfileCallback callback;
    public final String accessToken;

    public AccessTokenCallback(MeRequestCallback callback, String accessToken) {
        this.callback = callback;
        this.accessToken = accessToken;
    }

    @Override
    public final void a(GraphResponse graphResponse) {
        GraphUtils.ProfileCallback callback2 = this.callback;
        String accessToken2 = this.accessToken;
        Intrinsics.checkNotNullParameter(callback2, "$callback");
        Intrinsics.checkNotNullParameter(accessToken2, "$accessToken");
        if (graphResponse.getError() != null) {
            callback2.onFailure(graphResponse.getError().getException());
        } else {
            int i = ProfileCache.state;
            JSONObject jsonObject = graphResponse.getJsonObject();
            // A reply with no error but no JSON body throws here instead of reporting a failure to
            // the callback.
            if (jsonObject == null) {
                throw new IllegalStateException("Required value was null.");
            }
            ProfileCache.put(accessToken2, jsonObject);
            callback2.onSuccess(graphResponse.getJsonObject());
        }
    }
}
