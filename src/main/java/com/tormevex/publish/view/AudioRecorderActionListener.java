package com.tormevex.publish.view;

/**
 * Told when a voice recording starts, when it stops (the file is then ready) and when the user
 * deletes it.
 */
public interface AudioRecorderActionListener {

    void onRecordStart();

    /**
     * TopicPublishView also calls this when a too-short recording was thrown away; getAudio() then
     * returns null.
     */
    void onRecordStop();

    void onAudioDelete();
}
