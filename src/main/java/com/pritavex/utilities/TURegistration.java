/*
 * Registers a device and checks its deployment key. Registration POSTs a registration or API key
 * to the registration URL and takes the deployment key from a response header. Validation first
 * runs an offline test (three dash-separated parts whose middle equals a hash of the outer parts
 * and the package name), then an online GET whose body, timestamps and signature are verified. The
 * stored key, its expiry and a last-attempt-failed flag are kept as preferences through
 * TUConfiguration. RetrieveKeyTask and ValidateTokenTask call the blocking methods off the main
 * thread and broadcast the outcome locally. Two pieces of static state are shared by every call:
 * lastCheckedDeploymentKey caches the last key that passed online, and errorCode collects failure
 * codes, is sent with the online check and is cleared on success.
 */
package com.pritavex.utilities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pritavex.utilities.deviceinformation.TUDeviceInfo;
import com.pritavex.utilities.dsc.TUUpdaterFactory;
import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;
import com.pritavex.utilities.security.TUConversions;
import com.pritavex.utilities.security.TUSecurity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;

import javax.net.ssl.HttpsURLConnection;

public class TURegistration {

    private static final String TAG = "TURegistration";
    /**
     * One day in seconds; the server's uTimeSeconds header must be within this distance of the
     * device clock, or the online check fails.
     */
    private static final int MAX_HEADER_DATE_DIFFERENCE = 86400;
    /**
     * Sent as the security form field in every registration POST.
     */
    private static final String securityKey = "SECURITY_KEY_PLACEHOLDER";
    /**
     * Passed to TUSecurity.checkSignature to verify the Signature header of the online check
     * response.
     */
    private static String certificate = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApFT5CClGFiJPF3rPDb9FJatQ8fRw/S6ov/t/X/jr9YMD9gPY2TpRviJ7Z1z99tFYOJSKdUgbCVMIxhbqiV/h/1Z/QfGSmxWnLIwxgODSezH6M9EJ0OhIIUbWcCVf/ejWv4nD6d3QZyI1uRy7AgGAcl7cdk72ri5ibSZ8WqOopM6f2hFFSqcRNI+FdRSGpsfel9GSO9lf9oacMJVl1YuAxaq4xF7p7/0jvITnEVfDcJ9yBQd46RXWAA932D/htYDLqYgM4MweW08HiakZXaqGtMzdtxtlzDnz9beQklpQH64IBkDbOBk9qVmOBcxpEo8hgU0T3dmCVqaSuStr/nS7E4rhs+frszY3f+JZMR0GHy7rkswvahBHEkd/DGj1KmSQPKQoNuoPPPnToMEqhQCDzmQzxEeT0H1+KdD933SYkRGpnUDVs1H99TBcoHORL7R9JtHRWW31sTx3LaZMHNAO55Ya1vHzJE1ARbBj9zxlo3W9jDQuFyIF1yVux4lO8mqWJrzDj53LgnzUbxhiJe7axOOl2qQ0ytl7SacARfF1ZtU5hI0uI/u70akZiQFZab7j43n/Ohtopcktehl5hLEHnGgCb3vIm2uWRHMRSKOLw9HJKmVg3GjAtjlRyjcg3W+OMfiUlMlS7lTYXnLBqRmewXbEezLGiveZjm5WBjajoBkCAwEAAQ==";
    /**
     * Key that last passed the full online check; together with the stored expiry it lets
     * onlineDeploymentTokenTest return true without a network request.
     */
    private static String lastCheckedDeploymentKey = "";
    /**
     * Server time in seconds from the uTimeSeconds header of the last passing response, or 0 when
     * that header was absent.
     */
    private static long headerDate = 0;
    /**
     * Numeric failure codes appended by setErrorCode across calls; reset to empty when a
     * registration or online check succeeds.
     */
    private static String errorCode = "";
    /**
     * Length threshold that setErrorCode tests before it replaces errorCode.
     */
    private static int MAX_ERROR_CODE_LENGTH = 41;

