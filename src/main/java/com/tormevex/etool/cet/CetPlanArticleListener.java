package com.tormevex.etool.cet;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.etata.TataActicle;

import java.util.List;

class CetPlanArticleListener implements HttpModuleHandleListener {

    final CetPlanFragment fragment;

    CetPlanArticleListener(CetPlanFragment arg1) {
        super();
        this.fragment = arg1;
    }

    /**
     * Failures are ignored, so the daily line simply stays as it was.
     */
    public void onFail(Object arg1, String arg2) {
    }

    public void onComplete(Object arg2, Object arg3) {
        List v0 = (List)arg3;
        // Only the first article of a non-empty result is shown; a null or empty list leaves the
        // fragment unchanged.
        if(v0 != null && v0.size() > 0) {
            this.fragment.showDailyLine((TataActicle) v0.get(0));
        }
    }
}
