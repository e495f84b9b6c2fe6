/*
 * Singleton that keeps the logged-in user as Gson JSON in a preference. It builds that user either
 * from anonymous device info or from a social-login response. Login, detail, device-token and
 * credit-list requests go out through the inherited handle method. Each login path saves the user
 * before calling uploadDeviceToken, and getUser decodes the stored string on every call. Credit
 * items from the server are cached under their own preference by CreditItemsConverter and read
 * back by getCreditItems.
 */
package com.tormevex.etool.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tormevex.etool.AppGlobals;
import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.utils.MapBeanConverter;
import com.tormevex.etool.utils.NetworkUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMan extends SuperDataMan {
    /**
     * Preference key for the stored user JSON; an empty value means no user, which is how
     * clearUser writes it and getUser reads it.
     */
    public final static String LOGIN_USER_PREF = "login_user_v2";
    private static UserMan instance = null;

    private UserMan() {

    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    synchronized public static UserMan getInstance() {
        if (instance == null) {
            instance = new UserMan();
        }
        return instance;
    }

    /**
     * Does nothing when no user is stored; otherwise it rewrites the stored JSON with the new id.
     */
    public void saveUserId(long userId) {
        User user = getUser();
        if (user == null) {
            return;
        }
        user.setUserId(userId);

        Gson gson = GsonProvider.getInstance().getGson();
        String uString = gson.toJson(user);
        savePref(LOGIN_USER_PREF, uString);
    }

    /**
     * Uses the device IMEI when it is present and otherwise the Android ID, each behind its own
     * prefix so the source is visible in the open id. For example, an empty IMEI gives auid:
     * followed by the Android ID.
     */
    public void saveAnonymousUser() {
        try {
            DeviceInfo info = DeviceInfo.from(AppGlobals.getApplication());
            String openId = "";

            String imei = info.getImei();
            if (TextUtils.isEmpty(imei)) {
                openId = "auid:" + info.getAndroidId();
            } else {
                openId = "imei:" + imei;
            }

            User user = new User();
            user.setOpenId(openId);
            user.setNickname("匿名");
            user.setSex(0);
            user.setCity("");
            user.setProvince("");
            user.setCountry("");
            user.setHeadImgUrl("http://service.example/dhead.png");
            user.setUnionid("");

            Gson gson = GsonProvider.getInstance().getGson();
            String uString = gson.toJson(user);

            // Any exception while reading device info or saving is swallowed, and then no user is
            // stored.
            savePref(UserMan.LOGIN_USER_PREF, uString);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a User from the JSON profile in result. Any missing field throws JSONException, which
     * is printed, and nothing is saved.
     */
    public void loginWithWeibo(String openId, String result, String product) {
        try {
            Log.i("login", "微博资料是==" + result);
            JSONObject jsonObject = new JSONObject(result);
            String nickname = jsonObject.getString("screen_name");
            String city = jsonObject.getString("city");
            String province = jsonObject.getString("province");
            String country = jsonObject.getString("location");
            String pic = jsonObject.getString("profile_image_url");
            String sex = jsonObject.getString("gender");

            int iSex = parseWeiboSex(sex);

            User user = new User();

            user.setOpenId(openId);
            user.setNickname(nickname);
            user.setSex(iSex);
            user.setCity(city);
            user.setProvince(province);
            // The location field is stored in country, behind a prefix.
            user.setCountry("sina location:" + country);
            user.setHeadImgUrl(pic);
            user.setUnionid("unknown");
            user.setLoginType("weibo");
            user.setProduct(product);

            Gson gson = GsonProvider.getInstance().getGson();
            String uString = gson.toJson(user);
            savePref(UserMan.LOGIN_USER_PREF, uString);

            UserMan.getInstance().uploadDeviceToken();

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Maps 男 to 1, 女 to 0 and any other string to -1.
     */
    private int parseWeiboSex(String sex) {
        return sex.equals("男") ? 1 : (sex.equals("女") ? 0 : -1);
    }

    /**
     * Every field except unionid is required; unionid defaults to unknown. Sex is taken as an int
     * as given.
     */
    public void loginWithWeixin(String response, String product) {
        try {
            JSONObject jsonObject = new JSONObject(
                    response);
            String openId = jsonObject.getString("openid");
            String nickname = jsonObject.getString("nickname");
            int sex = jsonObject.getInt("sex");


            String city = jsonObject.getString("city");
            String province = jsonObject.getString("province");
            String country = jsonObject.getString("country");
            String headImageUrl = jsonObject.getString("headimgurl");
            String unionid = jsonObject.optString("unionid", "unknown");

            User user = new User();
            user.setOpenId(openId);
            user.setNickname(nickname);
            user.setSex(sex);
            user.setCity(city);
            user.setProvince(province);
            user.setCountry(country);
            user.setHeadImgUrl(headImageUrl);
            user.setUnionid(unionid);
            user.setProduct(product);

            user.setLoginType("weixin");

            Gson gson = GsonProvider.getInstance().getGson();
            String uString = gson.toJson(user);
            savePref(UserMan.LOGIN_USER_PREF, uString);

            UserMan.getInstance().uploadDeviceToken();
        } catch (JSONException e) {

        }
    }

    public void loginWithQq(String id, JSONObject obj, String product) {
        try {
            Log.i("user", "qq资料是==" + obj.toString());

            JSONObject jsonObject = obj;
            String nickname = jsonObject.getString("nickname");
            String sex = jsonObject.getString("gender");
            // QQ gives "男"/"女"; stored as WoIndexActivity reads it (0 男, 1 女), -1 when unknown.
            int isex = "男".equals(sex) ? 0 : ("女".equals(sex) ? 1 : -1);
            String city = jsonObject.getString("city");
            String province = jsonObject.getString("province");
            // Strips backslashes from the image URL string.
            String pic = jsonObject.getString("figureurl_qq_2").replace("\\", "");

            User user = new User();
            user.setOpenId(id);
            user.setNickname(nickname);
            user.setSex(isex);
            user.setCity(city);
            user.setProvince(province);
            user.setCountry("unknown");
            user.setHeadImgUrl(pic);
            user.setUnionid("unknown");
            user.setLoginType("qq");
            user.setProduct(product);

            Gson gson = GsonProvider.getInstance().getGson();
            String uString = gson.toJson(user);
            savePref(UserMan.LOGIN_USER_PREF, uString);

            UserMan.getInstance().uploadDeviceToken();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, or when no user is stored, it returns without calling the listener.
     */
    public void uploadLogin(HttpModuleHandleListener listener) {
        Context c = AppGlobals.getApplication();
        if (!NetworkUtil.isNetworkAvailable(c)) {
            return;
        }

        User user = UserMan.getInstance().getUser();
        if (user != null) {
            String url = "http://service.example/api/api.s?h=LoginHandler";
            handle(url, user, listener, new LoginResponseConverter(this));
        }
    }

    /**
     * When offline it returns without calling the listener.
     */
    public void queryUserDetail(String userId, HttpModuleHandleListener listener) {
        Context c = AppGlobals.getApplication();
        if (!NetworkUtil.isNetworkAvailable(c)) {
            return;
        }

        String url = "http://service.example/api/api.s?h=QueryDetailUserHandler&id=" + userId;
        handle(url, new Object(), listener, new UserDetailConverter(this));
    }

    public void saveDeviceToken(String token) {
        savePref("user_device_token", token);
    }

    public String getDeviceToken() {
        return getPref("user_device_token", "");
    }

    /**
     * Sends only when online and a token is saved, with the token URL-encoded. If encoding throws,
     * params stays empty and the request is still sent.
     */
    public void uploadDeviceToken() {
        Context c = AppGlobals.getApplication();
        if (!NetworkUtil.isNetworkAvailable(c)) {
            return;
        }

        String token = getDeviceToken();
        if (!TextUtils.isEmpty(token)) {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            try {
                params.add(new BasicNameValuePair("deviceToken", URLEncoder.encode(token, "utf-8")));
            } catch (Exception e) {
            }

            String url = "http://service.example/api/api.s?h=UpdateTokenHandler";
            handle(url, params, new NoopListener(this), new OkConverter(this));
        }
    }

    /**
     * Stores an empty string rather than removing the key, which getUser reads as no user.
     */
    public void clearUser() {
        savePref(LOGIN_USER_PREF, "");
    }

    public void saveUser(User u) {
        Gson gson = GsonProvider.getInstance().getGson();
        String uString = gson.toJson(u);
        savePref(LOGIN_USER_PREF, uString);
    }

    /**
     * Returns null when nothing is stored; malformed JSON makes Gson throw.
     */
    public User getUser() {
        String uStr = getPref(LOGIN_USER_PREF, "");
        if (TextUtils.isEmpty(uStr)) {
            return null;
        }
        Gson gson = GsonProvider.getInstance().getGson();
        return gson.fromJson(uStr, User.class);
    }

    /**
     * Unlike the other requests, this one has no network check and sends an empty parameter map.
     */
    public void queryCreditItems(HttpModuleHandleListener listener) {
        String url = "http://service.example/api/api.s?h=QueryUserCreditItemHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new CreditItemsConverter(this));
    }

    public void saveCreditItems(List<CreditItem> items) {
        Gson gson = GsonProvider.getInstance().getGson();
        String string = gson.toJson(items);
        savePref("user_credit_item", string);
    }

    /**
     * Nothing stored gives an empty list.
     */
    public List<CreditItem> getCreditItems() {
        String uStr = getPref("user_credit_item", "");
        List<CreditItem> results = null;
        if (TextUtils.isEmpty(uStr)) {
            results = new ArrayList<CreditItem>();
        } else {
            Gson gson = GsonProvider.getInstance().getGson();
            // Gson decodes the stored array into a List of maps, not CreditItem objects. The list
            // is therefore wrapped under the datas key so toBeanList can map it, the same call
            // CreditItemsConverter makes on the response map.
            List<CreditItem> src = gson.fromJson(uStr, List.class);

            Map<String, Object> result = new HashMap<String, Object>();
            result.put("datas", src);

            results = MapBeanConverter.toBeanList(CreditItem.class, result);
        }
        return results;
    }
}
