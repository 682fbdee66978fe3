/*
 * Runs TURegistration.isTokenValidBlocking on a background thread and stores its result as the
 * request's success flag. On the main thread it sends the validation-complete broadcast only when
 * the request asks for one.
 */
package com.pritavex.utilities;

import android.os.AsyncTask;

class ValidateTokenTask extends AsyncTask<RegistrationRequest, Void, RegistrationRequest> {

    @Override
    protected RegistrationRequest doInBackground(RegistrationRequest... requests) {
        RegistrationRequest request = requests[0];
        request.setSuccessful(TURegistration.isTokenValidBlocking(
                request.getApplication().getApplicationContext(),
                request.getDeploymentKey()));
        return request;
    }

    @Override
    protected void onPostExecute(RegistrationRequest request) {
        super.onPostExecute(request);
        try {
            if(request.shouldSendBroadcast()){
                TURegistration.sendDKValidationCompleteBroadcast(request);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
