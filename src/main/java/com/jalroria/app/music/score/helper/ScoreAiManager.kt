/*
 * Runs a timed singing or playing exercise: a metronome count-in and beat loop, capture of the
 * notes the ScoreAiHelper reports, and scoring of those notes against a parsed MIDI track. The
 * expected order is initRecordPaths, bindActivity (which creates the helper and its looper
 * thread), handleMidiBuffer, setMeasureStartTimes when scoreType is 1, then startCountdown.
 * tickHandler counts beats, sends a start event after the four count-in beats, and calls
 * handleStop(STOP_FINISHED) once all MIDI beats have passed. That queues message 1, which stops
 * capture, encodes the PCM to MP3, scores, and posts "score_playFinished". receivedNotes, the hit
 * and accuracy counters, and errorData are shared singleton state that each scoring pass resets or
 * rebuilds.
 */
package com.jalroria.app.music.score.helper

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import app.common.ResourceIds
import com.jalroria.app.common.config.score.model.ScoreResManager
import com.jalroria.app.common.config.score.sound.SoundPoolManager
import app.common.util.FileUtils
import app.common.util.Logger
import app.music.score.support.SoundPlayer
import app.audio.tools.ScoreMidiParser
import com.jalroria.app.music.score.data.bean.AiResultBean
import com.jalroria.app.music.score.data.midi.MidiNote
import app.bridge.event.EventCenter
import app.audio.tools.Mp3Encoder
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.roundToInt

object ScoreAiManager {

    /**
     * Receives the count-in number: 4 on the first tick, then 3, 2, 1 and 0 on beatCount 1 to 4.
     */
    interface OnBeatListener { fun onBeat(beat: Int) }
    var beatListener: OnBeatListener? = null
    /**
     * Ticks handled since the countdown began; handleStop resets it to 0.
     */
    private var beatCount: Int = 0

    enum class StopAction{
        STOP_FINISHED,STOP_INTERRUPT
    }

    interface OnResultListener {fun onResult(result: AiResultBean?) }
    var resultListener: OnResultListener? = null

    private var scoreType = 0

    private val TAG = ScoreAiManager::class.java.simpleName

    var countingIn: Boolean = false
    /**
     * Remembers the last loaded pitch so handleMidiBuffer reloads the effect sound only when the
     * pitch changes.
     */
    private var lastPitch: Int = 0
    private var metronomeSound: MediaPlayer? = null
    private var uiHandler: Handler? = null
    private var scoreAiHelper: ScoreAiHelper? = null
    private var activityRef: WeakReference<Activity>? = null
    private var beatInterval = 0L
    private var metronome = SoundPlayer()
    private val midiParser by lazy { ScoreMidiParser() }
    /**
     * One map per MIDI note with "start", "pitch" and "errorType": 0 is on time, 1 is more than
     * 800 ms late, and 2 is more than 800 ms early.
     */
    private var errorData: ArrayList<MutableMap<String, Any?>> = ArrayList()
    var lastBeatTime = 0L
    private var pcmPath = ""
    private var mp3Path = ""

    /**
     * Holds times in seconds, in the same scale as ticksToSecondsRaw.
     */
    data class MeasureTimeSection(val startTime: Float, val endTime: Float)
    private var measureStartTimes: ArrayList<Float>? = null

    /**
     * If a file cannot be created, its path falls back to the empty string.
     */
    fun initRecordPaths() {
        pcmPath = FileUtils.createFile("record/", "out.pcm") ?: ""
        mp3Path = FileUtils.createFile("record/", "out.mp3") ?: ""
    }

    /**
     * The first call creates the helper, registers NoteDataCallback and starts the looper thread.
     * Later calls only switch the existing helper to performance mode.
     */
    fun bindActivity(activity: Activity) {
        activityRef = WeakReference(activity)
        if (scoreAiHelper == null) {
            scoreAiHelper = ScoreAiHelper().apply {
                init(activityRef!!.get())
                setDataCallback(NoteDataCallback())
            }
            startMessageThread()
        } else {
            scoreAiHelper!!.setPerformanceMode(activityRef!!.get())
        }
        // Created after the helper, whose first init calls release().
        metronomeSound?.release()
        metronomeSound = MediaPlayer.create(activity, ResourceIds.tick)
    }

