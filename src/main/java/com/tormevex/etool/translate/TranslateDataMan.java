/*
 * Keeps the user's translation history in memory, mirrors it as JSON in a preference, and sends
 * lookup requests over HTTP. getDataMan builds the single instance and loads the history once.
 * addTranslate, deleteTranslate and deleteAllTranslate change the list and rewrite the stored
 * JSON, so memory and storage stay in step. queryLine and queryWord post form data, and their
 * callbacks turn the reply into a WordQuery or a map for the caller's listener. updateTranslate
 * posts a finished result only when a network is available and ignores the reply.
 */
package com.tormevex.etool.translate;

import android.text.TextUtils;

import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.HttpRequestTask;
import com.tormevex.etool.common.HttpResponse2;
import com.tormevex.etool.common.JsonUtil;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.common.http.HttpExecutor;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.NetworkUtil;
import com.tormevex.etool.utils.WordResultParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TranslateDataMan extends SuperDataMan {
    /**
     * Single shared instance, created lazily by getDataMan.
     */
    private static TranslateDataMan dataMan;

    /**
     * In-memory history; each add or delete below writes the whole list back to the
     * "translate_history" preference as a JSON array.
     */
    private List<Translate> translates = new ArrayList<Translate>();

    private TranslateDataMan() {
    }

    /**
     * Synchronized so two threads can't both see null and build two instances; the history is
     * loaded only when the instance is first created.
     */
    public static synchronized TranslateDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TranslateDataMan();
            dataMan.initTranslates();
        }
        return dataMan;
    }

    /**
     * Reads the flag with "notused" as the default, so this returns true when nothing has been
     * stored yet.
     */
    public boolean isFirstUseTranslate() {
        String result = getPref("translate_config_first_use", "notused");
        return "notused".equals(result);
    }

    public void setTranslateUsed() {
        savePref("translate_config_first_use", "used");
    }

    private void initTranslates() {
        // Falls back to an empty JSON array when no history is stored, which gives an empty list.
        String content = getPref("translate_history", "[]");
        // Gson parses into a raw List, so each entry comes back as a generic map rather than a
        // Translate; MapBeanConverter turns these maps into beans.
        List datas = GsonProvider.getInstance().getGson().fromJson(content, List.class);
        // the converter reads the bean list from the "datas" entry
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("datas", datas);
        // Clearing first makes a repeated load replace the list rather than append to it.
        translates.clear();
        translates.addAll(MapBeanConverter.toBeanList(Translate.class, data));
    }

    public void addTranslate(Translate translate) {
        // Entries with null or empty content are dropped, and nothing is saved for them.
        if (TextUtils.isEmpty(translate.getContent())) return;
        translates.add(translate);
        // The whole list is serialized on every add, so the cost of saving grows with the size of
        // the history.
        savePref("translate_history", GsonProvider.getInstance().getGson().toJson(translates));
    }

    public void deleteTranslate(Translate translate) {
        // Only the first entry equal to the argument is removed, and the preference is rewritten
        // only on a match; with no match nothing changes.
        for (int i = 0; i < translates.size(); i++) {
            if (translates.get(i).equals(translate)) {
                translates.remove(i);
                savePref("translate_history", GsonProvider.getInstance().getGson().toJson(translates));
                break;
            }
        }
    }

    /**
     * Stores the empty array, which is what initTranslates would load, and then empties memory.
     */
    public void deleteAllTranslate() {
        savePref("translate_history", "[]");
        translates.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the history but are not
     * stored until the next add or delete.
     */
    public List<Translate> listTranslate() {
        return translates;
    }

    /**
     * True if any character lies in the range U+4E00 to U+9FA5; for "hello 世界" find succeeds at
     * the first ideograph.
     */
    public static boolean isChinese(String line) {
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(line);
        return matcher.find();
    }

    /**
     * Anchored at both ends, so the whole string must be ASCII letters or hyphens: "well-known"
     * passes, while "don't" and the empty string fail.
     */
    public static boolean isEngWord(String line) {
        String regEx = "^[a-zA-Z\\-]+$";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(line);
        return matcher.find();
    }

    public void updateTranslate(String content, String result, String speakUrl, String translate) {
        // Without a network the call does nothing.
        if (NetworkUtil.isNetworkAvailable(AppGlobals.getApplication())) {
            List<NameValuePair> pars = new ArrayList<NameValuePair>();
            try {
                // Each value is URL-encoded here before it is added as a form pair.
                pars.add(new BasicNameValuePair("result", URLEncoder.encode(result, "utf-8")));
                pars.add(new BasicNameValuePair("content", URLEncoder.encode(content, "utf-8")));
                pars.add(new BasicNameValuePair("speakUrl", URLEncoder.encode(speakUrl, "utf-8")));
                pars.add(new BasicNameValuePair("translate", URLEncoder.encode(translate, "utf-8")));
            } catch (Exception ex) {

            }
            // Both listener methods are empty and the converter returns "ok" whatever the reply,
            // so the caller gets neither a result nor an error.
            handle("http://comments.example/api/api.s?h=UpdateTranslateHandler", pars, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object key, String msg) {

                }

                @Override
                public void onComplete(Object key, Object obj) {

                }
            }, new IHttpJsonConvert() {
                @Override
                public Object convert(String result) {
                    return "ok";
                }
            });
        }
    }

    /**
     * The result is handed to the listener: onComplete with the original line as key and a
     * WordQuery holding the translated text, or onFail with the URL and a message.
     */
    public void queryLine(final String line, final HttpModuleHandleListener listener) {
        List<NameValuePair> pars = new ArrayList<NameValuePair>();
        pars.add(new BasicNameValuePair("q", line));
        pars.add(new BasicNameValuePair("type", "AUTO"));
        // Errors raised while building the request, such as an unsupported encoding, go to the
        // catch below instead of the callback.
        try {
            HttpPost httpPost = new HttpPost("http://fanyi.youdao.com/appapi/translate?from=voice&doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            httpPost.setEntity(new UrlEncodedFormEntity(pars, "utf-8"));
            HttpRequestTask task = new HttpRequestTask(new HttpRequestTask.Callback() {
                @Override
                public void onComplete(String url, HttpResponse2 response) {
                    if (response == null) {
                        listener.onFail(url, "data is null");
                    } else {
                        try {
                            // Expects a reply whose "fanyi" object has a "trans" string; a missing
                            // key throws and is reported as a parse failure.
                            JSONObject jsonObject = JsonUtil.parseJson(response);
                            JSONObject fanyiObject = jsonObject.getJSONObject("fanyi");
                            String fanyi = fanyiObject.getString("trans");

                            WordQuery query = new WordQuery();
                            query.setWord(line);
                            query.setMean(fanyi);
                            listener.onComplete(line, query);
                        } catch (Exception ex) {
                            listener.onFail(url, "parse fanyi is null");
                        }
                    }
                }
            });
            HttpExecutor.execute(task, new HttpUriRequest[]{httpPost});
        } catch (Exception ex) {
            // Failures before sending are reported with the request URL as key and the exception's
            // message.
            listener.onFail("http://fanyi.youdao.com/appapi/translate?from=voice&doctype=json&model=MI_NOTE_LTE&mid=4.4.4&vendor=xiaomi&screen=1080x1920&version=2.3.0&keyfrom=fanyi.2.3.0.android", ex.getMessage());
        }
    }

    /**
     * Same flow as queryLine, but the reply is handed to WordResultParser, and the listener gets a
     * map whose "wordResult" entry holds the parsed result, keyed by the word.
     */
    public void queryWord(final String word, final HttpModuleHandleListener listener) {
        List<NameValuePair> pars = new ArrayList<NameValuePair>();
        pars.add(new BasicNameValuePair("q", word));
        pars.add(new BasicNameValuePair("pos", "yidu"));
        pars.add(new BasicNameValuePair("type", "1"));
        try {
            HttpPost httpPost = new HttpPost("http://dict.youdao.com/jsonresult");
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            httpPost.setEntity(new UrlEncodedFormEntity(pars, "utf-8"));
            HttpRequestTask task = new HttpRequestTask(new HttpRequestTask.Callback() {
                @Override
                public void onComplete(String url, HttpResponse2 response) {
                    if (response == null) {
                        listener.onFail(url, "data is null");
                    } else {
                        Map<String, Object> data = new HashMap<String, Object>();
                        // The parser receives the queried word as well as the response, and its
                        // result is passed on as it is.
                        data.put("wordResult", WordResultParser.parse(response, word));
                        listener.onComplete(word, data);
                    }
                }
            });
            HttpExecutor.execute(task, new HttpUriRequest[]{httpPost});
        } catch (Exception ex) {
            listener.onFail("http://dict.youdao.com/jsonresult", ex.getMessage());
        }
    }
}
