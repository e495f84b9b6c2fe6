/* Part of the replacement for the app's servers (a test-side stand-in): the calls of etool/user
 * (UserMan) and etool/adconfig (AdPositionDataMan, UKeepDataMan), answered from the Store, and WeChat's sign-in calls. */
package stub;

import static stub.StubServer.on;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserHandlers {
    private static final List<String> CREDIT_FIELDS = Arrays.asList("id", "state", "createTime", "type", "coins", "credits", "remark");

    @SuppressWarnings("unchecked")
    static void register() {
        // AdPositionDataMan.fetchPositionIds: the ad slot positions of one app, as text "3,5,8".
        on("appserver.example /*.txt", r -> {
            Object ids = Store.object("adpositions").get(r.path.substring(1, r.path.length() - 4));
            return ids == null ? null : String.valueOf(ids);
        });

        // UKeepDataMan.sendKeepRecord
        on("h=UKeepHandler", r -> {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("type", r.param("type"));
            row.put("values", r.param("values", ""));
            row.put("openId", r.openId());
            row.put("time", System.currentTimeMillis());
            Store.insert("ukeep", row);
            return new LinkedHashMap<String, Object>();
        });

        // UserMan.uploadLogin: the body is the User bean; upsert it by openId.
        on("h=LoginHandler", r -> {
            Map<String, Object> user = r.json == null ? null : (Map<String, Object>) Store.plain(r.json);
            if (user == null || user.get("openId") == null) return result(400, "openId missing", null);
            user.remove("id");
            user.remove("userId");
            upsertUser(String.valueOf(user.get("openId")), user);
            return result(200, "ok", null);
        });

        // UserMan.uploadDeviceToken
        on("h=UpdateTokenHandler", r -> {
            String openId = r.openId();
            String token = r.param("deviceToken", "");
            if (openId == null || token.isEmpty()) return result(400, "openId or deviceToken missing", null);
            Map<String, Object> fields = new LinkedHashMap<String, Object>();
            fields.put("deviceToken", token);
            upsertUser(openId, fields); // the token may come before the first LoginHandler call
            return result(200, "ok", null);
        });

        // UserMan.queryCreditItems: the current user's credit items, newest first.
        on("h=QueryUserCreditItemHandler", r -> {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            if (r.openId() != null) {
                for (Map<String, Object> row : Store.where("credititems", "openId", r.openId())) {
                    row.keySet().retainAll(CREDIT_FIELDS);
                    items.add(row);
                }
            }
            items.sort((a, b) -> Long.compare(num(b.get("createTime")), num(a.get("createTime"))));
            return RadioHandlers.datas(items);
        });

        // wxapi.WXEntryActivity: WeChat's sign-in servers, a plain stand-in. The code that the WeChat SDK stand-in
        // hands over names the account; the profile has WeChat's fields with nothing in them, and no unionid, which
        // WeChat gives only to an app bound to an open-platform account.
        on("api.weixin.qq.com /sns/oauth2/access_token", r -> {
            // A missing code gets a 404 here, while WeChat answers with an errcode and errmsg in
            // JSON.
            if (r.param("code", "").isEmpty()) return null;
            Map<String, Object> reply = new LinkedHashMap<String, Object>();
            // The code comes back as both the token and the openid. WeChat's reply also carries
            // expires_in, refresh_token and scope, which this stub leaves out.
            reply.put("access_token", r.param("code"));
            reply.put("openid", r.param("code"));
            return reply;
        });
        on("api.weixin.qq.com /sns/userinfo", r -> {
            if (r.param("openid", "").isEmpty()) return null;
            Map<String, Object> profile = new LinkedHashMap<String, Object>();
            profile.put("openid", r.param("openid"));
            profile.put("sex", 0);
            for (String field : new String[]{"nickname", "city", "province", "country", "headimgurl"})
                profile.put(field, "");
            return profile;
        });
    }

    /** Sets the fields on the user with this openId, adding the user (userId = its store id) when new. */
    static Map<String, Object> upsertUser(String openId, Map<String, Object> fields) {
        synchronized (Store.class) {
            Map<String, Object> old = Store.find("users", "openId", openId);
            fields.put("openId", openId);
            Object id = old == null ? Store.insert("users", fields).get("id") : old.get("id");
            fields.put("userId", id);
            return Store.update("users", id, fields);
        }
    }

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private UserHandlers() {
    }
}