    fun setMeasureStartTimes(startTimes: ArrayList<Float>?) {
        this.measureStartTimes = startTimes
    }

    /**
     * The first parsed note's number minus 24 selects the effect sound, so note number 60 loads
     * pitch 36. Pitches of 0 or less keep the current sound.
     */
    fun handleMidiBuffer(midiBuffer: ByteArray, midiPath: String){
        midiParser.parse2(midiBuffer, 1)
        getFirstMidiNote()?.let { note ->
            val pitch = note.notenumber - 24
            if (pitch > 0) {
                if (lastPitch != pitch) {
                    lastPitch = pitch
                    metronome.unloadSound()
                    SoundPoolManager.loadEffectSound(lastPitch)
                }
            }
        }
    }

    fun getFirstMidiNote(): MidiNote? {
        // Returns null when the parser holds no notes.
        return midiParser.getMidiNotes().takeIf { it.size > 0 }?.first()
    }

    /**
     * The beat interval is 60000 / bpm truncated to whole ms, so 120 bpm gives 500 and 90 bpm
     * gives 666. The first tick fires one interval after the start sound.
     */
    fun startCountdown(scoreType: Int) {
        metronome.playStartSound()
        this.scoreType = scoreType
        beatInterval = (60000f / ScoreResManager.examSingBpm).toLong()
        Logger.log(TAG, "metronome delay" + beatInterval)
        tickHandler.sendEmptyMessageDelayed(0, beatInterval)
    }

    /**
     * The returned elapsed time only feeds the log.
     */
    private fun playMetronomeTick(beatTime: Long): Long {
        metronomeSound?.start()
        val duration = System.currentTimeMillis() - beatTime
        Logger.log(TAG, "metronome duration:" + duration)
        return duration
    }

