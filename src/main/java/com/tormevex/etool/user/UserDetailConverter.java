/*
 * Maps the data object of a user-detail response into a User bean for UserMan.queryUserDetail.
 */
package com.tormevex.etool.user;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.HashMap;
import java.util.Map;

class UserDetailConverter implements IHttpJsonConvert {
    final UserMan owner;

    UserDetailConverter(UserMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String src) {
        // Any exception during parsing or mapping leaves user null, so a bad body yields null.
        User user=null;
        try {
            Map result = GsonProvider.getInstance().getGson().fromJson(src, HashMap.class);
            user = MapBeanConverter.toBean(User.class,
                    (Map) result.get("data"));
        } catch (Exception e) {
        }
        return user;
    }
}
