/*
 * Shared base of the data managers. Static helpers read and write typed values in one private
 * preferences file. handle sends a POST on a new thread, converts the reply on that same thread,
 * and posts success or failure to the main looper. post encodes the body according to the
 * parameter type, adds the signed-in user's open id as a header, and reads the reply as UTF-8; a
 * non-200 status or any exception becomes the failure message.
 */
package com.tormevex.etool.common.dta;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Base of the data managers: the app's preferences and the server requests. A request runs off
 * the main thread, its reply goes through the converter there, and the listener is called back on
 * the main thread.
 */
public class SuperDataMan {
    /**
     * Preference keys that callers pass to savePref and getPref.
     */
    public static final String SETTING_2G = "setting_2g_download";
    public static final String SETTING_CATCH_WORD = "setting_catch_word";
    public static final String SETTING_PLAY_CLOSE = "setting_play_close";

    private static final String PREFS = "etool_config";
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
     * deliver.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePref(String key, String value) {
        // commit writes synchronously before returning; each savePref edits one key.
        prefs().edit().putString(key, value).commit();
    }

    public static void savePref(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void savePref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void savePref(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static String getPref(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getPref(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getPref(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static Long getPref(String key, Long def) {
        return prefs().getLong(key, def);
    }

    /**
     * Posts the parameters to the url: a list of name/value pairs (values already encoded by the
     * caller) or a map as a form, any other object as JSON. The signed-in user goes along as the
     * X-Open-Id header.
     */
    public void handle(final String url, final Object params, final HttpModuleHandleListener listener,
                       final IHttpJsonConvert converter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // Both the network call and the converter run on this worker thread; an
                    // exception from either becomes a failure.
                    result = converter.convert(post(url, params));
                } catch (final Exception e) {
                    deliver(listener, url, null, e.toString());
                    // Returns here so that a failed request is not also delivered as a success.
                    return;
                }
                deliver(listener, url, result, null);
            }
        }).start();
    }

    private static void deliver(final HttpModuleHandleListener listener, final Object tag, final Object result,
                                final String error) {
        // A null listener means the caller wants no callback; the request has still run.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null error picks onFail; otherwise onComplete gets the result, which may
                // itself be null, as when a converter returns null.
                if (error != null) {
                    listener.onFail(tag, error);
                } else {
                    listener.onComplete(tag, result);
                }
            }
        });
    }

    private static String post(String url, Object params) throws Exception {
        String body;
        String type = "application/x-www-form-urlencoded";
        // Values are appended as given, so pairs a=1 and b=2 give "a=1&b=2".
        if (params instanceof List) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (List<?>) params) {
                NameValuePair p = (NameValuePair) o;
                sb.append(sb.length() > 0 ? "&" : "").append(p.getName()).append('=').append(p.getValue());
            }
            body = sb.toString();
        } else if (params instanceof Map) {
            StringBuilder sb = new StringBuilder();
            // Only map values are URL-encoded, not keys: {q: "a b"} gives "q=a+b".
            for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
            }
            body = sb.toString();
        } else {
            // Any other object, null included, is sent as JSON through Gson.
            type = "application/json";
            body = GsonProvider.getInstance().getGson().toJson(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", type + "; charset=utf-8");
        // The header is set only when a user is signed in; anonymous requests carry none.
        User user = UserMan.getInstance().getUser();
        if (user != null) {
            conn.setRequestProperty("X-Open-Id", user.getOpenId());
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("utf-8"));
        out.close();
        // A non-200 reply throws, and handle turns it into onFail with text such as
        // "java.lang.Exception: HTTP 404".
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("HTTP " + conn.getResponseCode());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies the reply in 8 KB chunks until read returns -1 at end of stream, then decodes the
        // whole buffer as UTF-8, so multi-byte characters split across chunks stay intact.
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("utf-8");
    }
}