    /**
     * Bound to the looper of the thread that first initialises this object. Message 0 is a beat
     * tick and message 1 builds the final result.
     */
    private val tickHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {

                Logger.log(TAG, "metronome delay " + (System.currentTimeMillis() - lastBeatTime))
                lastBeatTime = System.currentTimeMillis()
                // The first tick shows 4 and re-arms the loop.
                if (beatCount == 0) {
                    metronome.stopLastSound()
                    beatListener?.onBeat(4)
                    playMetronomeTick(lastBeatTime)
                    sendEmptyMessageDelayed(0, beatInterval)
                    ++beatCount
                } else if (beatCount >= midiParser.getTotalBeats() + 4) {
                    Logger.log(TAG, "简谱或五线谱图片结束")
                    handleStop(StopAction.STOP_FINISHED)
                    removeMessages(0)
                    val data = HashMap<String, Any>()
                    data["scoreType"] = scoreType
                    EventCenter.getInstance().sendEvent("score_calculationScoreStart", data)
                } else {
                    // 前 4 拍为倒计时
                    if (beatCount == 4){
                        val data = HashMap<String, Any>()
                        Logger.log(TAG, "倒计时结束")
                        // Score type 1 starts score playback, and any other type starts recording.
                        EventCenter.getInstance().sendEvent(if (scoreType == 1) "score_startPlayScore" else "score_startRecord", data)
                    }
                    // countingIn stays true through beatCount 4 and turns false from 5 on.
                    countingIn = beatCount <= 4
                    if (countingIn) beatListener?.onBeat(4 - beatCount)
                    playMetronomeTick(lastBeatTime)
                    sendEmptyMessageDelayed(0, beatInterval)
                    ++beatCount
                }
            } else if (msg.what == 1){
                // Runs 1000 ms or 3000 ms after the finish, depending on scoreType, as scheduled
                // by handleStop.
                stopPlayback()
                val resultBean = AiResultBean()
                val ret = Mp3Encoder.instance.encodePcmToMp3(pcmPath, mp3Path)
                Logger.log(TAG, "pcm to mp3：" + ret)
                resultBean.recordFile = mp3Path
                // The encoder duration is divided by 1000 and rounded into a string, so 12600
                // becomes "13".
                resultBean.recordTime = (Mp3Encoder.instance.getDuration() / 1000f).roundToInt().toString()
                Logger.log(TAG, "AI result recordTime：" + resultBean.recordTime)
                // Type 1 scores per measure using measureStartTimes, and other types score note by
                // note.
                if (scoreType == 1) {
                    scoreMeasureSections()
                } else {
                    scoreNoteMatches()
                }
                resultBean.calculateItem = HashMap()
                // Each raw percentage passes through toTenScale before it is stored.
                val hitRate = computeHitRate().toTenScale()
                val rhythmScore = computeRhythmScore().toTenScale()
                val integrityScore = computeIntegrityScore().toTenScale()
                resultBean.calculateItem?.also {
                    it.put("intonationPoint", hitRate)
                    it.put("rhythmPoint", rhythmScore)
                    it.put("integrityScore", integrityScore)
                }
                resultBean.errorData = errorData
                Logger.log(TAG, "简谱或五线谱图片结束回调结果：" + resultBean)
                val data = HashMap<String, Any?>()
                data["errorData"] = resultBean.errorData
                data["recordTime"] = resultBean.recordTime
                data["recordFile"] = resultBean.recordFile
                data["calculateItem"] = resultBean.calculateItem
                data["scoreType"] = scoreType
                EventCenter.getInstance().sendEvent("score_playFinished", data)
            }
        }
    }

    /**
     * noteReceiveTime is in ms since startTime, which startRecording sets.
     */
    data class ReceiveNoteBean(val noteString: String, val noteReceiveTime: Int)
    private var receivedNotes: ArrayList<ReceiveNoteBean> = ArrayList<ReceiveNoteBean>()

    private var totalNoteCount = 0
    private var hitNoteCount = 0
    private var accuracySum = 0f
    private var startTime:Long = 0L
    /**
     * Set on the looper thread and read by stopPlayback on the caller's thread.
     */
    @Volatile private var gmPianoPlaying = false

    /**
     * Only the first reported note is kept, cut at its first "-". Entries are appended in arrival
     * order, so their times rise.
     */
    class NoteDataCallback: ScoreAiHelper.DataCallback{
        override fun onNoteData(type: Int, noteArray: Array<String>, flagArray: IntArray) {
            val len = noteArray.size
            if (len == 0) {
                return
            }

            val curTime = (System.currentTimeMillis() - startTime).toInt()
            val match = noteArray[0].split("-")
            if (match.isEmpty()) return
            val note = ReceiveNoteBean(match[0], curTime)
            receivedNotes.add(note)
        }
    }

    /**
     * Resets the time base and note list, then asks the looper thread to start the helper in mode
     * 3 with pcmPath. The request is dropped while uiHandler is still null.
     */
    fun startRecording(){
        startTime = System.currentTimeMillis()
        receivedNotes.clear()
        val m = Message.obtain().apply {
            what = 0
            obj = pcmPath
        }
        uiHandler?.sendMessage(m)
    }

    /**
     * Callers only pass matches within 1000 ms. A gap of up to 600 ms adds 1, a wider one adds
     * 0.6, and the signed difference is returned.
     */
    private fun accumulateNoteDiff(curTime: Float, noteTime: Float): Float {
        val diff = noteTime - curTime
        val ms = abs(diff)
        accuracySum += if (ms <= 600) { 1f } else { 0.6f }
        return diff
    }

    fun startLiveMode(){
        scoreAiHelper?.startLive()
    }

    /**
     * Each MIDI note is compared with the first received note inside ±1000 ms whose name matches
     * the same or an adjacent octave. Received notes are not consumed, so one can count for
     * several MIDI notes.
     */
    fun scoreNoteMatches() {
        totalNoteCount = 0
        hitNoteCount = 0
        accuracySum = 0f
        errorData.clear()

        Log.i(TAG, "receive note lidt:" + receivedNotes)
        for (item in midiParser.getMidiNotes()) {
            totalNoteCount += 1
            val starttime = midiParser.ticksToSeconds(item.starttime)
            val starttimeRaw = midiParser.ticksToSecondsRaw(item.starttime)
            val noteStr = item.getNoteStr()

            val data = HashMap<String, Any?>().apply {
                put("start", starttimeRaw)
                put("pitch", noteStr)
                put("errorType", 0)
            }
            val compareTime = starttime * 1000
            // The first character must be a digit, or toInt throws. "4A" gives the list "3A",
            // "4A", "5A".
            val index = noteStr.substring(0, 1).toInt()
            val suffix = noteStr.substring(1)
            // 允许相邻八度的音名也算命中
            val compareList = listOf(
                (index - 1).toString() + suffix, noteStr, (index + 1).toString() + suffix
            )
            for (receiveItem in receivedNotes) {
                val curTime = receiveItem.noteReceiveTime.toFloat()
                // receivedNotes is time-ordered, so the scan skips notes that are too early and
                // stops at the first one that is too late.
                if (compareTime - curTime > 1000) continue
                if (curTime - compareTime > 1000) break
                if (compareList.contains(receiveItem.noteString)) {
                    hitNoteCount += 1
                    val diff = accumulateNoteDiff(curTime, compareTime)
                    Logger.log("note_diff_value", diff.toString())
                    // A positive difference means the note arrived before its expected time.
                    if (abs(diff) > 800){
                        data["errorType"] = if (diff > 0) 2 else 1
                    }
                    break
                }
            }
            errorData.add(data)
        }
    }

    /**
     * Without measure start times it reports null to resultListener and leaves every counter at 0,
     * so all scores become 0.
     */
    fun scoreMeasureSections() {
        totalNoteCount = 0
        hitNoteCount = 0
        accuracySum = 0f
        errorData.clear()

        if (measureStartTimes.isNullOrEmpty()) {
            resultListener?.onResult(null)
            return
        }

        Log.i(TAG, "receive note lidt:" + receivedNotes)
        val midiNoteList: ArrayList<MidiNote> = midiParser.getMidiNotes()

        // Each measure runs from its start to the next start, both shifted 0.1 s earlier, and the
        // last one ends at 10800 s. Starts [0, 2, 4] give [-0.1, 1.9), [1.9, 3.9) and [3.9,
        // 10799.9).
        var measureTimeSections = ArrayList<MeasureTimeSection>().apply {
            for ((i, start) in measureStartTimes!!.withIndex()) {
                val end = if (i + 1 < measureStartTimes!!.size) measureStartTimes!![i + 1] else 60f * 180f
                add(MeasureTimeSection(start - 0.1f, end - 0.1f))
            }
        }

        val listClassifyMeasureSections = ArrayList<ArrayList<MidiNote>>()
        for (t in measureTimeSections) {
            var list = ArrayList<MidiNote>()
            for (item in midiNoteList) {
                val starttimeRaw = midiParser.ticksToSecondsRaw(item.starttime)
                // The raw start time is cached on the note as well as used for bucketing.
                item.startTimeForBpm60 = starttimeRaw
                if (starttimeRaw < t.startTime || starttimeRaw >= t.endTime) continue
                list.add(item)
            }
            listClassifyMeasureSections.add(list)
        }
        for (listSection in listClassifyMeasureSections) {
            var sizeMeasure = listSection.size
            var matchedMeasure = 0
            // A match jumps to the next note, so matchedMeasure ends up counting the notes in the
            // measure that found no match. Those notes get singErrType 0.
            Loop@ for (item in listSection) {
                totalNoteCount += 1
                val starttime = midiParser.ticksToSeconds(item.starttime)
                val noteStr = item.getNoteStr()

                val compareTime = starttime * 1000
                val index = noteStr.substring(0, 1).toInt()
                val suffix = noteStr.substring(1)
                val compareList = listOf(
                    (index - 1).toString() + suffix, noteStr, (index + 1).toString() + suffix
                )
                for (receiveItem in receivedNotes) {
                    val curTime = receiveItem.noteReceiveTime.toFloat()
                    if (compareTime - curTime > 1000) continue
                    if (curTime - compareTime > 1000) break
                    if (compareList.contains(receiveItem.noteString)) {
                        hitNoteCount += 1
                        val diff = accumulateNoteDiff(curTime, compareTime)
                        Logger.log("note_diff_value", diff.toString())
                        if (abs(diff) > 800) {
                            item.singErrType = if (diff > 0) 2 else 1
                        }
                        continue@Loop
                    }
                }
                ++matchedMeasure
                item.singErrType = 0
            }
            for (item in listSection) {
                val starttimeRaw = midiParser.ticksToSecondsRaw(item.starttime)
                val noteStr = item.getNoteStr()

                val data = HashMap<String, Any?>().apply {
                    put("start", starttimeRaw)
                    put("pitch", noteStr)
                    put("errorType", 0)
                }
                // Unmatched notes are always listed with errorType 0.
                if (item.singErrType == 0) errorData.add(data)
                // 小节内未命中的音符不超过一半时，才标记节奏偏差
                if ((matchedMeasure == 0 || sizeMeasure.toFloat() / matchedMeasure >= 2f) && (item.singErrType == 1 || item.singErrType == 2)) {
                    data["errorType"] = item.singErrType
                    errorData.add(data)
                }
            }
        }
        Logger.log(TAG, "aaaaaaaaaaaaaaaaaaaaaaaaaaaaa")
    }

    /**
     * Called only from the first bindActivity, so one looper thread exists per helper.
     */
    private fun startMessageThread() {
        val messageThread = MessageLoopThread()
        messageThread.start()
    }

    /**
     * uiHandler is assigned on this thread once its looper is prepared, and stays null until then.
     */
    class MessageLoopThread : Thread() {
        override fun run() {
            super.run()
            // set thread priority
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
            Looper.prepare()
            uiHandler = PcmFileHandler()
            Looper.loop()
        }

        /**
         * msg.obj must be a String path. Requests are ignored when the activity is gone or
         * finishing. what 0 starts the helper in mode 3, and any other value uses mode 2.
         */
        class PcmFileHandler : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val id = msg.what
                val filePath = msg.obj as String
                if (null == activityRef) return
                val act = activityRef?.get() ?: return
                if (act.isFinishing) return
                gmPianoPlaying = true
                val f = File(filePath)
                val ret = f.exists()
                Logger.log(TAG, "pcm file exist:$ret")
                scoreAiHelper?.gmPianoStart(if (id == 0) 3 else 2, 30, filePath)
            }
        }
    }

    /**
     * An interrupt stops capture and drops every pending tick. A finish drops pending beats and
     * queues message 1 after 3000 ms for score type 1, or 1000 ms otherwise.
     */
    fun handleStop(type: StopAction){
        beatCount = 0
        when(type){
            StopAction.STOP_INTERRUPT ->{
                stopPlayback()
                tickHandler.removeCallbacksAndMessages(null)
            }
            StopAction.STOP_FINISHED ->{
                tickHandler.removeMessages(0)
                tickHandler.sendEmptyMessageDelayed(1, (if (scoreType == 1) 3000L else 1000L))
            }
        }
    }
    
    fun stopPlayback(){
        // gmPianoStop runs only if the looper thread actually started the helper.
        if (gmPianoPlaying) scoreAiHelper?.gmPianoStop()
        gmPianoPlaying = false
        scoreAiHelper?.stopLive()
    }

    /** 命中率 **/
    private fun computeHitRate(): Int {
        // Integer percentage that rounds down, so 7 hits out of 9 notes gives 77.
        if (totalNoteCount == 0) return 0
        return (hitNoteCount * 100 / totalNoteCount)
    }

    /** 节奏得分： 100 * 逐音符时间匹配分累加求和 / 总节点数 **/
    private fun computeRhythmScore(): Int {
        if (totalNoteCount == 0) return 0
        // An accuracySum of 7.4 over 10 notes gives 74.
        return (100f * accuracySum / totalNoteCount).toInt()
    }

    /** 完整度： 音调分 / 0.9（结果 >= 100 时，完整度取100）**/
    private fun computeIntegrityScore(): Int {
        // A hit rate of 81 gives 90, and 90 or more is capped at 100.
        val ret = computeHitRate().toFloat().toDouble() / 0.9
        return if (ret >= 100) 100 else ret.toInt()
    }

    /** 分数 >= 50 时按 分数 * 0.5 + 50 映射，上限 100 **/
    private fun Int.toTenScale(): Int {
        // Scores of 50 or more are compressed toward 100, so 80 becomes 90. Scores below 50, such
        // as 40, pass through unchanged.
        val tenScale = if (this >= 50) { (this * 0.5).toInt() + 50 }else { this }
        return if(tenScale > 100){ 100 } else { tenScale }
    }

    /**
     * Clears queued work on both handlers, stops capture, then releases the helper and the tick
     * player.
     */
    fun release(){
        tickHandler.removeCallbacksAndMessages(null)
        uiHandler?.removeCallbacksAndMessages(null)
        stopPlayback()
        scoreAiHelper?.release()
        metronomeSound?.release()
        metronomeSound = null
    }
}
