/*
 * Handles taps on a word row's play controls. It builds a pronunciation URL from the entry's word,
 * URL-encoded, and passes it to FootprintAdapter.playVoice.
 */
package com.tormevex.etool.user;

import android.net.Uri;
import android.view.View;

class PlayVoiceClickListener implements View.OnClickListener {
    final FootprintAdapter adapter;
    private final FootprintEntry entry;

    PlayVoiceClickListener(FootprintAdapter adapter, FootprintEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        adapter.playVoice("http://dict.youdao.com/dictvoice?audio=" + Uri.encode(entry.getWord()) + "&type=2");
    }
}
