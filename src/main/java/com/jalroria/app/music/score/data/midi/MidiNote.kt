/*
 * MidiNote holds one score note's timing and pitch, and plays it on a main-thread Handler. start
 * turns the note's tick position into a delay with getBeatDurationMs and posts message 0. Message
 * 0 lights the key, plays or mutes the sound, and then posts message 1 to restore the key and, in
 * some cases, message 2 to zero the stream volume. pause keeps the remaining delay so that resume
 * can post it again, and release drops every pending message.
 */
package com.jalroria.app.music.score.data.midi

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.music.score.support.SoundPlayer
import app.music.score.support.ScoreUtilsKt.getBeatDurationMs
import com.jalroria.app.music.score.widget.PianoKeyView

/**
 * 乐谱的每个音符数据
 */
data class MidiNote(
    var starttime: Int = 0,         // 起始时间
    var channel: Int = 0,         // 音频通道，左右手
    var notenumber: Int = 0,         // 音高
    var duration: Int = 0,         // 时值
    var velocity: Int = 0,               // 响度(音量)
    var endTime: Int = 0,                // 结束时间

    var staveFlag: Int = 0,             // 1:右手 2:左手
    var isTimeToTick: Boolean = false,// 是否已到达琴键拍点
    // 曲谱要素跟真实曲谱要素的映射
    var startTimeByTotal: Int = 0,
    var endTimeByTotal: Int = 0,
    // 以下记录小节到当前音符的方法
    var clauseStartTime: Int = 0,
    // 按每分钟60拍计算的起始时间
    var startTimeForBpm60: Float = 0F,
    var singErrType: Int = -1  // -1:原版  0:演唱正确  1:演唱错误
) {

    /**
     * Read in message 0 to decide whether this note's hand is muted.
     */
    private var mCloseLeftHand: Boolean = false
    private var mCloseRightHand: Boolean = false

    private var intervalTime: Long = 0    //衰减间隔(ms)
    private var mSoundIndex: Int = 0         //声音id
    var keyView: PianoKeyView? = null                 //琴键
    private var mBpm: Int = 0                //每分钟节拍
    private var mTicksPerQuarter: Int = 0    //乐谱分辨率(ticks/4分音符)
    private var volumeTime: Long = 0         //当前音量维持时间(ms)
    private var remainTime: Long = 0         //当前音量剩余时间(ms)
    /**
     * Holds the id returned by playOrMute, or 0 when there is no player; message 2 silences it and
     * pause stops it.
     */
    private var mStreamId: Int = 0           //当前播放流id（用于声音控制）
    var mResPlayer: SoundPlayer? = null//播放器
    var isAiPractice: Boolean = false//是否是跟AI的练习
    var isOpenKeyboard: Boolean = true//是否打开虚拟键盘

    var instrumentType: Int = 1         // 乐器类型
    private var mTimerStartTime: Long = 0
    /**
     * pause subtracts the time already waited, so resume posts only what remains.
     */
    private var mDelayTime: Long = 0//计时器执行时间

    /**
     * Messages: 0 is the note onset, 1 restores the key background, and 2 sets the volume of the
     * stream in arg1 to zero.
     */
    @SuppressLint("HandlerLeak")
    private val mTimer = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    val time1 = System.currentTimeMillis()
                    // 当前音符所在的手被关闭时为 true
                    val isClose = staveFlag == 1 && mCloseRightHand || staveFlag == 2 && mCloseLeftHand
                    // In AI practice no sound is played, and the key is lit only when the keyboard
                    // is open.
                    if (!isAiPractice) {
                        keyView?.setKeyBackground(staveFlag, mCloseLeftHand, mCloseRightHand)
                        mStreamId = mResPlayer?.playOrMute(mSoundIndex, isClose) ?: 0
                    } else {
                        if (isOpenKeyboard) {
                            keyView?.setKeyBackground(staveFlag, mCloseLeftHand, mCloseRightHand)
                        }
                    }
                    val time2 = System.currentTimeMillis()
                    // Time spent on the key and sound work is subtracted. For example, a 500 ms
                    // note with 3 ms of work gives 497.
                    volumeTime = getBeatDurationMs(duration, mTicksPerQuarter, mBpm) - (time2 - time1)
                    remainTime = volumeTime// 剩余时间等于完整的时间
                    // 提前100ms恢复琴键背景
                    val time = if (volumeTime - 100 <= 0) 0L else volumeTime - 100
                    sendEmptyMessageDelayed(1, time)
                    // The volume is zeroed at the note's end for non-1 instruments outside AI
                    // practice, or for instrument 1 on left-hand notes.
                    if (!isAiPractice && instrumentType != 1) {
                        // 到时后将音量置零
                        intervalTime = volumeTime / 10
                        val message = Message.obtain()
                        message.what = 2
                        message.arg1 = mStreamId
                        sendMessageDelayed(message, volumeTime)
                    } else if (instrumentType == 1 && staveFlag == 2) {
                        val message = Message.obtain()
                        message.what = 2
                        message.arg1 = mStreamId
                        sendMessageDelayed(message, volumeTime)
                    }
                }
                1 -> {
                    keyView?.updateBackground()
                }
                2 -> {
                    val streamId: Int = msg.arg1
                    // 音量置零
                    mResPlayer?.setStreamVolume(streamId, 0.0f, 0.0f)
                }
            }
        }
    }

    /**
     * 获取音符类型
     * @return 当前音符
     */
    fun getNoteStr(staveType: Int = 1): String {
        var result = ""
        // For example, notenumber 60 with staveType 1 gives 36, so the octave index is 3 and the
        // pitch is 0, giving "4C". With any other staveType, 60 − 21 = 39 gives "4D#".
        val offset = if (staveType == 1) 24 else 21
        val mStartNote = notenumber - offset
        // Notes below the offset have no name.
        if (mStartNote < 0) return result
        val nNexp = mStartNote / 12 // 8度数

        val nNdo = mStartNote % 12 // 音高
        // 超出七组时返回空
        if (nNexp > 6 || nNdo > 11) return result
        result = when (nNdo) {
            0 -> "C"
            1 -> "C#"
            2 -> "D"
            3 -> "D#"
            4 -> "E"
            5 -> "F"
            6 -> "F#"
            7 -> "G"
            8 -> "G#"
            9 -> "A"
            10 -> "A#"
            11 -> "B"
            else -> ""
        }
        // The octave number is one-based and comes before the pitch name.
        result = (nNexp + 1).toString() + result
        return result
    }

    fun closeLeftHand(closeLeftHand: Boolean) {
        mCloseLeftHand = closeLeftHand
    }

    fun closeRightHand(closeRightHand: Boolean) {
        mCloseRightHand = closeRightHand
    }

    /**
     * normalStartTime measures the delay from clauseStartTime instead of starttime.
     */
    fun start(soundIndex: Int, ticksPerQuarter: Int, bpm: Int, normalStartTime: Boolean = false) {
        mTicksPerQuarter = ticksPerQuarter
        mBpm = bpm
        mSoundIndex = soundIndex
        mTimerStartTime = System.currentTimeMillis()
        mDelayTime = getBeatDurationMs(if (normalStartTime) clauseStartTime else starttime, ticksPerQuarter, mBpm)
        mTimer.sendEmptyMessageDelayed(0, mDelayTime)
    }

    /**
     * All pending messages are cleared, including any scheduled volume zeroing. The remaining
     * delay goes negative once the onset has passed.
     */
    fun pause() {
        mResPlayer?.stopSound(mStreamId)
        keyView?.updateBackground()
        mTimer.removeCallbacksAndMessages(null)
        val useTime = System.currentTimeMillis() - mTimerStartTime
        mDelayTime -= useTime
    }

    fun resume() {
        // A negative delay means the onset already fired, so nothing is posted again.
        if (mDelayTime < 0) return
        mTimerStartTime = System.currentTimeMillis()
        mTimer.sendEmptyMessageDelayed(0, mDelayTime)
    }

    /**
     * Only pending messages are dropped; a sound that is already playing is not stopped here.
     */
    fun release() {
        mTimer.removeCallbacksAndMessages(null)
    }

    /**
     * Only records the end time; playback is not affected.
     */
    fun noteOff(endTime: Int) {
        this.endTime = endTime
    }
}
