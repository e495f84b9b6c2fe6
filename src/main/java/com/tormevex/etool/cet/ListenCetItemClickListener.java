/*
 * Opens the listening file list for the menu behind a tapped row of the activity's list, passing
 * the menu's id, name and the menu itself.
 */
package com.tormevex.etool.cet;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.listen.ListenForwardHelper;
import com.tormevex.etool.listen.ListenMenu;

class ListenCetItemClickListener implements AdapterView.OnItemClickListener {

    final ListenCetActivity activity;

    ListenCetItemClickListener(ListenCetActivity activity) {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> arg1, View arg2, int arg3, long arg4) {
        // The position is shifted down by one before the lookup. getMenu returns null for an index
        // out of range, so a tap on row 0 opens nothing.
        ListenMenu menu = this.activity.adapter.getMenu(arg3 - 1);
        if(menu != null) {
            ListenForwardHelper.toListenListFileActivity(this.activity, menu.getId(), menu.getMenuName(), menu);
        }
    }
}
