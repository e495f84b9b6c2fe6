/*
 * Returns the response text unchanged, so AdPositionListener receives the raw comma-separated
 * string that it casts back to String.
 */
package com.tormevex.etool.adconfig;

import com.tormevex.etool.common.dta.IHttpJsonConvert;

class PassThroughConverter implements IHttpJsonConvert {
    final AdPositionDataMan owner;

    PassThroughConverter(AdPositionDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String json) {
        return json;
    }
}
