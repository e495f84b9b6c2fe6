/*
 * Ignores the response body and always returns a new, empty HashMap as the converted result.
 */
package com.tormevex.etool.adconfig;

import com.tormevex.etool.common.dta.IHttpJsonConvert;

import java.util.HashMap;

class UKeepConverter implements IHttpJsonConvert {
    final UKeepDataMan owner;

    UKeepConverter(UKeepDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String json) {
        return new HashMap();
    }
}
