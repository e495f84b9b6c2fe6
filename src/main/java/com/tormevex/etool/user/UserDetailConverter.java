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
        User last=null;
        try {
            Map result = GsonProvider.getInstance().getGson().fromJson(src, HashMap.class);
            last = (User) MapBeanConverter.toBean(User.class,
                    (Map) result.get("data"));
        } catch (Exception e) {
        }
        return last;
    }
}