    /**
     * A null referrer makes the blocking request send the key as registrationKey rather than
     * apiKey.
     */
    public static void registerDevicesWithRegistrationID(final Application application, String registrationID, boolean sendBroadcastOnCompletion) {
        retrieveDeploymentKeyGivenKey(application, registrationID, null, sendBroadcastOnCompletion);
    }

    /**
     * With non-null referrerData the POST carries apiKey, packageName, the URL-encoded referrer
     * and os; a null referrerData makes it behave like registerDevicesWithRegistrationID.
     */
    public static void registerDevicesWithAPIKey(final Application application, String APIKey, String referrerData, boolean sendBroadcastOnCompletion) {
        retrieveDeploymentKeyGivenKey(application, APIKey, referrerData, sendBroadcastOnCompletion);
    }

    /**
     * False when no key is stored; otherwise the full offline and online check runs, which can do
     * network I/O, so call it off the main thread. A failed check also removes the stored key.
     */
    static boolean isDeviceRegistered(Context context) {
        final String deploymentKey = TUConfiguration.getValueFromPreferenceKey(context, "DeploymentKey");
        return ((deploymentKey != null) && isTokenValidBlocking(context, deploymentKey));
    }

    static void setDeploymentKeyAsPreference(Context context, String deploymentKey) {
        TUConfiguration.setValueFromPreferenceKey(context, "DeploymentKey", deploymentKey);
    }

