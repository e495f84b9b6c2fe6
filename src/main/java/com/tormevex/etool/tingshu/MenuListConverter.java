/*
 * Turns the menu request's JSON reply into a list of TingshuMenu and caches it through
 * TingshuDataMan.saveMenus, where getMenus reads it the next time tabs are built.
 */
package com.tormevex.etool.tingshu;

import com.tormevex.etool.GsonProvider;
import com.tormevex.etool.common.dta.IHttpJsonConvert;
import com.tormevex.etool.utils.MapBeanConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MenuListConverter implements IHttpJsonConvert {
    final TingshuDataMan owner;

    MenuListConverter(TingshuDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String json) {
        List<TingshuMenu> todayAlls = new ArrayList<TingshuMenu>();
        // A parse or conversion failure returns the empty list at once, so the cached menus are
        // not overwritten.
        try {
            Map map = GsonProvider.getInstance().getGson()
                    .fromJson(json, HashMap.class);
            todayAlls = MapBeanConverter.toBeanList(TingshuMenu.class, map);
        } catch (Exception e) {
            return todayAlls;
        }

        // A failed save is ignored and the converted list is still returned.
        try {
            this.owner.saveMenus(todayAlls);
        } catch (Exception e) {
        }

        return todayAlls;
    }
}
