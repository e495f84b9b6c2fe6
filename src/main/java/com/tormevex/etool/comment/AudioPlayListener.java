/*
 * Implements the audio manager's playover and success callbacks for a comment screen with empty
 * bodies, so playback events trigger nothing here.
 */
package com.tormevex.etool.comment;

import com.tormevex.etool.wordbook.AudioMgr;

/**
 * 音频播放监听器
 *
 */
class AudioPlayListener implements AudioMgr.SuccessListener {

  final CommentActivity activity;

  AudioPlayListener(CommentActivity commentActivity) {
    this.activity = commentActivity;
  }

  @Override
  public void playover() {
  }

  @Override
  public void success() {
  }
}
