/*
 * Sends a keep record to the server as a one-way request. The parameter goes URL-encoded in a
 * "values" pair and the type goes in as a query parameter, while UKeepListener and UKeepConverter
 * discard the reply.
 */
package com.tormevex.etool.adconfig;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UKeepDataMan extends SuperDataMan {
    private static UKeepDataMan instance;

    private UKeepDataMan() {}

    public static synchronized UKeepDataMan getInstance() {
        if (instance == null)
            instance = new UKeepDataMan();
        return instance;
    }

    public void sendKeepRecord(String param, String type) {
        // Nothing is sent when there is no network or when param is null.
        if (NetworkUtil.isNetworkAvailable(AppGlobals.getApplication()) && param != null) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            try {
                // If encoding throws, pairs stays empty and the request is still sent without the
                // values pair.
                pairs.add(new BasicNameValuePair("values", URLEncoder.encode(String.valueOf(param), "utf-8")));
            } catch (Exception ex) {
            }

            handle("http://appserver.example/api/api.s?h=UKeepHandler&type=" + type, pairs,
                    new UKeepListener(this), new UKeepConverter(this));
        }
    }
}
