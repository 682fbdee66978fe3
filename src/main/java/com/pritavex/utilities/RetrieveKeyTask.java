package com.pritavex.utilities;

import android.os.AsyncTask;

class RetrieveKeyTask extends AsyncTask<RegistrationRequest, Void, RegistrationRequest> {

    /**
     * Retrieves a deployment key given a registrationID or apiKey.
     *
     * @param requests The registration or api key and current application environment.
     * @return the request, marked as successful and holding the deployment key if one was retrieved.
     */
    @Override
    protected RegistrationRequest doInBackground(RegistrationRequest... requests) {
        // Only the first request is processed.
        RegistrationRequest request = requests[0];
        String deploymentKey;

        deploymentKey = TURegistration.retrieveDeploymentKeyGivenKeyBlocking(
                                            request.getApplication().getApplicationContext(),
                                            request.getKey(),
                                            request.getReferrer());

       // Failure is recognised only by equality with the default error code string returned by the
       // blocking call.
       if(deploymentKey.equals(String.valueOf(TUException.getDefaultErrorCode()))){
            request.setSuccessful(false);
        } else {
            request.setSuccessful(true);
            request.setDeploymentKey(deploymentKey);
        }
        return request;
    }

    @Override
    protected void onPostExecute(RegistrationRequest request) {
        super.onPostExecute(request);
        try{
            // Sent on both success and failure. Exceptions are printed, not rethrown, so they do
            // not crash the main thread.
            TURegistration.sendDeploymentKeyReceivedBroadcast(request);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
