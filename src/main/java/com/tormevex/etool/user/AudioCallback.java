/*
 * Receives the AudioMgr callbacks for pronunciations that FootprintAdapter starts, and ignores
 * both of them.
 */
package com.tormevex.etool.user;

import com.tormevex.etool.wordbook.AudioMgr;

class AudioCallback implements AudioMgr.SuccessListener {
    final FootprintAdapter adapter;

    AudioCallback(FootprintAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void success() {

    }

    @Override
    public void playover() {

    }
}
