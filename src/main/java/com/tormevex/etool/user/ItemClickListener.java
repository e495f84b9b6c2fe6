/*
 * Opens the footprint entry tapped in UserIndexActivity's list. Radio entries open
 * RadioBrowserActivity for the radio looked up by id, listen entries go to
 * ListenerBrowserTabForwardHelper.openById, and other kinds do nothing.
 */
package com.tormevex.etool.user;

import android.view.View;
import android.widget.AdapterView;

import com.tormevex.etool.listen.ListenerBrowserTabForwardHelper;
import com.tormevex.etool.radio.Radio;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.radio.RadioDataMan;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final UserIndexActivity activity;

    ItemClickListener(UserIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0) {
            return;
        }
        // The position counts the header view added in UserIndexActivity.onCreate, so the adapter
        // index is one less. Tapping the header gives index -1, and the click then ends only if
        // getEntry returns null.
        FootprintEntry item = activity.adapter.getEntry(position - 1);
        if (item == null) {
            return;
        }
        if (item.isRadio()) {
            Radio radio = RadioDataMan.getDataMan().getRadio(item.getId());
            // A radio id not found in RadioDataMan makes the click do nothing.
            if (radio != null) {
                RadioBrowserActivity.open(radio, activity);
            }
        } else if (item.isListen()) {
            ListenerBrowserTabForwardHelper.openById(item.getId(), activity);
        }
    }
}
