/*
 * Runs on the Timer's own thread once a second while the discovery view exists, posting the string
 * event "refresh_seekbar" to the default EventBus.
 */
package com.tormevex.etool.tingshu;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

class RefreshSeekbarTask extends TimerTask {
    final TingshuDiscoveryTabFragment fragment;

    RefreshSeekbarTask(TingshuDiscoveryTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        EventBus.getDefault().post("refresh_seekbar");
    }
}