    /**
     * Stores epoch seconds as a string; a failure to store is logged, not thrown.
     */
    static void setDeploymentKeyExpirationTime(Context context, long time) {
        try {
            TUConfiguration.setValueFromPreferenceKey(context, "GetDKExpirationTime", String.valueOf(time));
        } catch (Exception e1) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e1.getMessage(), e1);
        }
    }

    /**
     * Set to true only when the server body contains "fail" without "pass", and to false whenever
     * the body contains "pass".
     */
    static void setTokenFailedLastAttemptPreference(Context context,boolean failed){
        try {
            TUConfiguration.setValueFromPreferenceKey(context, "GetDKExpired", String.valueOf(failed));
        } catch (Exception e1) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, e1.getMessage(), e1);
        }
    }

    /**
     * False when the value was never stored, true when reading it throws; Boolean.valueOf treats
     * any text other than "true" (case ignored) as false.
     */
    public static boolean getTokenFailedLastAttemptPreference(Context context){
        boolean isExpired=false;
        try {
            String s=TUConfiguration.getValueFromPreferenceKey(context, "GetDKExpired");
            if(s!=null) {
                isExpired = Boolean.valueOf(s);
            }
        } catch (Exception e1) {
            // Do not log
            isExpired = true;
        }
        return isExpired;
    }

    /**
     * Returns 0 when the value is missing, empty or unparsable, and 0 is always earlier than the
     * current time, so the cached shortcut in onlineDeploymentTokenTest cannot apply.
     */
    public static long getDeploymentKeyExpirationTimeInSeconds(Context context) {
        long expirationTime = 0;
        try {
            String expirationTimeString = TUConfiguration.getValueFromPreferenceKey(context, "GetDKExpirationTime");
            if (expirationTimeString != null && !expirationTimeString.equals(""))
                expirationTime = Long.parseLong(expirationTimeString);
        } catch (Exception err) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, err.getMessage(), err);
        }
        return expirationTime;
    }

    /**
     * The RegistrationRequest travels as the intent extra through LocalBroadcastManager, so only
     * receivers registered in this app see it.
     */
    static void sendDKValidationCompleteBroadcast(RegistrationRequest request) {
        final Intent intent = new Intent(BroadcastNames.getValidationCompleteAction());
        intent.putExtra(BroadcastNames.getValidationCompleteExtra(), request);
        LocalBroadcastManager.getInstance(request.getApplication().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The cheap offline test runs first and the network check runs only if it passes. Either
     * failure deletes the stored key. On success the key is written back, so a key passed in from
     * outside becomes the stored one.
     */
    public static boolean isTokenValidBlocking(Context context, String deploymentKey) {
        boolean successfulCheck = false;
        if (!offlineDeploymentTokenTest(context, deploymentKey))
            TUConfiguration.removeValueFromPreferenceKey(context, "DeploymentKey");
        else if (!onlineDeploymentTokenTest(context, deploymentKey, null))
            TUConfiguration.removeValueFromPreferenceKey(context, "DeploymentKey");
        else {
            setDeploymentKeyAsPreference(context, deploymentKey);
            successfulCheck = true;
        }
        return successfulCheck;
    }

    /**
     * ValidateTokenTask runs isTokenValidBlocking with this key and sends the validation-complete
     * broadcast only when sendBroadcastWhenComplete is set.
     */
    public static void isTokenValidNonBlocking(Application application, String deploymentKey, boolean sendBroadcastWhenComplete, boolean saveDKLocal, boolean checkViaInternet) {
        RegistrationRequest request = new RegistrationRequest(application, deploymentKey, null, sendBroadcastWhenComplete, saveDKLocal, checkViaInternet, null);
        TUUtilityFunctions.executeConcurrentAsync(new ValidateTokenTask(), new RegistrationRequest[]{request});
    }

    /**
     * Example: for "abc-f00d-xyz", DeploymentKeyHasher hashes "abc", "xyz" and the package name,
     * and the key passes only if that hash equals "f00d" ignoring case. Failure codes: a null key
     * appends "6951 DK is null" and returns at once; a wrong part count appends "6851" and then "
     * 6757"; a hash mismatch or an exception appends only " 6757".
     */
    private static boolean offlineDeploymentTokenTest(Context context, String deploymentKey) {
        boolean isValidToken = false;
        try {
            if (deploymentKey == null) {
                setErrorCode(getErrorCode() + "6951 DK is null");
                return isValidToken;
            } else {
                String[] keyParts = deploymentKey.split("-");

                // Exactly three parts are needed; "a-b-c-d" yields four and fails. String.split
                // also drops trailing empty strings, so "a-b-" yields two.
                if (keyParts.length == 3) {
                    String firstPart = keyParts[0];
                    String secondPart = keyParts[1];
                    String thirdPart = keyParts[2];

                    String hash = DeploymentKeyHasher.computeHash(firstPart, thirdPart, context.getPackageName());

                    // A null hash counts as a mismatch.
                    if (hash != null && secondPart.toLowerCase().equals(hash.toLowerCase()))
                        return true;
                } else {
                    setErrorCode(getErrorCode() + "6851");
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Offline_DK_Check failed: " + e.getMessage(), e);
        }
        // Reached by every failure path except the null-key path, which returns earlier.
        setErrorCode(getErrorCode() + " 6757");
        return isValidToken;
    }

    /**
     * Checks a deployment key against the validation server and returns whether it is valid or not.
     * A key that was already validated and has not expired is accepted without a request.
     *
     * @param context         App context.
     * @param deploymentKey   The deployment key.
     * @param deploymentCheck the deployment check url
     * @return Returns true if deployment key is valid.
     */
    @SuppressWarnings("resource")
    static boolean onlineDeploymentTokenTest(Context context, String deploymentKey, String deploymentCheck) {
        boolean isValidToken = false;
        // Cached shortcut: the same key passed online before and its stored expiry, in epoch
        // seconds, has not yet passed.
        long deploymentKeyExpirationTime = getDeploymentKeyExpirationTimeInSeconds(context);
        long currentTimeStamp = System.currentTimeMillis() / 1000L;
        if (lastCheckedDeploymentKey.equals(deploymentKey) && deploymentKeyExpirationTime >= currentTimeStamp)
            return true;

        URLConnection urlConnection = null;

        BufferedReader br = null;
        try {
            // The key and the accumulated error codes go to the server in the query string.
            String tempErrorCode = "token=" + deploymentKey + "&credentialVersion=0&algorithmVersion=1&tutDebug=3" + getErrorCode() ;
            // A non-null deploymentCheck URL is used exactly as given, without the token query.
            URL url = deploymentCheck == null ? new URL(TUUpdaterFactory.getATuUpdater(context).getLatestDeploymentCheckUrl() + "?" + tempErrorCode) : new URL(deploymentCheck);
            urlConnection = url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(true);

            InputStream in;
            int response;
            if(urlConnection instanceof HttpsURLConnection) {

                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;

                // A custom socket factory from TUSecurity is installed only for the deployment
                // service host; other https hosts use the default factory.
                if (url.getHost().contains("deployment-service.example"))
                    httpsURLConnection.setSSLSocketFactory(TUSecurity.getSSLFactory(null));
                /*
                * Check the response code first. If the server returns a 4XX error, the
                * input stream will throw an exception. Therefore, check why the server
                * returns a 4XX error and handle it properly by catching the exception
                * or processing the error stream.
                * */
                httpsURLConnection.setRequestMethod("GET");

                response = httpsURLConnection.getResponseCode();
                // For a 4xx code the body is read from the error stream, so it still reaches the
                // pass/fail check below; a 403 is reported separately there.
                if (response >= 400 && response <= 499) {
                    in = httpsURLConnection.getErrorStream();
                } else {
                    in = httpsURLConnection.getInputStream();
                }
            } else {
                // Any connection that is not https is cast to HttpURLConnection; a different
                // connection type throws ClassCastException, which the generic catch logs.
                HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                httpURLConnection.setRequestMethod("GET");

                response = httpURLConnection.getResponseCode();
                if (response >= 400 && response <= 499) {
                    in = httpURLConnection.getErrorStream();
                } else {
                    in = httpURLConnection.getInputStream();
                }
            }

            InputStreamReader inp = new InputStreamReader(in, "UTF-8");
            br = new BufferedReader(inp);
            //getting the responses
            boolean locationExpired = false;
            boolean isRequestCloseInSeconds = false;
            String result;
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators, so the tests below work on one continuous
            // string.
            while ((line = br.readLine()) != null)
                sb.append(line);

            result = sb.toString();

            // Case-sensitive substring tests. A body without "pass" fails with 9508, and it
            // updates the failed-attempt flag only if it contains "fail".
            if(!result.contains("pass")) {
                if(result.contains("fail")){
                    setTokenFailedLastAttemptPreference(context, true);
                }
                setErrorCode(getErrorCode() + "9508");
            } else {
                // Cleared as soon as the body says pass, even if the timestamp or signature checks
                // below then fail.
                setTokenFailedLastAttemptPreference(context,false);

                // Despite the variable name, this value is compared against epoch seconds. A
                // non-numeric header throws NumberFormatException, which the generic catch logs.
                final String millisecondsToDie = urlConnection.getHeaderField("uTimeSeconds");

                // Get the server's response time.
                if (millisecondsToDie != null)
                    headerDate = Long.parseLong(millisecondsToDie);
                else
                    headerDate = 0;

                //Get the server's uTime stamp
                final String expirationTime = urlConnection.getHeaderField("uTimeSecondsSalt");

                // The salt header, decoded by TUConversions, holds the expiry in epoch seconds.
                // Without it isRequestCloseInSeconds stays false and the check fails. Example: now
                // 1,000,000 and header time 950,000 gives a difference of 50,000, under 86,400, so
                // it passes. A header time of 0 gives a difference equal to the whole current
                // time, so it fails.
                if (expirationTime != null) {
                    byte[] byteResult = TUConversions.decode(expirationTime);
                    String stringResults = new String(byteResult, "UTF-8");
                    deploymentKeyExpirationTime = Long.parseLong(stringResults);
                    // Update the request close time.
                    currentTimeStamp = System.currentTimeMillis() / 1000L;
                    locationExpired = deploymentKeyExpirationTime < currentTimeStamp;
                    isRequestCloseInSeconds = (Math.abs(currentTimeStamp - headerDate) < MAX_HEADER_DATE_DIFFERENCE);
                }

                // Check the signature.
                // If the result is 'Pass' and the timestamp isn't expired, return true.
                if (response == HttpURLConnection.HTTP_OK && !locationExpired && isRequestCloseInSeconds) {
                    //get server's signature
                    final String signature = urlConnection.getHeaderField("Signature");
                    // The signature covers the key, the response body and the raw salt header. On
                    // success the key is cached, errorCode is cleared and the expiry is saved, so
                    // later calls skip the network until that time.
                    if (TUSecurity.checkSignature(deploymentKey, result, certificate, expirationTime, signature)) {
                        lastCheckedDeploymentKey = deploymentKey;
                        //reset errorCode
                        errorCode = "";
                        isValidToken = true;
                        setDeploymentKeyExpirationTime(context, deploymentKeyExpirationTime);
                    } else {
                        setErrorCode(getErrorCode() + "9518");
                    }
                } else {
                    // Causes are tested in this order and only the first match is recorded: 403
                    // (5112), expired timestamp (4896), clock difference (5197), then any other
                    // response (4898).
                    if (response == 403) {
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG,
                                "Deployment Key Check Server Error 403", null);
                        setErrorCode(getErrorCode() + "5112" );
                    } else if (locationExpired)  {
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Timestamp Expired", null);
                        setErrorCode(getErrorCode() + "4896" );
                    } else if(!isRequestCloseInSeconds){
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG,
                                "Deployment Key Check Delta Timestamp Error", null);
                        setErrorCode(getErrorCode() + "5197" );
                    } else {
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG,"Deployment Key Check Unknown Server Error with response " + response, null);
                        setErrorCode(getErrorCode() + "4898" );
                    }
                }
            }
        } catch (MalformedURLException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "5636" );
        } catch (UnknownHostException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "5651" );
        } catch (IOException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Unknown Server Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "5668" );
        } catch (TUException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "5686" );
        } catch (KeyManagementException e1) {
            // KeyManagementException and other unexpected exceptions are only logged; they add no
            // error code.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + e1.getMessage(), e1);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Exception in DK Check: " + e.getMessage(), e);
        } finally {
            //close BufferedReader
            if (br != null) {
                try {
                    // Closing the reader also closes the response stream it wraps.
                    br.close();
                } catch (Exception ex) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "DK Check Error while closing BR: " + ex.getMessage(), ex);
                }
            }
        }

        return isValidToken;
    }

    /**
     * @param application        The current application environment.
     * @param key                The registration or api key.
     * @param serializableData   Referrer data; when given, the key is sent as an api key.
     * @param sendBroadcastLocal Stored on the request as its send-broadcast flag.
     */
    private static void retrieveDeploymentKeyGivenKey(Application application, String key,
                                                      String serializableData, boolean sendBroadcastLocal) {
        // Argument order matches the constructor use in isTokenValidNonBlocking: no deployment key
        // yet, the registration or API key, the broadcast flag, false for save and internet-check,
        // then the referrer. RetrieveKeyTask runs the blocking POST and broadcasts in
        // onPostExecute.
        RegistrationRequest request = new RegistrationRequest(application, null, key, sendBroadcastLocal, false, false, serializableData);
        TUUtilityFunctions.executeConcurrentAsync(new RetrieveKeyTask(), new RegistrationRequest[]{request});
    }

    /**
     * Retrieves a deployment key given a registrationID or apiKey.
     *
     * @param context            The current application environment.
     * @param key                The registration or api key.
     * @param serializableData   Referrer data; when given, the key is sent as an api key.
     * @return the deployment key. Returns a string version of the default error code if the DK could not be retrieved.
     */
    static String retrieveDeploymentKeyGivenKeyBlocking(Context context, String key,
                                                      String serializableData) {

        boolean error = false;
        String returnKey = "";

        URL dkURL;

        int response = 0;
        OutputStream outputStream = null;
        HttpURLConnection conn = null;
        BufferedWriter wr = null;

        try {
            dkURL = new URL(TUUpdaterFactory.getATuUpdater(context).getLatestRegistrationUrl());

            // The cast follows the URL scheme. No custom socket factory is set here, so https uses
            // the default one.
            if (dkURL.getProtocol().toLowerCase().equals("https"))
                conn = (HttpsURLConnection) dkURL.openConnection();
            else
                conn = (HttpURLConnection) dkURL.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // A timeout after 10 seconds raises SocketTimeoutException, an IOException, which ends
            // in code 1868.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");

            //setup the post data
            String data = "deviceid=" + TUDeviceInfo.getDeviceId(context);
            // Example with key K and referrer "a b":
            // "deviceid=<id>&apiKey=K&packageName=<pkg>&referrer=a+b&os=android", then the
            // security field. Only the referrer is URL-encoded.
            if (serializableData != null) {
                data += "&apiKey=" + key + "&packageName=" +
                        context.getPackageName() + "&referrer=" +
                        URLEncoder.encode(serializableData, "UTF-8") + "&os=android";

            } else {
                data += "&registrationKey=" + key;
            }
            data += "&security=" + securityKey;

            outputStream = conn.getOutputStream();
            wr = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            wr.write(data);

            // Closing the writer flushes the buffered body before the response is requested; the
            // later closes in finally then have no effect.
            wr.close();
            outputStream.close();

            conn.connect();
            response = conn.getResponseCode();


            // 200 with a well-formed header yields the key and clears errorCode; 200 without one
            // gives 1808, 403 gives 5103 and any other code gives 5177.
            switch (response) {
                case HttpURLConnection.HTTP_OK:
                    // Retrieve the deployment key from the header.
                    final String dk = conn.getHeaderField("TUTELA-DEPLOYMENTKEY");
                    // Three alphanumeric groups joined by dashes. "ab12-CD34-ef56" matches and
                    // "ab_1-x-y" does not. Each group may be empty, so "--" also matches.
                    if (dk != null && dk.matches("[0-9a-zA-Z]*-[0-9a-zA-Z]*-[0-9a-zA-Z]*")) {
                        errorCode = "";
                        returnKey = dk;
                    } else {
                        setErrorCode(getErrorCode() + "1808" );
                        error = true;
                    }
                    break;
                case 403:
                    setErrorCode(getErrorCode() + "5103");
                    error = true;
                    break;
                default:
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Registration ErrorUnknown server error:" + response, null);
                    setErrorCode(getErrorCode() + "5177" );
                    error = true;
                    break;
            }
        } catch (MalformedURLException e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "1836" );
            error = true;
        } catch (UnknownHostException e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "1851" );
            error = true;
        } catch (IOException e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + "1868" );
            error = true;
        } finally {
            // On the normal path the streams are already closed; on an exception path these calls
            // release whatever was opened.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e2) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e2.getMessage(), e2);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e2) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e2.getMessage(), e2);
                }
            }

            if (wr != null) {
                try {
                    wr.close();
                } catch (Exception e1) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error while retrieving DK: " + e1.getMessage(), e1);
                }
            }
        }
        // RetrieveKeyTask compares the result against this same string to decide success.
        return error ? String.valueOf(TUException.getDefaultErrorCode()): returnKey;
    }

    static void sendDeploymentKeyReceivedBroadcast(RegistrationRequest request) {
        final Intent intent = new Intent(BroadcastNames.getDeploymentKeyReceivedAction());
        intent.putExtra(BroadcastNames.getDeploymentKeyReceivedExtra(), request);
        LocalBroadcastManager.getInstance(request.getApplication().getApplicationContext()).sendBroadcast(intent);
    }

    private static String getErrorCode() {
        return errorCode;
    }

    /**
     * Callers pass getErrorCode() plus a new code, so codes pile up. The replacement happens only
     * while the stored text is at most 41 characters. Example: 40 stored characters plus a 4-digit
     * code is stored as 44; the next call sees 44 > 41 and keeps the old value. This lasts until a
     * success sets errorCode to empty.
     */
    private static void setErrorCode(String error) {

        // Log Errors to assist with debugging
        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Token check failed with errorCode " + error, null);

        /* The error code is only replaced while its current length is within MAX_ERROR_CODE_LENGTH */
        if (errorCode.length() <= MAX_ERROR_CODE_LENGTH) {
            errorCode =  error ;
        }
    }
}
