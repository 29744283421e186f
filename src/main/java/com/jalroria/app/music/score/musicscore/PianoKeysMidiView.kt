/*
 * Drives a seven-group on-screen keyboard from MIDI measure data, mapping each note number to a
 * key view and handing the note its key, player and settings so it can sound and highlight itself.
 * Two Handler timers run playback. mTimer steps through the measures given to setMeasureData one
 * message at a time, rescheduling itself by each measure's tick length converted with the current
 * ticks-per-quarter and bpm. promoteTimer plays either one clause or a whole SparseArray of
 * measures. Player, ticks, bpm and data must be set before start or startForPromote; pause,
 * resume, stop and clearAndUpdateCurrentMeasure then work on mCurrentMeasureIndex, mDelayTime and
 * the notes of the measure now sounding.
 */
package com.jalroria.app.music.score.musicscore

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.common.dp2px
import app.common.util.Logger
import app.music.score.support.LayoutIds
import app.music.score.support.SoundPlayer
import app.music.score.support.ViewIds
import app.music.score.support.ScoreUtilsKt.getBeatDurationMs
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.widget.PianoKeyView

class PianoKeysMidiView : LinearLayout {
    private lateinit var llWks: LinearLayout
    private lateinit var llBks: LinearLayout
    private var mResPlayer: SoundPlayer? = null
    /**
     * Key views per group: keys 0..6 each hold 12 PianoKeyView entries interleaving wk and bk
     * views, so for a note offset n the key is group n / 12, index n % 12; only init fills it and
     * release empties it.
     */
    private val mKeySparseArray: SparseArray<ArrayList<PianoKeyView>> = SparseArray()
    private var mTotalMeasureSize:Int = 0
    /**
     * Key of the next measure that mTimer message 0 will play; it equals mTotalMeasureSize once
     * the last measure has been started.
     */
    private var mCurrentMeasureIndex:Int = 0
    private var mMeasureDataSparseArray: SparseArray<MidiMeasureData>? = null
    /**
     * Set by setAllClauseData and read only by promoteTimer message 2.
     */
    private var allClauseMidiNoteSparseArray: SparseArray<MidiMeasureData>? = null
    /**
     * Notes of the measure most recently started by mTimer; pause, resume, stop, the hand switches
     * and clearAndUpdateCurrentMeasure all act on this list, so it must hold the current measure's
     * notes.
     */
    private val mCurrentNoteDataList = ArrayList<MidiNote>()
    private var mTicksPerQuarter = 0
    private var mBpm = 0
    /**
     * Milliseconds until mTimer's next measure message. It is set to the full measure length when
     * a measure starts (also by promoteTimer message 2) and reduced by pause by the time already
     * spent, so resume waits only the remainder.
     */
    private var mDelayTime:Long = 0
    /**
     * Wall-clock time at which mTimer last handled a message; pause subtracts it from now to learn
     * how much of mDelayTime has elapsed.
     */
    private var mTimerStartTime:Long = 0
    private var mCloseRightHand = false
    private var mCloseLeftHand = false
    /**
     * Count of consecutive note-free measures already waited through when instrumentType is not 1;
     * reset by a measure with notes, by stop and by clearAndUpdateCurrentMeasure.
     */
    private var skipRestMeasureCount = 0
    /**
     * Guards pause so a second pause without a resume in between does not subtract the elapsed
     * time twice.
     */
    private var isPaused = false
    /**
     * Every black key view whose width changeBlackKeyWidth sets: bk00, the five bk views of each
     * of the seven groups and fifteen bk_place views, 51 in all; bk00 and the bk_place views are
     * not in mKeySparseArray, so no note ever reaches them.
     */
    private val blackKeyList = ArrayList<PianoKeyView>()
    /**
     * The value 1 selects a note-number offset of 24 and plays every measure at full length; any
     * other value uses an offset of 21 and shortens runs of empty measures.
     */
    private var instrumentType = 1
    private var isOpenKeyboard = true
    private var isAiPractice = false

