/*
 * Receives the result of an HTTP fetch for the plan fragment and passes the first article of a
 * non-empty list to showDailyLine. A failed fetch is ignored.
 */
package com.tormevex.etool.cet;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class CetPlanArticleListener implements HttpModuleHandleListener {

    final CetPlanFragment fragment;

    CetPlanArticleListener(CetPlanFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onFail(Object arg1, String arg2) {
    }

    public void onComplete(Object arg2, Object arg3) {
        List acticles = (List)arg3;
        if(acticles != null && acticles.size() > 0) {
            this.fragment.showDailyLine((TataActicle) acticles.get(0));
        }
    }
}
