/*
 * Turns the credit-list response body into a list of CreditItem beans. It caches the list through
 * UserMan.saveCreditItems and then returns it as the request result.
 */
package com.tormevex.etool.user;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CreditItemsConverter implements IHttpJsonConvert {
    final UserMan owner;

    CreditItemsConverter(UserMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String jsonValue) {
        List items;
        List<CreditItem> emptyItems = new ArrayList<CreditItem>();
        try {
            // A parse or mapping failure returns a new empty list rather than null, so the
            // listener's cast and showCreditItems still get a list.
            Map result = GsonProvider.getInstance().getGson().fromJson(jsonValue, HashMap.class);
            items = MapBeanConverter.toBeanList(CreditItem.class, result);
        } catch (Exception e) {
            return emptyItems;
        }

        // Errors while caching are swallowed, so a failed save still returns the parsed items.
        try {
            owner.saveCreditItems(items);
        } catch (Exception e) {
        }
        return items;
    }
}
