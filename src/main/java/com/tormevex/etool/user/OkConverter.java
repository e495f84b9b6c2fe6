/*
 * Converter that ignores the response body and always yields the string ok, as used for the
 * device-token upload.
 */
package com.tormevex.etool.user;

import com.tormevex.etool.common.dta.IHttpJsonConvert;

class OkConverter implements IHttpJsonConvert {
    final UserMan owner;

    OkConverter(UserMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String src) {
        return "ok";
    }
}