    private lateinit var vLeftBorder: View
    private lateinit var vRightBorder: View
    private lateinit var tvMidC: TextView
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the view, and all playback state is touched on that thread. Message 0 starts
     * the next measure; message 1 continues a paused one.
     */
    private val mTimer = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // Resets the elapsed-time reference for pause each time a measure starts.
                    mTimerStartTime = System.currentTimeMillis()
                    isPaused = false
                    // After the last measure the index and skip count are reset so a later start
                    // plays from the beginning, and any pending message is dropped.
                    if (mCurrentMeasureIndex == mTotalMeasureSize) {
                        mCurrentMeasureIndex = 0
                        skipRestMeasureCount = 0
                        removeCallbacksAndMessages(null)
                        return
                    }
                    // SparseArray lookup by key, so measures must be keyed 0 until
                    // mTotalMeasureSize; a missing key yields null and fails on the next line.
                    val data = mMeasureDataSparseArray!![mCurrentMeasureIndex]
                    mCurrentNoteDataList.clear()
                    mCurrentNoteDataList.addAll(data.midiMeasureList)
                    // For instrument types other than 1, up to two empty measures in a row are
                    // waited out, and from the third on each further empty measure is skipped with
                    // no delay. Example: empty, empty, empty, notes → the first two set the count
                    // to 1 and 2 and wait their length, the third sees 2 and jumps ahead at once,
                    // and the measure with notes resets the count to 0.
                    if (instrumentType != 1) {
                        // 无音符的小节，小节数叠加，继续播未来
                        if (mCurrentNoteDataList.size == 0) {
                            // 连续无音符上限为2
                            if (skipRestMeasureCount == 2) {
                                // Skipping leaves the count at 2, so every following empty measure
                                // is also skipped at once.
                                mCurrentMeasureIndex++
                                sendEmptyMessageDelayed(0, 0)
                                return
                            }
                            skipRestMeasureCount++
                        } else {
                            skipRestMeasureCount = 0
                        }
                    }
                    // Measure length in ticks, turned into milliseconds by getBeatDurationMs with
                    // the ticks and bpm in force now; a later updateBpm only affects measures
                    // started after it.
                    val duration = data.endTime - data.startTime
                    mDelayTime = getBeatDurationMs(duration, mTicksPerQuarter, mBpm)
                    // The next measure is scheduled before any note is set up, so time spent on
                    // the notes does not lengthen the measure.
                    sendEmptyMessageDelayed(0, mDelayTime)
                    for (note in mCurrentNoteDataList) {
                        // Shifts the MIDI note number by the instrument's offset to get a keyboard
                        // index; e.g. with instrumentType 1, note 60 gives 36, which is group 3,
                        // index 0, the wk40 view that tvMidC also points to.
                        val notenumber = note.notenumber - if (instrumentType == 1) 24 else 21// notenumberOffset
                        // Notes below the offset, or at index 84 and above (group 7 and up), have
                        // no key and are skipped without sounding.
                        if (notenumber < 0)
                            continue
                        val groupIndex = notenumber / 12
                        val localNumber = notenumber % 12
                        if (groupIndex > 6 || localNumber > 11) {
                            continue
                        }
                        if (mKeySparseArray.size() == 0 || mKeySparseArray.size() <= groupIndex) {
                            continue
                        }
                        val noteStr = mKeySparseArray.get(groupIndex)
                        if (noteStr == null || noteStr.isEmpty() || noteStr.size <= localNumber) {
                            continue
                        }
                        val keyView = noteStr[localNumber]
                        // The note receives its key view, player and the current hand, instrument,
                        // practice and keyboard settings before start, because it plays and
                        // highlights itself from these.
                        note.mResPlayer = mResPlayer
                        note.keyView = keyView
                        note.closeRightHand(mCloseRightHand)
                        note.closeLeftHand(mCloseLeftHand)
                        note.instrumentType = instrumentType
                        note.isAiPractice = isAiPractice
                        note.isOpenKeyboard = isOpenKeyboard
                        note.start(soundIndex = notenumber, mTicksPerQuarter, mBpm)
                    }
                    // Advances only after scheduling and starting, so the pending message 0 plays
                    // the following measure.
                    mCurrentMeasureIndex++
                }

                // Continues after pause: waits only the remaining mDelayTime before the next
                // measure and lets every note of the current measure carry on.
                1 -> {
                    mTimerStartTime = System.currentTimeMillis()
                    isPaused = false
                    sendEmptyMessageDelayed(0, mDelayTime)
                    val size = mCurrentNoteDataList.size
                    for (j in 0 until size) {
                        mCurrentNoteDataList[j].resume()
                    }
                }
            }
        }
    }

    /**
     * Only the one- and two-argument constructors run init; the three-argument one only calls
     * super, so using it on its own leaves the lateinit views unset and no keys mapped.
     */
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0){
        init()
    }
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr)

    private fun init(){
        // Inflated with a null root and added afterwards, so the inflater does not apply the
        // layout root's own layout_ attributes.
        val keyboardView = LayoutInflater.from(context).inflate(LayoutIds.view_piano_keys_layout, null)
        // The wk40 view is also the first key of group 3, so the same view carries the setMidC
        // label and plays as a key.
        tvMidC = keyboardView.findViewById(ViewIds.wk40)
        vLeftBorder = keyboardView.findViewById(ViewIds.v_left_border)
        vRightBorder = keyboardView.findViewById(ViewIds.v_right_border)
        llWks = keyboardView.findViewById(ViewIds.ll_wks)
        llBks = keyboardView.findViewById(ViewIds.ll_bks)

        // 00-06 7组键盘
        //group 0
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk00))

        // Each group list follows wk0, bk0, wk1, bk1, wk2, wk3, bk2, wk4, bk3, wk5, bk4, wk6,
        // giving twelve entries per group, so the list index equals the note offset within the
        // group; the same bk views are also added to blackKeyList for resizing.
        val wksStr0 = ArrayList<PianoKeyView>()
        wksStr0.add(keyboardView.findViewById(ViewIds.wk10))
        wksStr0.add(keyboardView.findViewById(ViewIds.bk10))
        wksStr0.add(keyboardView.findViewById(ViewIds.wk11))
        wksStr0.add(keyboardView.findViewById(ViewIds.bk11))
        wksStr0.add(keyboardView.findViewById(ViewIds.wk12))
        wksStr0.add(keyboardView.findViewById(ViewIds.wk13))
        wksStr0.add(keyboardView.findViewById(ViewIds.bk12))
        wksStr0.add(keyboardView.findViewById(ViewIds.wk14))
        wksStr0.add(keyboardView.findViewById(ViewIds.bk13))
        wksStr0.add(keyboardView.findViewById(ViewIds.wk15))
        wksStr0.add(keyboardView.findViewById(ViewIds.bk14))
        wksStr0.add(keyboardView.findViewById(ViewIds.wk16))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk10))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk11))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk12))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk13))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk14))

        mKeySparseArray.put(0, wksStr0)

        //group 1
        val wksStr1 = ArrayList<PianoKeyView>()
        wksStr1.add(keyboardView.findViewById(ViewIds.wk20))
        wksStr1.add(keyboardView.findViewById(ViewIds.bk20))
        wksStr1.add(keyboardView.findViewById(ViewIds.wk21))
        wksStr1.add(keyboardView.findViewById(ViewIds.bk21))
        wksStr1.add(keyboardView.findViewById(ViewIds.wk22))
        wksStr1.add(keyboardView.findViewById(ViewIds.wk23))
        wksStr1.add(keyboardView.findViewById(ViewIds.bk22))
        wksStr1.add(keyboardView.findViewById(ViewIds.wk24))
        wksStr1.add(keyboardView.findViewById(ViewIds.bk23))
        wksStr1.add(keyboardView.findViewById(ViewIds.wk25))
        wksStr1.add(keyboardView.findViewById(ViewIds.bk24))
        wksStr1.add(keyboardView.findViewById(ViewIds.wk26))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk20))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk21))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk22))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk23))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk24))

        mKeySparseArray.put(1, wksStr1)

        //group 2
        val wksStr2 = ArrayList<PianoKeyView>()
        wksStr2.add(keyboardView.findViewById(ViewIds.wk30))
        wksStr2.add(keyboardView.findViewById(ViewIds.bk30))
        wksStr2.add(keyboardView.findViewById(ViewIds.wk31))
        wksStr2.add(keyboardView.findViewById(ViewIds.bk31))
        wksStr2.add(keyboardView.findViewById(ViewIds.wk32))
        wksStr2.add(keyboardView.findViewById(ViewIds.wk33))
        wksStr2.add(keyboardView.findViewById(ViewIds.bk32))
        wksStr2.add(keyboardView.findViewById(ViewIds.wk34))
        wksStr2.add(keyboardView.findViewById(ViewIds.bk33))
        wksStr2.add(keyboardView.findViewById(ViewIds.wk35))
        wksStr2.add(keyboardView.findViewById(ViewIds.bk34))
        wksStr2.add(keyboardView.findViewById(ViewIds.wk36))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk30))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk31))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk32))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk33))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk34))

        mKeySparseArray.put(2, wksStr2)

        //group 3
        val wksStr3 = ArrayList<PianoKeyView>()
        wksStr3.add(keyboardView.findViewById(ViewIds.wk40))
        wksStr3.add(keyboardView.findViewById(ViewIds.bk40))
        wksStr3.add(keyboardView.findViewById(ViewIds.wk41))
        wksStr3.add(keyboardView.findViewById(ViewIds.bk41))
        wksStr3.add(keyboardView.findViewById(ViewIds.wk42))
        wksStr3.add(keyboardView.findViewById(ViewIds.wk43))
        wksStr3.add(keyboardView.findViewById(ViewIds.bk42))
        wksStr3.add(keyboardView.findViewById(ViewIds.wk44))
        wksStr3.add(keyboardView.findViewById(ViewIds.bk43))
        wksStr3.add(keyboardView.findViewById(ViewIds.wk45))
        wksStr3.add(keyboardView.findViewById(ViewIds.bk44))
        wksStr3.add(keyboardView.findViewById(ViewIds.wk46))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk40))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk41))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk42))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk43))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk44))

        mKeySparseArray.put(3, wksStr3)

        //group 4
        val wksStr4 = ArrayList<PianoKeyView>()
        wksStr4.add(keyboardView.findViewById(ViewIds.wk50))
        wksStr4.add(keyboardView.findViewById(ViewIds.bk50))
        wksStr4.add(keyboardView.findViewById(ViewIds.wk51))
        wksStr4.add(keyboardView.findViewById(ViewIds.bk51))
        wksStr4.add(keyboardView.findViewById(ViewIds.wk52))
        wksStr4.add(keyboardView.findViewById(ViewIds.wk53))
        wksStr4.add(keyboardView.findViewById(ViewIds.bk52))
        wksStr4.add(keyboardView.findViewById(ViewIds.wk54))
        wksStr4.add(keyboardView.findViewById(ViewIds.bk53))
        wksStr4.add(keyboardView.findViewById(ViewIds.wk55))
        wksStr4.add(keyboardView.findViewById(ViewIds.bk54))
        wksStr4.add(keyboardView.findViewById(ViewIds.wk56))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk50))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk51))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk52))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk53))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk54))

        mKeySparseArray.put(4, wksStr4)

        //group 5
        val wksStr5 = ArrayList<PianoKeyView>()
        wksStr5.add(keyboardView.findViewById(ViewIds.wk60))
        wksStr5.add(keyboardView.findViewById(ViewIds.bk60))
        wksStr5.add(keyboardView.findViewById(ViewIds.wk61))
        wksStr5.add(keyboardView.findViewById(ViewIds.bk61))
        wksStr5.add(keyboardView.findViewById(ViewIds.wk62))
        wksStr5.add(keyboardView.findViewById(ViewIds.wk63))
        wksStr5.add(keyboardView.findViewById(ViewIds.bk62))
        wksStr5.add(keyboardView.findViewById(ViewIds.wk64))
        wksStr5.add(keyboardView.findViewById(ViewIds.bk63))
        wksStr5.add(keyboardView.findViewById(ViewIds.wk65))
        wksStr5.add(keyboardView.findViewById(ViewIds.bk64))
        wksStr5.add(keyboardView.findViewById(ViewIds.wk66))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk60))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk61))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk62))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk63))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk64))

        mKeySparseArray.put(5, wksStr5)

        //group 6
        val wksStr6 = ArrayList<PianoKeyView>()
        wksStr6.add(keyboardView.findViewById(ViewIds.wk70))
        wksStr6.add(keyboardView.findViewById(ViewIds.bk70))
        wksStr6.add(keyboardView.findViewById(ViewIds.wk71))
        wksStr6.add(keyboardView.findViewById(ViewIds.bk71))
        wksStr6.add(keyboardView.findViewById(ViewIds.wk72))
        wksStr6.add(keyboardView.findViewById(ViewIds.wk73))
        wksStr6.add(keyboardView.findViewById(ViewIds.bk72))
        wksStr6.add(keyboardView.findViewById(ViewIds.wk74))
        wksStr6.add(keyboardView.findViewById(ViewIds.bk73))
        wksStr6.add(keyboardView.findViewById(ViewIds.wk75))
        wksStr6.add(keyboardView.findViewById(ViewIds.bk74))
        wksStr6.add(keyboardView.findViewById(ViewIds.wk76))

        blackKeyList.add(keyboardView.findViewById(ViewIds.bk70))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk71))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk72))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk73))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk74))

        mKeySparseArray.put(6, wksStr6)

        addView(keyboardView)

        // The fifteen bk_place views join the list only so changeBlackKeyWidth resizes them along
        // with the mapped black keys.
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place0))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place1))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place2))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place3))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place4))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place5))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place6))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place7))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place8))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place9))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place10))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place11))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place12))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place13))
        blackKeyList.add(keyboardView.findViewById(ViewIds.bk_place14))
    }

    /**
     * Position of the next measure that promoteTimer message 2 plays from
     * allClauseMidiNoteSparseArray; reset to 0 by startForPromote and at the end of the array.
     */
    private var currentClauseIndexForAll = 0
    /**
     * Notes of the single clause for promote message 0; setClauseData fills it with a copy of the
     * caller's list.
     */
    private var currentClauseMidiNoteList = ArrayList<MidiNote>()
    /**
     * Notes of the measure last started by promote message 2, kept so releaseForPromote can stop
     * them.
     */
    private var currentClauseMidiNoteListTemp: List<MidiNote>? = null
    /**
     * Chooses which of the two lists releaseForPromote releases.
     */
    private var isAllClause = false
    /**
     * Bound to a Looper the same way as mTimer. Message 0 plays one clause once, message 1 ends
     * it, and message 2 steps through all measures.
     */
    private val promoteTimer = object : Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0 -> {
                    // An empty clause plays nothing, and no end message is scheduled.
                    if(currentClauseMidiNoteList.size == 0){
                        return
                    }

                    // Span from the first note's start to the last note's end, which needs the
                    // list in time order; e.g. notes from tick 960 to tick 2880 give 1920 ticks,
                    // converted to milliseconds for the wait before message 1.
                    val duration = currentClauseMidiNoteList.last().endTimeByTotal - currentClauseMidiNoteList.first().startTimeByTotal
                    sendEmptyMessageDelayed(1, getBeatDurationMs(duration, mTicksPerQuarter, mBpm))
                    currentClauseMidiNoteList?.forEach { midiNote ->
                        val notenumber = midiNote.notenumber - 24 // notenumberOffset
                        if (notenumber < 0)
                            return@forEach
                        val groupIndex = notenumber / 12
                        val localNumber = notenumber % 12
                        if (groupIndex > 6 || localNumber > 11) {
                            return@forEach
                        }
                        if (mKeySparseArray.size() == 0 || mKeySparseArray.size() <= groupIndex) {
                            return@forEach
                        }
                        val noteStr = mKeySparseArray.get(groupIndex)
                        if (noteStr == null || noteStr.isEmpty() || noteStr.size <= localNumber) {
                            return@forEach
                        }
                        val keyView = noteStr[localNumber]

                        midiNote.mResPlayer = mResPlayer
                        midiNote.keyView = keyView
                        midiNote.closeRightHand(mCloseRightHand)
                        midiNote.closeLeftHand(mCloseLeftHand)
                        midiNote.instrumentType = instrumentType
                        midiNote.isAiPractice = isAiPractice
                        midiNote.isOpenKeyboard = isOpenKeyboard
                        midiNote.start(soundIndex = notenumber, mTicksPerQuarter, mBpm, true)
                    }
                }
                1 -> {
                    // Only clears pending messages on promoteTimer; it does not call release on
                    // the clause's notes, which releaseForPromote does.
                    removeCallbacksAndMessages(null)
                }
                2 -> {
                    // Nothing happens if setAllClauseData was never called.
                    allClauseMidiNoteSparseArray?.let {
                        val size = it.size()
                        // Reaching the end resets the position and stops the chain, as mTimer does
                        // at its last measure.
                        if(currentClauseIndexForAll == size){
                            currentClauseIndexForAll = 0
                            removeCallbacksAndMessages(null)
                            return
                        }
                        // Measures are looked up by key, so the array must be keyed 0 until its
                        // size.
                        val measureData = it[currentClauseIndexForAll]
                        currentClauseMidiNoteListTemp = measureData.midiMeasureList

                        val duration = measureData.endTime - measureData.startTime
                        // Writes the same mDelayTime field that mTimer and pause use, so running
                        // promote and normal playback together mixes their remaining-time values.
                        mDelayTime = getBeatDurationMs(duration, mTicksPerQuarter, mBpm)
                        sendEmptyMessageDelayed(2, mDelayTime)

                        currentClauseMidiNoteListTemp!!.forEach { midiNote ->
                            val notenumber = midiNote.notenumber - 24 // notenumberOffset
                            if (notenumber < 0)
                                return@forEach
                            val groupIndex = notenumber / 12
                            val localNumber = notenumber % 12
                            if (groupIndex > 6 || localNumber > 11) {
                                return@forEach
                            }
                            if (mKeySparseArray.size() == 0 || mKeySparseArray.size() <= groupIndex) {
                                return@forEach
                            }
                            val noteStr = mKeySparseArray.get(groupIndex)
                            if (noteStr == null || noteStr.isEmpty() || noteStr.size <= localNumber) {
                                return@forEach
                            }
                            val keyView = noteStr[localNumber]

                            midiNote.mResPlayer = mResPlayer
                            midiNote.keyView = keyView
                            midiNote.closeRightHand(mCloseRightHand)
                            midiNote.closeLeftHand(mCloseLeftHand)
                            // instrumentType is forced to 1 on every note here, matching the fixed
                            // offset of 24.
                            midiNote.instrumentType = 1
                            midiNote.isAiPractice = isAiPractice
                            midiNote.isOpenKeyboard = isOpenKeyboard
                            midiNote.start(soundIndex = notenumber, mTicksPerQuarter, mBpm, false)
                        }

                        currentClauseIndexForAll++
                    }
                }
            }
        }
    }

    /**
     * Copies the caller's notes and points releaseForPromote at the single-clause list; it does
     * not start playback.
     */
    fun setClauseData(clauseNoteList: ArrayList<MidiNote>){
        isAllClause = false
        currentClauseMidiNoteList.clear()
        currentClauseMidiNoteList.addAll(clauseNoteList)
    }

    /**
     * Keeps a reference to the caller's array, not a copy; isAllClause is only set when
     * startForPromote runs.
     */
    fun setAllClauseData(clauseNoteSparseArray: SparseArray<MidiMeasureData>){
        allClauseMidiNoteSparseArray = clauseNoteSparseArray
    }

    /**
     * In whole-array mode the position is reset before message 2 is sent, so every call starts
     * from the first measure; otherwise message 0 plays the clause set by setClauseData.
     */
    fun startForPromote(isAllClause: Boolean = false){
        this.isAllClause = isAllClause
        promoteTimer.sendEmptyMessage(
            if(isAllClause){
                currentClauseIndexForAll = 0
                2
            }else 0
        )
    }

    /**
     * Cancels pending promote messages first, so no new measure starts while the current notes are
     * released and their key backgrounds restored.
     */
    fun releaseForPromote(){
        promoteTimer.removeCallbacksAndMessages(null)
        if(isAllClause) {
            currentClauseMidiNoteListTemp?.forEach { midiNote ->
                midiNote.release()
                midiNote.keyView?.updateBackground()
            }
        }else{
            currentClauseMidiNoteList.forEach { midiNote ->
                midiNote.release()
                midiNote.keyView?.updateBackground()
            }
        }
    }

    /**
     * The player is handed to each note when it starts, so a change affects only notes started
     * afterwards.
     */
    fun setPlayer(player: SoundPlayer){
        mResPlayer = player
    }

    /**
     * Keeps the caller's array itself, and release later clears that same array. The size is read
     * once here, so measures added to the array afterwards are not played.
     */
    fun setMeasureData(midiMeasureDataArray: SparseArray<MidiMeasureData>){
        mMeasureDataSparseArray = midiMeasureDataArray
        mTotalMeasureSize = midiMeasureDataArray.size()
    }

    /**
     * Ticks and bpm are read each time a measure or clause is scheduled, so both must be set
     * before start; getBeatDurationMs receives them exactly as stored.
     */
    fun setTicks(ticks:Int){
        mTicksPerQuarter = ticks
    }

    fun updateBpm(bpm:Int){
        mBpm = bpm
    }

    fun setAiPractice(isAiPractice: Boolean){
        this.isAiPractice = isAiPractice
    }

    fun setInstrumentType(instrumentType: Int){
        this.instrumentType = instrumentType
    }

    fun setOpenKeyboard(isOpenKeyboard: Boolean){
        this.isOpenKeyboard = isOpenKeyboard
    }

    /**
     * Plays from mCurrentMeasureIndex, not from 0, so after clearAndUpdateCurrentMeasure it
     * continues from the chosen measure; it does nothing when no measures are set. Call it only
     * while mTimer has nothing pending, since each call starts its own chain of messages.
     */
    fun start(){
        if(mTotalMeasureSize > 0) {
            mTimer.sendEmptyMessageDelayed(0, 0)
        }
    }

    /**
     * Removes pending messages before the isPaused check, so even a repeated pause leaves nothing
     * scheduled. Example: a 2000 ms measure paused after 500 ms leaves mDelayTime at 1500; resumed
     * and paused 700 ms later it leaves 800, because message 1 resets mTimerStartTime.
     */
    fun pause(){
        //remove message
        mTimer.removeCallbacksAndMessages(null)
        if (isPaused) return
        isPaused = true
        //restore value
        val time = System.currentTimeMillis() - mTimerStartTime
        mDelayTime -= time
        //stop sound
        val size = mCurrentNoteDataList.size
        for (j in 0 until size) {
            mCurrentNoteDataList[j].pause()
        }
    }

    fun resume(){
        Logger.log("note_data---resume", "$mDelayTime")
        // A negative remainder means more time passed than the measure had left, so the next
        // measure starts at once instead of the old notes resuming. Calls must follow pause,
        // because message 1 schedules a new measure message without removing any.
        if(mDelayTime >= 0) {
            mTimer.sendEmptyMessageDelayed(1, 0)
        }else{
            mTimer.sendEmptyMessageDelayed(0, 0)
        }
    }

    /**
     * Releases the current notes and restores their key backgrounds, then rewinds to the first
     * measure; mCurrentNoteDataList keeps its notes, and mDelayTime is left as it was.
     */
    fun stop(){
        mCurrentNoteDataList.forEach { midiNote ->
            midiNote.release()
            midiNote.keyView?.updateBackground()
        }
        mCurrentMeasureIndex = 0
        skipRestMeasureCount = 0
        mTimer.removeCallbacksAndMessages(null)
    }

    /**
     * Unlike stop, this empties the key map and the caller's measure array. Afterwards every note
     * lookup is skipped and selectKeyView does nothing, and init is not run again, so the view
     * cannot play until it is rebuilt.
     */
    fun release(){
        //remove
        mTimer.removeCallbacksAndMessages(null)

        //stop sound
        val size = mCurrentNoteDataList.size
        for (j in 0 until size) {
            mCurrentNoteDataList[j].release()
        }

        mKeySparseArray.clear()
        mMeasureDataSparseArray?.clear()
        mCurrentNoteDataList.clear()
    }

    /**
     * 选择与弹奏KeyView， 高亮；selectKeyView(0,0,1,true);
     */
    fun selectKeyView(keyGroupIndex: Int, wkNumber: Int, noteType: Int, isShow: Boolean){
        // Out-of-range group or key indexes, or a key map emptied by release, are ignored
        // silently; isShow false restores the key's normal background instead of applying
        // noteType.
        if(keyGroupIndex in 0..6 && wkNumber in 0..11 && mKeySparseArray.size() != 0 && mKeySparseArray.size() > keyGroupIndex){
            val keyViewList:ArrayList<PianoKeyView>? = mKeySparseArray[keyGroupIndex]
            if(keyViewList != null && keyViewList.isNotEmpty() && keyViewList.size > wkNumber){
                val keyView = keyViewList[wkNumber]
                if(isShow)
                    keyView.setKeyBackground(noteType)
                else
                    keyView.updateBackground()
            }
        }
    }

    /**
     * 选择与弹奏KeyView， 高亮；getKeyView(0,0,1,true);
     */
    fun getKeyView(keyGroupIndex: Int, wkNumber: Int, noteType: Int, isShow: Boolean): View? {
        // Uses the same lookup and highlighting as selectKeyView, but returns the key view, or
        // null when the indexes are out of range or the map is empty.
        if(keyGroupIndex in 0..6 && wkNumber in 0..11 && mKeySparseArray.size() != 0 && mKeySparseArray.size() > keyGroupIndex){
            val keyViewList:ArrayList<PianoKeyView>? = mKeySparseArray[keyGroupIndex]
            if(keyViewList != null && keyViewList.isNotEmpty() && keyViewList.size > wkNumber){
                val keyView = keyViewList[wkNumber]
                if(isShow)
                    keyView.setKeyBackground(noteType)
                else
                    keyView.updateBackground()
                return keyView
            }
        }
        return null
    }

    /**
     * true selects the larger sizes: white-key row 52 dp and black-key row 30 dp high, black keys
     * 6 dp wide, borders 3 dp; false gives 41, 25, 3 and 1.5 dp.
     */
    fun changeBlackKeyWidth(isFlag:Boolean){
        //changeKeysHeight
        val wksParams = llWks.layoutParams
        val bksParams = llBks.layoutParams

        if(isFlag) {
            wksParams.height = dp2px(context, 52f)
            bksParams.height = dp2px(context, 30f)
        }else {
            wksParams.height = dp2px(context, 41f)
            bksParams.height = dp2px(context, 25f)
        }
        llWks.layoutParams = wksParams
        llBks.layoutParams = bksParams

        //changeBlackKeysWidth
        val width = dp2px(context, if (isFlag) 6f else 3f)

        if(blackKeyList.size > 0) {
            // The first black key's LayoutParams object is widened and then assigned to every
            // black key, so all 51 share one params instance.
            val bkParams = blackKeyList[0].layoutParams
            bkParams.width = width
            blackKeyList.forEach { view ->
                view.layoutParams = bkParams
            }
        }

        //changeBorder
        val borderWidth = dp2px(context, if (isFlag) 3f else 1.5f)
        // The left and right borders likewise share a single LayoutParams object after this.
        val layoutParams = vLeftBorder.layoutParams
        layoutParams.width = borderWidth
        vLeftBorder.layoutParams = layoutParams
        vRightBorder.layoutParams = layoutParams
    }

    /**
     * Sets the label on the wk40 view, which is also group 3's first key.
     */
    fun setMidC(midC: String){
        tvMidC.text = midC
    }

    /**
     * Stored for notes started later and applied at once to the notes of the current measure;
     * notes of promote clauses are not updated here.
     */
    fun closeLeftHand(close:Boolean){
        mCloseLeftHand = close
        val noteDataList = mCurrentNoteDataList
        noteDataList.forEach { midiNote ->
            midiNote.closeLeftHand(close)
        }
    }

    fun closeRightHand(close:Boolean){
        mCloseRightHand = close
        val noteDataList = mCurrentNoteDataList
        noteDataList.forEach { midiNote ->
            midiNote.closeRightHand(close)
        }
    }

    /**
     * Restores every mapped key's background. Groups are read by key 0 until size, matching the
     * keys 0..6 put by init, and nothing happens after release.
     */
    fun resetKeyView(){
        for (i in 0 until mKeySparseArray.size()){
            val keyViewList = mKeySparseArray[i]
            keyViewList.forEach { wkView ->
                wkView.updateBackground()
            }
        }
    }

    /**
     * Seeks: releases the current notes, restores their keys, sets the next measure to
     * measureIndex and cancels the pending message, so playback stays stopped until start is
     * called. measureIndex should lie in 0..mTotalMeasureSize; when it equals the size, the next
     * start only rewinds and stops.
     */
    fun clearAndUpdateCurrentMeasure(measureIndex:Int){
        mCurrentNoteDataList.forEach { midiNote ->
            midiNote.release()
            midiNote.keyView?.updateBackground()
        }
        mCurrentMeasureIndex = measureIndex
        skipRestMeasureCount = 0

        mTimer.removeCallbacksAndMessages(null)
    }
}
