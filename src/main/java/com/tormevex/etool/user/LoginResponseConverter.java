/*
 * Reads the code and msg fields of a login response into a map.
 */
package com.tormevex.etool.user;

import com.tormevex.etool.common.dta.IHttpJsonConvert;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class LoginResponseConverter implements IHttpJsonConvert {
    final UserMan owner;

    LoginResponseConverter(UserMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String src) {
        // Both values are read before either is put. So if either key is missing, or the body is
        // not JSON, the map comes back empty, never null.
        Map result = new HashMap();
        try {
            JSONObject obj = new JSONObject(src);
            String msg = obj.getString("msg");
            int code = obj.getInt("code");
            result.put("code", code);
            result.put("msg", msg);
        } catch (Exception e) {
        }
        return result;
    }
}
