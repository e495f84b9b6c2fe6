package com.tormevex.etool.common;

import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Settings of the Apache HTTP clients the library makes.
 */
public class HttpClientUtil {
    /** The same limit, in ms, for connecting and for each read. */
    public static void setTimeout(HttpClient client, int timeout) {
        HttpParams params = client.getParams();
        // One value sets both limits: 10000 gives ten seconds to connect and ten seconds for each
        // read.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }
}
