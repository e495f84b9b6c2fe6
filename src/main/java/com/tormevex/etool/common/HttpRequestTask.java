package com.tormevex.etool.common;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request off the main thread (run it with {@link com.tormevex.etool.common.http.HttpExecutor})
 * and hands the reply to the callback on the main thread.
 */
public class HttpRequestTask extends AsyncTask<HttpUriRequest, Void, HttpResponse2> {
    /**
     * Ten seconds, used for both connecting and each read.
     */
    private static final int TIMEOUT = 10 * 1000;

    public interface Callback {
        /** The response is null when the request failed or the status was not 200. */
        void onComplete(String url, HttpResponse2 response);
    }

    private final Callback callback;
    private String url;

    public HttpRequestTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected HttpResponse2 doInBackground(HttpUriRequest... requests) {
        HttpUriRequest request = requests[0];
        // Stored here and read in onPostExecute. AsyncTask makes the write visible there.
        url = request.getURI().toString();
        try {
            // A fresh client is made for each request and shares nothing with others.
            HttpClient client = new DefaultHttpClient();
            HttpClientUtil.setTimeout(client, TIMEOUT);
            HttpResponse response = client.execute(request);
            // The body is read whatever the status. A non-200 body is then dropped.
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                return null;
            return new HttpResponse2(body);
        } catch (Exception e) {
            Logger.error("request failed: " + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(HttpResponse2 response) {
        // Runs on the main thread. A null response means any failure or a non-200 status.
        callback.onComplete(url, response);
    }
}
