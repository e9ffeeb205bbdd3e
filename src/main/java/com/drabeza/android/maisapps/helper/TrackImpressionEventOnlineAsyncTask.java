/*
 * Sends one GET request on a background thread to the URL passed as the first task parameter and
 * returns the HTTP status code. It returns null when the URL is malformed, the connection cannot
 * be opened, or the request fails. Errors are only logged.
 */
package com.drabeza.android.maisapps.helper;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

class TrackImpressionEventOnlineAsyncTask extends AsyncTask<String, Void, Integer> {
    private static final String TAG = TrackImpressionEventOnlineAsyncTask.class.getSimpleName();

    private static final String REQUEST_METHOD_GET = "GET";

    @Override
    protected Integer doInBackground(String... params) {

        String adsUrl = params[0];
        URL myURL = null;
        try {
            myURL = new URL(adsUrl);
        } catch (MalformedURLException e1) {
            Log.d(TAG, "Malformed adsUrl: ", e1);
        }

        HttpURLConnection httpConn = null;
        if (myURL == null) {
            Log.d(TAG, "Empty myURL");
            return null;
        }

        try {
            httpConn = (HttpURLConnection) myURL.openConnection();
        } catch (IOException e) {
            Log.d(TAG, "Error to open connection: ", e);
        }

        if (httpConn == null) {
            Log.d(TAG, "Connection is close");
            return null;
        }

        try {
            httpConn.setRequestMethod(REQUEST_METHOD_GET);
            httpConn.connect();
            // getResponseCode waits for the server's reply. The response body is never read.
            int response = httpConn.getResponseCode();
            return response;

        } catch (ProtocolException e) {
            Log.d(TAG, "Error in protocol: ", e);
        }
        catch (IOException e) {
            Log.d(TAG, "Error to track adsUrl: ", e);
        } finally {
            // Runs on every path once a connection exists, including the successful return above.
            httpConn.disconnect();
        }

        return null;
    }
}
