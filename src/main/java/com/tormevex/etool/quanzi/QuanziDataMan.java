package com.tormevex.etool.quanzi;

import android.text.TextUtils;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The circle's server calls: a user's messages and their likes, the page summary, follows and the
 * friends and fans lists. A null userId means the signed-in user.
 */
public class QuanziDataMan extends SuperDataMan {
    static final String API = "http://service.example/api/api.s?h=";
    private static QuanziDataMan instance;

    public static synchronized QuanziDataMan getDataMan() {
        if (instance == null)
            instance = new QuanziDataMan();
        return instance;
    }

    /**
     * Keys and values alternate. A pair whose value is null is left out, so a null userId sends no
     * userId at all. An odd count throws on the last key.
     */
    static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null)
                map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A raw HashMap: Gson gives its numbers as Double.
     */
    static Map gsonMap(String json) {
        return GsonProvider.getInstance().getGson().fromJson(json, HashMap.class);
    }

    /**
     * For replies whose list the bean converter finds in the top-level map.
     */
    static IHttpJsonConvert listOf(final Class<?> cls) {
        return new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return MapBeanConverter.toBeanList(cls, gsonMap(json));
            }
        };
    }

    /**
     * Hands the reply body on unparsed, as a string.
     */
    static final IHttpJsonConvert RAW = new IHttpJsonConvert() {
        @Override
        public Object convert(String json) {
            return json;
        }
    };

    /** The user's messages newer than the last ones pulled for this viewer and user, newest first. */
    public void pullQuanziMsg(String userId, HttpModuleHandleListener listener) {
        User user = UserMan.getInstance().getUser();
        // The key joins the viewer's openId and the userId, so the mark for one pair never limits
        // another.
        final String key = "quanzi_msg_since_" + (user != null ? user.getOpenId() : "") + "_" + userId;
        // The first call for a pair sends since 0.
        handle(API + "QueryQuanziMsgHandler", params("userId", userId, "since", String.valueOf(getPref(key, 0L))), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<QuanziMsg> list = MapBeanConverter.toBeanList(QuanziMsg.class, gsonMap(json));
                // The list is newest first, so its first time is the newest. An empty reply keeps
                // the old mark. The mark is saved before the listener sees the list.
                if (list.size() > 0)
                    savePref(key, list.get(0).getUpdateTime());
                return list;
            }
        });
    }

    /** A page of everyone's messages in an order: "latest", "hot", "score" or "friends". */
    public void pullQuanziMsgs(String order, int from, int size, HttpModuleHandleListener listener) {
        // The order, from and size go as text. Null values are left out by params.
        handle(API + "QueryQuanziMsgHandler", params("order", order, "from", String.valueOf(from), "size", String.valueOf(size)), listener, listOf(QuanziMsg.class));
    }

    /** The like counts of the messages, by message id. */
    public void pullQuanziMsgUps(List<QuanziMsg> msgs, HttpModuleHandleListener listener) {
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas: 3, 7 and 9 go as "3,7,9".
        for (QuanziMsg msg : msgs)
            ids.append(ids.length() > 0 ? "," : "").append(msg.getId());
        handle(API + "QueryQuanziMsgUpsHandler", params("ids", ids.toString()), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // Only the ups entry is handed on, in whatever shape Gson made of it.
                return gsonMap(json).get("ups");
            }
        });
    }

    public void pullMyIndex(String userId, HttpModuleHandleListener listener) {
        handle(API + "QueryQuanziIndexHandler", params("userId", userId), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                // The summary sits under data.
                return MapBeanConverter.toBean(IndexSummary.class, (Map) gsonMap(json).get("data"));
            }
        });
    }

    public void addFriend(String toUserId, HttpModuleHandleListener listener) {
        // RAW: the listener gets the reply body as a string.
        handle(API + "AddFriendHandler", params("toUserId", toUserId), listener, RAW);
    }

    public void deleteFriend(String toUserId, HttpModuleHandleListener listener) {
        handle(API + "DeleteFriendHandler", params("toUserId", toUserId), listener, RAW);
    }

    /** The users the user follows, or with fans the users who follow the user. */
    public void pullMyFriends(String userId, boolean fans, HttpModuleHandleListener listener) {
        // Same parameters either way. Only the handler differs between fans and friends.
        handle(API + (fans ? "QueryFansHandler" : "QueryFriendHandler"), params("userId", userId), listener, listOf(Friend.class));
    }

    /** The circle id of the signed-in user with this openId, as the last page summary saved it. */
    public UserProfile getUserProfile(String openId) {
        User user = UserMan.getInstance().getUser();
        // Only the signed-in user's own openId gives a profile. Any other openId, or an empty or
        // null one, gives null.
        if (user == null || TextUtils.isEmpty(openId) || !openId.equals(user.getOpenId()))
            return null;
        return new UserProfile(user.getUserId());
    }
}
