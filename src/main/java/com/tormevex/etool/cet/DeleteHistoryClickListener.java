/*
 * Click handler that removes all reading history, shows a short toast, then reloads the plan
 * fragment.
 */
package com.tormevex.etool.cet;

import android.view.View;

import com.tormevex.etool.read.ReadDataMan;
import com.tormevex.etool.utils.ToastUtil;

/**
 * Clears the reading history and shows the plan again.
 */
class DeleteHistoryClickListener implements View.OnClickListener {

    final CetPlanFragment fragment;

    DeleteHistoryClickListener(CetPlanFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ReadDataMan.getReadDataMan().removeAllHistory();
        ToastUtil.show("已清除");
        // Runs after the removal, so the reloaded plan reads the emptied history.
        fragment.reload();
    }
}
