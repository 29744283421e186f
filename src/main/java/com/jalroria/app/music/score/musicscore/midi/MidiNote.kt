/*
 * Schedules the playback of one note on the main thread. start turns the note's start tick into a
 * delay and posts an attack message. attack highlights the key view and, outside AI practice,
 * plays the sound through mResPlayer. It then posts a key reset and a volume cut, both timed from
 * the note's duration. pause stops the stream and drops queued messages but keeps the remaining
 * delay, which resume posts again.
 */
package com.jalroria.app.music.score.musicscore.midi

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.jalroria.app.music.score.musicscore.PianoKeyView
import com.jalroria.app.music.score.musicscore.SoundPlayer

import g.d.a.d.h.a

/**
 * The class {@code MidiNote} represents a music note.
 */
data class MidiNote(
    var starttime: Int = 0,
    var channel: Int = 0,
    var notenumber: Int = 0,
    var duration: Int = 0,
    var velocity: Int = 0,
    var endTime: Int = 0,
    var staveFlag: Int = 0,
    var noteStr: String = "",
    var isTimeToTick: Boolean = false,
    var startTimeByTotal: Int = 0,// 根据谱子的长度的音符的开始时间
    var endTimeByTotal: Int = 0,// 根据谱子的长度的音符的结束时间
    var clauseStartTime: Int = 0
) {

  /**
   * attack compares this with 1 to decide when the volume cut is scheduled.
   */
  private var instrumentType: Int = 1
  /**
   * Read only in AI practice mode, where it decides whether the key is highlighted.
   */
  private var isOpenKeyboard = true
  private var isAiPractice = false

  var keyView: PianoKeyView? = null

  /**
   * Stored by start so that attack can work out the note length from duration together with mBpm.
   */
  private var mTicksPerQuarter = 0


  private var mSoundIndex = 0
  private var mStreamId = 0
  private var mCloseLeftHand = false
  private var mCloseRightHand = false


  /**
   * Bound to the main looper, so attacks, key resets and volume cuts all run on the main thread in
   * message order.
   */
  @SuppressLint("HandlerLeak")
  private val mTimer: Handler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      when {
        MSG_ATTACK == msg.what -> {
          attack()
        }
        MSG_DISMISS == msg.what -> {
          keyView?.reset()
        }
        MSG_VOLUME_ADJUST == msg.what -> {
          // arg1 carries the stream id that was captured when this message was posted.
          val streamId = msg.arg1
          mResPlayer?.setVolume(streamId, 0f, 0f)
        }
      }
    }
  }

  private fun attack() {
    val start = System.currentTimeMillis()
    val isLeftHand =
      (this.staveFlag == 1 && this.mCloseRightHand) || (this.staveFlag == 2 && this.mCloseLeftHand)
    // In AI practice no sound is played and mStreamId keeps its earlier value, so only the key
    // highlight depends on isOpenKeyboard.
    if (isAiPractice) {
      if (isOpenKeyboard) {
        keyView?.selected(this.staveFlag, mCloseLeftHand, mCloseRightHand)
      }
    } else {
      keyView?.selected(this.staveFlag, mCloseLeftHand, mCloseRightHand)
      // If no player is attached, the stream id falls back to 0.
      mStreamId = mResPlayer?.play(mSoundIndex, isLeftHand) ?: 0
    }
    // The time spent on highlighting and playback is subtracted, so the end of the note stays
    // close to its scheduled length.
    val end = System.currentTimeMillis() - start
    volumeTime = a.c(duration, mTicksPerQuarter, mBpm) - end
    remainTime = volumeTime
    // The key resets VOLUME_ADJUST_TIME earlier than the volume cut. With volumeTime 500, the
    // reset comes at 400 ms; below 100 ms the delay is clamped to 0.
    val volumeOffTime = volumeTime - VOLUME_ADJUST_TIME
    mTimer.sendEmptyMessageDelayed(MSG_DISMISS, if (volumeOffTime > 0) volumeOffTime else 0)
    // In AI practice or for instrument type 1, the cut is scheduled only for type 1 on stave 2; in
    // every other case it is always scheduled.
    if (isAiPractice || instrumentType == 1) {
      if (instrumentType == 1 && staveFlag == 2) {
        val msgVolume = Message.obtain()
        msgVolume.what = MSG_VOLUME_ADJUST
        msgVolume.arg1 = mStreamId
        mTimer.sendMessageDelayed(msgVolume, volumeTime)
      }
    } else {
      // 加入音量减弱处理
      intervalTime = volumeTime / 10
      val msgVolume = Message.obtain()
      msgVolume.what = MSG_VOLUME_ADJUST
      msgVolume.arg1 = mStreamId
      mTimer.sendMessageDelayed(msgVolume, volumeTime)

    }
  }

  fun setAiPractice(isAiPractice: Boolean) {
    this.isAiPractice = isAiPractice
  }

  fun setInstrumentType(instrumentType: Int) {
    this.instrumentType = instrumentType
  }

  fun setOpenKeyboard(isOpenKeyboard: Boolean) {
    this.isOpenKeyboard = isOpenKeyboard
  }

  /**
   * Removes every pending attack, reset and volume message, but does not stop a sound that is
   * already playing.
   */
  fun release() {
    mTimer.removeCallbacksAndMessages(null)
  }

  /**
   * Must run before the attack fires, because it stores the tempo values that attack reads. When
   * isTimeToTick is true, clauseStartTime is used instead of starttime, and the resulting delay is
   * kept in mDelayTime for pause.
   */
  fun start(
      soundIndex: Int,
      ticksPerQuarter: Int,
      bpm: Int,
      isTimeToTick: Boolean = false
  ) {
    mTicksPerQuarter = ticksPerQuarter
    mBpm = bpm
    mSoundIndex = soundIndex
    mTimerStartTime = System.currentTimeMillis()
    val delayTime =
      a.c(if (isTimeToTick) clauseStartTime else starttime, ticksPerQuarter, mBpm)
    mDelayTime = delayTime
    mTimer.sendEmptyMessageDelayed(
        MSG_ATTACK,
        delayTime
    )
  }

  fun pause() {
    mResPlayer?.stop(mStreamId)
    keyView?.reset()
    mTimer.removeCallbacksAndMessages(null)
    // Subtracts the time elapsed since start or resume. For example, a delay of 1000 paused after
    // 300 leaves 700.
    val leaveTime = System.currentTimeMillis() - mTimerStartTime
    mDelayTime -= leaveTime
  }

  private var mDelayTime = 0L
  private var mTimerStartTime = 0L

  fun resume() {
    // A negative remainder means the attack was already due, so it is not posted again. Cleared
    // resets and volume cuts are never restored.
    if (mDelayTime >= 0) {
      mTimerStartTime = System.currentTimeMillis()
      mTimer.sendEmptyMessageDelayed(MSG_ATTACK, mDelayTime)
    }
  }

  private var mBpm: Int = 0

  fun closeRightHand(isClose: Boolean) {
    mCloseRightHand = isClose
  }

  fun closeLeftHand(isClose: Boolean) {
    mCloseLeftHand = isClose
  }

  private var volumeTime: Long = 0

  private var intervalTime: Long = 0
  private var remainTime: Long = 0

  /**
   * Only records the end tick and schedules nothing.
   */
  fun noteOff(endTime: Int) {
    this.endTime = endTime
  }

  //音色资源播放器
  var mResPlayer: SoundPlayer? = null

  /**
   * These are the message codes for mTimer; VOLUME_ADJUST_TIME is how many milliseconds the key
   * reset comes before the volume cut.
   */
  companion object {
    private const val MSG_ATTACK = 0
    private const val MSG_DISMISS = 1
    private const val MSG_VOLUME_ADJUST = 2
    private const val VOLUME_ADJUST_TIME = 100
  }

}
