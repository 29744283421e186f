package com.jalroria.app.music.score.practice

import android.media.MediaPlayer

import com.jalroria.app.music.score.helper.ScoreAudioHelper

/**
 * 音频播放监听器，不做任何处理
 */
class AudioPlaybackListener : ScoreAudioHelper.OnFinishListener {

    /**
     * 播放完成回调
     * @param mediaPlayer MediaPlayer
     * @param time Int
     * @return Unit
     */
    override fun onFinish(mediaPlayer: MediaPlayer, time: Int) {}
}
