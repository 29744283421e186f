/*
 * Reads a Standard MIDI File into per-track event lists and note tracks, spreads the notes over
 * the MusicXML measures, and writes a new MIDI file from one hand's track or a time range. parse
 * must run first: it fills trackList, allEvents, trackMode, quarterNote, quarterRate and
 * paiPerMin, which trackToMeasureForPromote and writeNewMidi read later. Reading runs from the
 * header check, to readTrack for each track, to trackToMeasure on cloned note lists that share
 * MidiNote objects with trackList. Writing runs from writeNewMidi to getNeedEvents (and
 * getNeedEventsByTime for a range), then to getTrackLen and writeEvents, which must agree on every
 * event's byte size.
 */
package com.jalroria.app.music.score.musicscore.midi

import android.os.Environment
import android.util.SparseArray
import app.common.util.Logger
import com.jalroria.app.music.score.data.RepeatData
import com.jalroria.app.music.score.data.midi.MidiEvent
import com.jalroria.app.music.score.data.midi.MidiFileException
import com.jalroria.app.music.score.data.midi.MidiFileReader
import com.jalroria.app.music.score.data.midi.MidiMeasureData
import com.jalroria.app.music.score.data.midi.MidiNote
import com.jalroria.app.music.score.data.midi.MidiParseData
import com.jalroria.app.music.score.data.midi.MidiTrack
import com.jalroria.app.music.score.musicscore.data.FinalMeasurePartData
import com.jalroria.app.music.score.musicscore.data.FinalNoteData
import com.jalroria.app.music.score.practice.HandMode
import lib.util.AppUtil
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.StandardCharsets
import kotlin.math.roundToInt

/**
 * Midi文件解析
 */
class MidiFileTemp {
    /**
     * 文件原始格式，直接解析，转解成一堆的音符数据，历史清晰
     * 横向的时间 小节
     * 所有midi数据项
     * 所有xml数据项
     */
    private val trackList = ArrayList<MidiTrack>()
    /**
     * Raw events of each track in file order, one inner list per MTrk chunk; set by parse and read
     * by getNeedEvents, which returns null while it is null or empty.
     */
    private var allEvents: ArrayList<ArrayList<MidiEvent>>? = null
    /**
     * MIDI file format word from the MThd header, written back unchanged by writeNewMidi.
     */
    private var trackMode: Short = 0
    /**
     * Also written back as the division of every file writeNewMidi produces.
     */
    private var quarterNote: Int = 0//表示以一个四分音符为节奏单位时 钟表最小单位可以分为的部分数）
    /**
     * Beats per minute from the first tempo event of track 0, or 60 when there is none or it is
     * not positive; createTempoEvent turns it back into microseconds.
     */
    private var paiPerMin: Int = 60

    /**
     * For timing
     */
    private var mStartTime: Long = 0

    /**
     * MIDI ticks per MusicXML tick: dividing a MIDI time by it gives XML ticks, and multiplying an
     * XML time by it gives MIDI ticks.
     */
    private var quarterRate = 0.0f

    /**
     * Stored by parse; quarterRate is the value derived from it.
     */
    private var ticksPerQuarterByXml = 0

    /**
     * 拷贝字节数组的一部分，长度为负时不拷贝
     */
    private fun arrayCopy(src: ByteArray, srcOffset: Int, dest: ByteArray, destOffset: Int, len: Int) {
        if (len >= 0) {
            System.arraycopy(src, srcOffset, dest, destOffset, len)
        }
    }

    /**
     * FileOutputStream写4字节的整型值，以big-endian方式写
     */
    private fun intToBytes(value: Int, buffer: ByteArray, offset: Int) {
        // Most significant byte first, so 6 becomes 00 00 00 06, the form the MThd and MTrk length
        // fields take.
        buffer[offset] = (value shr 24 and 0xFF).toByte()
        buffer[offset + 1] = (value shr 16 and 0xFF).toByte()
        buffer[offset + 2] = (value shr 8 and 0xFF).toByte()
        buffer[offset + 3] = (value and 0xFF).toByte()
    }

    /**
     * 写一个全局变量字节数组，返回写入的字节数
     *
     *
     * 变量长度最大为4个字节。每个字节的最高位为标志位
     * 剩余7个有效位。因此，最大值是7位1，转化为十六进
     * 制为0x0FFFFFFF
     */
    private fun varLenToBytes(x: Int, dest: ByteArray, offset: Int): Int {
        // Splits x into four 7-bit groups, highest first; bits above the 28th are not written.
        val b4 = (x shr 21 and 0x7F).toByte()
        val b3 = (x shr 14 and 0x7F).toByte()
        val b2 = (x shr 7 and 0x7F).toByte()
        val b1 = (x and 0x7F).toByte()

        val len: Int
        // Leading zero groups are skipped, and every written byte except the last gets the 0x80
        // continuation bit. Example: 200 gives b2 = 1 and b1 = 72, written as 0x81 0x48 with
        // length 2.
        if (b4 > 0) {
            len = 4
            dest[offset] = (b4.toInt() or 0x80).toByte()
            dest[offset + 1] = (b3.toInt() or 0x80).toByte()
            dest[offset + 2] = (b2.toInt() or 0x80).toByte()
            dest[offset + 3] = b1
        } else if (b3 > 0) {
            len = 3
            dest[offset] = (b3.toInt() or 0x80).toByte()
            dest[offset + 1] = (b2.toInt() or 0x80).toByte()
            dest[offset + 2] = b1
        } else if (b2 > 0) {
            len = 2
            dest[offset] = (b2.toInt() or 0x80).toByte()
            dest[offset + 1] = b1
        } else {
            // Values 0 to 127 take a single byte, so a zero delta time is written as one 0x00
            // byte.
            len = 1
            dest[offset] = b1
        }

        // Callers use the count to know how many bytes of dest to write, or to add up a track's
        // size.
        return len
    }

    /**
     * 返回原型midiEvent list的深拷贝clone
     */
    private fun cloneTrackList(): ArrayList<MidiTrack> {
        // Each clone gets new lists but holds the same MidiNote objects. trackToMeasure can
        // therefore remove notes from the clones without emptying trackList, while its in-place
        // tick conversion of each note still shows through trackList.
        val list = ArrayList<MidiTrack>()
        for (mt in trackList) {
            val mtClone = MidiTrack()
            val copyNoteList = ArrayList<MidiNote>()
            copyNoteList.addAll(mt.midiNoteList)
            mtClone.quarterTimeRate = mt.quarterTimeRate
            mtClone.midiNoteList.clear()
            mtClone.midiNoteList.addAll(copyNoteList)
            list.add(mtClone)
        }
        return list
    }

    /**
     * 创建一个节拍信息事件
     */
    private fun createTempoEvent(): MidiEvent {
        // Microseconds per quarter note from beats per minute: 120 gives 60000000 / 120 = 500000,
        // which writeEvents writes as the three tempo bytes.
        val tempo = 60000000 / paiPerMin
        val event = MidiEvent()
        event.deltaTime = 0
        event.startTime = 0
        event.hasEventflag = true
        event.eventFlag = MetaEvent
        event.metaevent = MetaEventTempo
        // metalength 3 keeps getTrackLen's count of type, size and three data bytes in line with
        // what writeEvents emits for a tempo event.
        event.metalength = 3
        event.tempo = tempo

        return event
    }

    /**
     * 获取单项或者多项手指数据
     */
    private fun getNeedEvents(handMode: HandMode, startTime: Int, endTime: Int): ArrayList<ArrayList<MidiEvent>>? {
        // Returns null before parse has filled allEvents.
        if (allEvents == null || allEvents!!.isEmpty()) {
            return null
        }
        val tracks = allEvents!!
        val trackCount = tracks.size
        val needList = ArrayList<ArrayList<MidiEvent>>()
        // RIGHT takes track 0 and LEFT takes track 1, each as a new list that starts with a tempo
        // event at delta 0. BOTH passes every track's own list with no added tempo event. Any
        // other mode yields nothing, and so null.
        when (handMode) {
            HandMode.RIGHT -> {
                val muLs = ArrayList(tracks[0])
                // The tempo event goes into a copy of the list held by allEvents, so it does not
                // stay there after this call.
                muLs.add(0, createTempoEvent())
                needList.add(muLs)
            }
            HandMode.LEFT -> {
                if (trackCount > 1) {
                    val muLs = ArrayList(tracks[1])
                    muLs.add(0, createTempoEvent())
                    needList.add(muLs)
                }
            }
            HandMode.BOTH -> {
                needList.addAll(tracks)
            }
            else -> {
            }
        }
        if (needList.isEmpty()) {
            return null
        }
        // Zero for both bounds means the whole piece, with the delta times left untouched.
        if (startTime == 0 && endTime == 0) {
            return needList
        }

        // Bounds are XML ticks; a reversed range is logged and gives null, so writeNewMidi then
        // returns null.
        if (startTime > endTime) {
            Logger.warn("写midiFile", "写midi时间错误")
            return null
        }

        return getNeedEventsByTime(needList, startTime, endTime)
    }


    /**
     * 解析节
     * @param startTime 开始时间，xml Tick
     * @param endTime 结束时间，xml Tick
     */
    private fun getNeedEventsByTime(list: ArrayList<ArrayList<MidiEvent>>, startTime: Int, endTime: Int): ArrayList<ArrayList<MidiEvent>> {
        // Builds one filtered list per input track. The lists are new but the events are shared,
        // and results go into deltaTimeTemp and controlValueTemp on those shared events, so
        // deltaTime and controlValue stay as they were read.
        val needList = ArrayList<ArrayList<MidiEvent>>(list.size)
        for (midiLs in list) {
            val muLs = ArrayList<MidiEvent>(midiLs.size)
            needList.add(muLs)
            var hasFindStart = false
            for (midiEvent in midiLs) {
                // Each event first has its temp values reset from the originals, so values from an
                // earlier range do not linger.
                midiEvent.deltaTimeTemp = midiEvent.deltaTime
                midiEvent.controlValueTemp = midiEvent.controlValue

                // Events before the range: notes are dropped, the latest value of each controller
                // is kept, and every other event (meta, program change and so on) is kept at delta
                // 0, so all of them take effect at the start of the output.
                if (midiEvent.startTimeByXml < startTime) {
                    //没有到合理的到达区间，继续本区间寻找准确开始位置的事件
                    if (midiEvent.eventFlag === EventNoteOn || midiEvent.eventFlag === EventNoteOff) {
                        //音符事件，直接忽略，这里不去修正时间间隔
                    } else if (midiEvent.eventFlag === EventControlChange) {
                        //不过当音量改变事件刚好在轨道开始播放时已经改变音量出错，所以要保留最后一次音量改变时间点事件
                        midiEvent.deltaTimeTemp = 0
                        updateControlChangeEvent(muLs, midiEvent)
                    } else {
                        //其他事件，直接添加
                        midiEvent.deltaTimeTemp = 0
                        muLs.add(midiEvent)
                    }
                    continue
                }

                //找到合适的区间位置点事件
                if (!hasFindStart) {
                    hasFindStart = true
                    midiEvent.deltaTimeTemp = Math.abs(midiEvent.startTime - (startTime * quarterRate).roundToInt())//要转成midi的wholeTime
                    muLs.add(midiEvent)
                    continue
                }

                // Later events keep their original delta times and events past endTime are
                // dropped, so the gap before each kept event is the one it had in the file.
                if (midiEvent.startTimeByXml <= endTime) {
                    muLs.add(midiEvent)
                }
            }

            //创建最后一个空
            val lastValue = midiLs[midiLs.size - 1].copy()
            if (endTime < lastValue.startTimeByXml) {
                //不存在此容器里，则创建一个空的，让播放到最后一个区间
                lastValue.deltaTime = 0
                lastValue.startTime = muLs[muLs.size - 1].startTime
                lastValue.notenumber = 0
                //添加到最后面
                muLs.add(lastValue)
            }
        }
        return needList
    }

    /**
     * Return the length of a track
     */
    private fun getTrackLen(events: ArrayList<MidiEvent>, timeTemp: Boolean): Int {
        // Counts the MTrk payload bytes exactly as writeEvents emits them, because any mismatch
        // would put a wrong length in the chunk header. The buffer only receives scratch output
        // from varLenToBytes.
        var len = 0
        val buffer = ByteArray(1024)

        for (midiEvent in events) {
            val deltaTime = if (timeTemp) midiEvent.deltaTimeTemp else midiEvent.deltaTime
            // Delta bytes plus one status byte, since writeEvents writes the status byte on every
            // event and never uses running status.
            len += varLenToBytes(deltaTime, buffer, 0) + 1

            // Channel messages with two data bytes; program change and channel pressure carry only
            // one.
            if (midiEvent.eventFlag === EventNoteOff || midiEvent.eventFlag === EventNoteOn || midiEvent.eventFlag === EventKeyPressure || midiEvent.eventFlag === EventControlChange) {
                len += 2
            } else if (midiEvent.eventFlag === EventProgramChange) {
                len += 1
            } else if (midiEvent.eventFlag === EventChannelPressure) {
                len += 1
            } else if (midiEvent.eventFlag === EventPitchBend) {
                len += 2
            } else if (midiEvent.eventFlag === SysexEvent1 || midiEvent.eventFlag === SysexEvent2) {
                len += varLenToBytes(midiEvent.metalength, buffer, 0) + midiEvent.metalength
            } else if (midiEvent.eventFlag === MetaEvent) {
                len += 1
                len += varLenToBytes(midiEvent.metalength, buffer, 0)
                len += midiEvent.metalength
            }
        }

        return len
    }

    /**
     * Read the MTrk header and all events of one track.
     */
    private fun readTrack(reader: MidiFileReader): ArrayList<MidiEvent> {

        val events = ArrayList<MidiEvent>(20)

        /* Read the MTrk id */
        val mtrk = reader.ReadAscii(4)
        if (mtrk != "MTrk") {
            throw MidiFileException("Bad MTrk header", reader.GetOffset() - 4)
        }

        /*
         * Read the length of the track and set the 'endOffset'
         * variable, which marks the ending byte of the track.
         */
        val trackLen = reader.ReadInt()
        // endOffset is counted from just after the length field, so the loop stops at the chunk
        // boundary and the next call starts at the next MTrk.
        val endOffset = reader.GetOffset() + trackLen

        /*
         * Read the rest of the track.
         * The last event in the track should be the End
         * of Track meta event.
         */
        var prevEvent: Byte = 0
        // Running sum of delta times in MIDI ticks; for example, deltas 0, 480 and 240 give start
        // times 0, 480 and 720.
        var startTime = 0
        while (reader.GetOffset() < endOffset) {
            var deltaTime = 0
            var nextByte: Byte = 0
            // A read failure here ends the track early with the events parsed so far, instead of
            // failing the whole file.
            try {
                reader.GetOffset()
                /* The first byte is the MIDI event deltatime */
                deltaTime = reader.ReadVarlen()
                startTime += deltaTime
                nextByte = reader.Peek()
            } catch (e: MidiFileException) {
                //吞食解析异常，尽量解析没有错误的段
                return events
            }
            val midiEvent = MidiEvent()
            events.add(midiEvent)
            midiEvent.deltaTime = deltaTime
            midiEvent.startTime = startTime

            /*
             * Each event begins with a 1 byte EventFlag.
             * If the event begins with 0xF0 or 0xF7, then it
             * is a sysex event.  If the event begins with
             * 0xFF, it is a MetaEvent.  Otherwise, it is
             * a MidiEvent.  MidiEvent flag's begin with
             * 0x8, 0x9 ... 0xE.  MidiEvents also "use
             * running status".  That is, if the eventFlag
             * is omitted, then use the last eventFlag.
             */
            if (nextByte < 0) {
                midiEvent.hasEventflag = true
                prevEvent = reader.ReadByte()
            }

            // The range checks compare signed values, which keep their order across 0x80 to 0xFF.
            // Example: status 0x93 is -109, inside [-112, -96) for note on, so channel = -109 -
            // (-112) = 3. If a track's first event has no status byte, prevEvent is still 0, no
            // branch matches and the unknown-event exception is thrown.
            if (prevEvent >= EventNoteOn && prevEvent < EventNoteOn + 0x10) {
                /* MIDI Event - Note On */
                midiEvent.eventFlag = EventNoteOn
                midiEvent.channel = (prevEvent - EventNoteOn).toByte()  //可使用通道 16个
                midiEvent.notenumber = reader.ReadByte()
                midiEvent.velocity = reader.ReadByte()
            } else if (prevEvent >= EventNoteOff && prevEvent < EventNoteOff + 0x10) {
                /* MIDI Event - Note Off */
                midiEvent.eventFlag = EventNoteOff
                midiEvent.channel = (prevEvent - EventNoteOff).toByte()
                midiEvent.notenumber = reader.ReadByte()
                midiEvent.velocity = reader.ReadByte()
            } else if (prevEvent >= EventKeyPressure && prevEvent < EventKeyPressure + 0x10) {
                /* MIDI Event - Key Pressure */
                midiEvent.eventFlag = EventKeyPressure
                midiEvent.channel = (prevEvent - EventKeyPressure).toByte()
                midiEvent.notenumber = reader.ReadByte()
                midiEvent.keyPressure = reader.ReadByte()
            } else if (prevEvent >= EventControlChange && prevEvent < EventControlChange + 0x10) {
                /* MIDI Event - Control Change */
                midiEvent.eventFlag = EventControlChange
                midiEvent.channel = (prevEvent - EventControlChange).toByte()
                midiEvent.controlNum = reader.ReadByte()
                midiEvent.controlValue = reader.ReadByte()
            } else if (prevEvent >= EventProgramChange && prevEvent < EventProgramChange + 0x10) {
                /* MIDI Event - Program Change */
                midiEvent.eventFlag = EventProgramChange
                midiEvent.channel = (prevEvent - EventProgramChange).toByte()
                midiEvent.instrument = reader.ReadByte()
            } else if (prevEvent >= EventChannelPressure &&
                    prevEvent < EventChannelPressure + 0x10) {
                /* MIDI Event - Channel Pressure */
                midiEvent.eventFlag = EventChannelPressure
                midiEvent.channel = (prevEvent - EventChannelPressure).toByte()
                midiEvent.chanPressure = reader.ReadByte()
            } else if (prevEvent >= EventPitchBend && prevEvent < EventPitchBend + 0x10) {
                /* MIDI Event - Pitch Bend */
                midiEvent.eventFlag = EventPitchBend
                midiEvent.channel = (prevEvent - EventPitchBend).toByte()
                midiEvent.pitchBend = reader.ReadShort().toShort()
            } else if (prevEvent == SysexEvent1) {
                /* Sysex Event */
                midiEvent.eventFlag = SysexEvent1
                midiEvent.metalength = reader.ReadVarlen()
                midiEvent.value = reader.ReadBytes(midiEvent.metalength)
            } else if (prevEvent == SysexEvent2) {
                /* Sysex Event */
                midiEvent.eventFlag = SysexEvent2
                midiEvent.metalength = reader.ReadVarlen()
                midiEvent.value = reader.ReadBytes(midiEvent.metalength)
            } else if (prevEvent == MetaEvent) {
                /* Meta Event */
                midiEvent.eventFlag = MetaEvent
                val metaevent = reader.ReadByte()
                midiEvent.metaevent = metaevent
                midiEvent.metalength = reader.ReadVarlen()
                midiEvent.value = reader.ReadBytes(midiEvent.metalength)

                // The denominator is stored as a power of two: a second byte of 3 gives 2^3 = 8,
                // so 6/8 time has numerator 6 and denominator 8.
                if (metaevent == MetaEventTimeSignature) {
                    if (midiEvent.metalength < 2) {
                        throw MidiFileException(
                                "Meta Event Time Signature len == ${midiEvent.metalength} != 4", reader.GetOffset())
                    }
                    midiEvent.numerator = midiEvent.value!![0]    //分子
                    midiEvent.denominator = Math.pow(2.0, midiEvent.value!![1].toDouble()).toInt().toByte()  //分母

                } else if (metaevent == MetaEventTempo) {
                    if (midiEvent.metalength != 3) {
                        throw MidiFileException("Meta Event Tempo len == ${midiEvent.metalength} != 3", reader.GetOffset())
                    }

                    // The three bytes, most significant first, form microseconds per quarter note:
                    // 07 A1 20 gives 500000, which parse turns into 120 beats per minute.
                    var n1 = (midiEvent.value!![0]).toInt() and 0xFF shl 16
                    var n2 = (midiEvent.value!![1]).toInt() and 0xFF shl 8
                    var n3 = (midiEvent.value!![2]).toInt() and 0xFF

                    midiEvent.tempo = n1 or n2 or n3  //paimin的微秒数
                    Logger.info("tempo", "${midiEvent.tempo}")
                } else if (metaevent == MetaEventEndOfTrack) {

                }
            } else {
                throw MidiFileException("Unknown event ${midiEvent.eventFlag}", reader.GetOffset() - 1)
            }
        }
        return events
    }

    /**
     * 按通道把一个轨道的音符拆成多个轨道
     */
    private fun splitChannels(track: MidiTrack, events: ArrayList<MidiEvent>, quarterRate: Float): ArrayList<MidiTrack> {
        val channelInstruments = IntArray(16)
        for (midiEvent in events) {
            val (_, _, _, _, eventFlag, channel, _, _, instrument) = midiEvent
            if (eventFlag == EventProgramChange) {
                channelInstruments[channel.toInt()] = instrument.toInt()
            }
        }
        val result = ArrayList<MidiTrack>()
        // Notes are grouped by channel in order of first appearance. A note joins the existing
        // track whose first note has its channel, and at most one can match, because a new track
        // is made only when none does. Example: channels 0, 1, 0 give two tracks, the first
        // holding both channel 0 notes.
        for (note in track.midiNoteList) {
            var foundChannel = false
            for (channelTrack in result) {
                if (note.channel == channelTrack.midiNoteList[0].channel) {
                    foundChannel = true
                    channelTrack.addNote(note)
                }
            }
            if (!foundChannel) {
                val channelTrack = MidiTrack(quarterRate)
                channelTrack.addNote(note)
                result.add(channelTrack)
            }
        }
        return result
    }

    /**
     * 如果一个单音符轨道在不同的频道出现，则认为此轨道为多频道轨道
     */
    fun hasMultipleChannels(track: MidiTrack): Boolean {
        // Compares every note's channel with the first note's, so the track must hold at least one
        // note.
        val ch = track.midiNoteList[0].channel
        for (mn in track.midiNoteList) {
            if (mn.channel != ch) {
                return true
            }
        }
        return false
    }

    /**
     * eventlist 转成midinote数据，再拆成一堆的小节集合
     *
     * @param rawData 源文件获取的原始字节数组
     * @param ticksPerQuarterByXml xml获取的基数/Tick
     * @param measureDataList 测量数据数组其中一个，因为调用此步骤前提相关需要小节智能化布局
     */
    fun parse(rawData: ByteArray, ticksPerQuarterByXml: Int, measureDataList: ArrayList<FinalMeasurePartData>,
              repeats: List<RepeatData>, addMeasureRepeats: Boolean): MidiParseData {

        // trackToMeasure reads mStartTime to log how long parsing took.
        mStartTime = System.currentTimeMillis()
        this.ticksPerQuarterByXml = ticksPerQuarterByXml

        //解析
        val reader = MidiFileReader(rawData)

        /** Read the MThd .
         *  MThd= 4Byte + 固定数据 6Byte =10Byte
         *  */
        if (reader.ReadAscii(4) != "MThd") {
            throw MidiFileException("Doesn't start with MThd", 0)
        }

        // The MThd length must be 6: format, track count and division, two bytes each.
        if (reader.ReadInt() != 6) {
            throw MidiFileException("Bad MThd header", 4)
        }

        trackMode = reader.ReadShort().toShort()

        /**
         *  文件包含的分样本数量
         */
        val ntracks = reader.ReadShort()

        /**
         * 每个四分音符的tick数
         */
        quarterNote = reader.ReadShort()
        // The division is done in floating point, so any fraction is kept: 480 MIDI ticks
        // against 24 XML ticks gives 20.0, and 480 against 100 gives 4.8.
        quarterRate = quarterNote.toFloat() / ticksPerQuarterByXml //midi tick 与 xml tick 的比值（浮点相除）
        /**
         * 读出所有theTracks的数据
         */
        allEvents = ArrayList<ArrayList<MidiEvent>>()

        // Only track 0's tempo list is kept, as the tempo of the whole piece.
        var tempoInfoList: ArrayList<Int>? = null
        // Tracks are read back to back from the same reader, and each readTrack leaves the offset
        // at the next chunk. Each raw list goes into allEvents and also becomes a MidiTrack in
        // trackList. trackList is appended to and not cleared, so a second parse on the same
        // instance adds its tracks after the first file's.
        for (track in 0 until ntracks) {
            allEvents!!.add(readTrack(reader))
            val mt = MidiTrack(allEvents!![track], quarterRate)
            if (track == 0) {
                tempoInfoList = mt.tempoList
            }
            trackList.add(mt)
        }

        // Example: a first tempo of 500000 gives 60000000 / 500000 = 120; a missing or
        // non-positive tempo falls back to 60.
        paiPerMin = if (tempoInfoList == null || tempoInfoList.isEmpty()) {
            60
        } else {
            val tempoValue = tempoInfoList[0]
            if (tempoValue <= 0) 60 else (60000000f / tempoValue).roundToInt()
        }

        for (mt in trackList) {
            mt.midiNoteList
        }

        //先直接转成小节，后面再处理重复部分
        val finalMeasureList = trackToMeasure(cloneTrackList(), measureDataList, quarterRate, repeats, false)
        // mergeRepeat is false, so the result is keyed by every XML measure index, repeated
        // measures included.
        return MidiParseData(finalMeasureList, quarterNote, paiPerMin)
    }

    /**
     * 取出开始时间和结束时间都落在给定音符范围内的midi音符，按开始时间排序
     *
     * @param clauseDataList 音符
     */
    fun trackToMeasureForPromote(clauseDataList: ArrayList<FinalNoteData>): ArrayList<MidiNote> {
        val list = ArrayList<MidiNote>()
        if (clauseDataList.isEmpty()) {
            return list
        }

        val firstMiddleNote = clauseDataList.first()
        val lastMiddleNote = clauseDataList.last()

        // The window is taken only from the first given note's start and the last given note's
        // end.
        val startTime = firstMiddleNote.startTimeByTotal
        val endTime = lastMiddleNote.endTimeByTotal

        for (mTrack in trackList) {
            for (note in mTrack.midiNoteList) {
                // Only MIDI notes lying wholly inside the window are kept; a note that begins
                // before it or ends after it is left out. These times are XML ticks once parse has
                // run, because trackList holds the same note objects that trackToMeasure
                // converted.
                if (note.startTimeByTotal < startTime || note.endTimeByTotal > endTime) {
                    continue
                }
                list.add(note)
            }
        }

        if (list.size > 1) {
            // Notes from all tracks are merged, so sorting gives one time-ordered list.
            list.sortBy { it.startTimeByTotal }
        }

        return list
    }

    /**
     *  多个轨道，根据小节进行合并,并且时间转化为tick
     *
     *  @param list 原始轨道
     *  @param vItemList 对应xml的所有小节，有重复
     *  @param quarterRate midi 时间基数 和 对应的几分音符 的 基数
     *  @param mergeRepeat 是否合并重复部分的小节,返回的数据是合并后的
     */
    private fun trackToMeasure(list: List<MidiTrack>, vItemList: ArrayList<FinalMeasurePartData>, quarterRate: Float, repeatList:List<RepeatData>, mergeRepeat: Boolean): SparseArray<MidiMeasureData> {
        // resultNoRepeat is keyed by XML measure index, and resultRepeat by a running count of
        // measures not marked isRepeat. Both hold the same MidiMeasureData objects, so later
        // changes to one show in the other.
        val resultNoRepeat = SparseArray<MidiMeasureData>()
        val resultRepeat = SparseArray<MidiMeasureData>()
        //重复范围内的数据，包括重复的，不包括跳转

        //不含跳转了，包括重复的，xml item index. measureData
        var index1 = 0
        // End time of the previous measure, 0 before the first; it is the offset that turns note
        // times into times local to the measure.
        var miniTime = 0

        vItemList.forEachIndexed { index, vItem ->
            val measureData = vItem.measureDataList[0]
            /** 当前小节开始的时间和结束时间*/
            val colStartTime = measureData.startTime
            val colEndTime = measureData.endTime

            val filterList = ArrayList<MidiNote>()
            for (mt in list.indices) {
                val trackList = list[mt].midiNoteList //midiNote item
                //如果是音符的时间在此小节内,为此小节所有
                val finalIterator = trackList.iterator()
                while (finalIterator.hasNext()) {
                    val note = finalIterator.next()
                    // Each note is converted from MIDI ticks to XML ticks only once, guarded by
                    // isTimeToTick, because the same note is visited for every measure until one
                    // claims it. Example: quarterRate 20 turns 960..1440 into 48..72 with duration
                    // 24. A note that rounds to zero length gets end = start + 1.
                    if (!note.isTimeToTick) {
                        //微秒转tick
                        var st: Int = (note.starttime / quarterRate).roundToInt()
                        var end: Int = (note.endTime / quarterRate).roundToInt()
                        end = if (end == st) st + 1 else end
                        note.starttime = st
                        note.startTimeByTotal = st
                        note.endTime = end  //音符结束时间
                        note.endTimeByTotal = end  //音符结束时间
                        note.duration = end - st
                        note.isTimeToTick = true
                    }
                    // staveFlag numbers the tracks from 1 in list order.
                    note.staveFlag = mt + 1
                    // A note belongs to the measure its start falls in, [start, end). Its end is
                    // not checked, so the note may run past the measure.
                    if (colStartTime <= note.starttime && colEndTime > note.starttime) {
                        /**小节时间呢，都是连续的，不是重复后，时间一直累计着小节*/
                        //先转成小节的本地时间，时间调整为 减去当前小节的开始时间，然后用VexFlow绘制
                        note.starttime -= miniTime
                        // Times are shifted by miniTime, the previous measure's end, which equals
                        // this measure's start only when the measures follow each other without
                        // gaps.
                        note.endTime -= miniTime

                        filterList.add(note)
                        //音符因为在给定小节内的所有音符操作
                        finalIterator.remove()
                    }
                }
            }

            //按xml小节索引保存全部小节
            val midiMeasureData = MidiMeasureData(filterList, miniTime, colEndTime)
            // The measure's span is stored from miniTime to its own end.
            resultNoRepeat.put(index, midiMeasureData)
            //拿到正常绘制的小节
            if (!measureData.isRepeat){
                // Measures marked isRepeat are left out of resultRepeat, whose keys stay
                // contiguous from 0.
                resultRepeat.put(index1, midiMeasureData)
                index1++
            }

            // The next measure's offset is this measure's end.
            miniTime = colEndTime
        }

        val useTime = System.currentTimeMillis() - mStartTime
        Logger.info("DURATION1", "$useTime")

        /** 不合并重复部分，直接返回全部小节*/
        if (!mergeRepeat){
            // With mergeRepeat false, the loop below never runs and note times stay local to their
            // measures.
            return resultNoRepeat
        }


        //先转成小节的本地时间，因为绘制
        //处理重复的数据
        val repeatArraySize  = resultRepeat.size()
        // Lays the kept measures end to end from time 0, keeping each one's length, and rebuilds
        // each note's total times from its local times. Example: two kept measures of 96 ticks
        // start at 0 and 96, so a note at local time 24 in the second gets startTimeByTotal 120.
        var totalTime = 0
        for (i in 0 until repeatArraySize){

            val repeatMeasure = resultRepeat.get(i)
            val storeStartTime = repeatMeasure.startTime
            val storeEndTime = repeatMeasure.endTime

            repeatMeasure.startTime = totalTime
            repeatMeasure.endTime = totalTime + (storeEndTime - storeStartTime)

            repeatMeasure.midiMeasureList.forEach {
                it.startTimeByTotal = repeatMeasure.startTime + it.starttime
                it.endTimeByTotal = repeatMeasure.startTime + it.endTime
            }

            totalTime = repeatMeasure.endTime
        }

        return resultRepeat
    }

    /**
     * 对于控制音量事件，只保留最后一次改变时机事件
     */
    private fun updateControlChangeEvent(muLs: ArrayList<MidiEvent>, midiEvent: MidiEvent) {
        // Matches on channel and controller number. The first kept event for that controller takes
        // the newer value in controlValueTemp and the new event is not added, so the output holds
        // one event per controller with the last value set before the range. Example: volume 100
        // and then 80 on channel 0 before startTime yield one event that writes 80.
        for (muEvent in muLs) {
            if (muEvent.eventFlag == midiEvent.eventFlag && muEvent.channel == midiEvent.channel && muEvent.controlNum == midiEvent.controlNum) {
                //相同类型事件，进行替换
                muEvent.controlValueTemp = midiEvent.controlValue
                return
            }
        }
        muLs.add(midiEvent)
    }

    /**
     * Writes the MThd header and then one MTrk chunk per list. deltaTimeByTemp chooses the
     * deltaTimeTemp and controlValueTemp fields filled by getNeedEventsByTime instead of the
     * values read from the file. The stream is closed at the end.
     */
    private fun writeEvents(file: FileOutputStream, list: ArrayList<ArrayList<MidiEvent>>?, trackMode: Int, quarterNote: Int, deltaTimeByTemp: Boolean) {
        val buffer = ByteArray(16384)

        file.write("MThd".toByteArray(StandardCharsets.US_ASCII), 0, 4)
        intToBytes(6, buffer, 0)
        file.write(buffer, 0, 4)
        // The format word is written high byte first. The track count's high byte is always
        // written as 0, so only the low 8 bits of the list size are kept.
        buffer[0] = (trackMode shr 8).toByte()
        buffer[1] = (trackMode and 0xFF).toByte()
        file.write(buffer, 0, 2)
        buffer[0] = (0)
        buffer[1] = (list!!.size).toByte()
        file.write(buffer, 0, 2)
        // The division is the ticks per quarter read from the source, so the delta times keep
        // their meaning.
        buffer[0] = (quarterNote shr 8).toByte()
        buffer[1] = (quarterNote and 0xFF).toByte()
        file.write(buffer, 0, 2)

        for (muLs in list) {
            //write one track
            file.write("MTrk".toByteArray(StandardCharsets.US_ASCII), 0, 4)
            // The length has to be known before the events are written, so getTrackLen computes it
            // with the same delta choice.
            val lenTrack = getTrackLen(muLs, deltaTimeByTemp)

            intToBytes(lenTrack, buffer, 0)
            file.write(buffer, 0, 4)

            for (midiEvent in muLs) {
                var pos = varLenToBytes(if (deltaTimeByTemp) midiEvent.deltaTimeTemp else midiEvent.deltaTime, buffer, 0)
                file.write(buffer, 0, pos)

                /*
                 * Check the type of event.
                 * For Sysex and Meta events, use the eventFlag byte as-is.
                 * For MidiEvents, add the channel number.
                 */
                if (midiEvent.eventFlag == SysexEvent1 ||
                        midiEvent.eventFlag == SysexEvent2 ||
                        midiEvent.eventFlag == MetaEvent) {
                    buffer[0] = midiEvent.eventFlag
                } else {
                    // Channel messages carry the channel in the low nibble: note on (0x90) on
                    // channel 3 is written as 0x93.
                    buffer[0] = (midiEvent.eventFlag + midiEvent.channel).toByte()
                }
                // A status byte is written for every event, matching the one byte per event that
                // getTrackLen adds.
                file.write(buffer, 0, 1)

                if (midiEvent.eventFlag == EventNoteOff) {
                    buffer[0] = midiEvent.notenumber
                    buffer[1] = midiEvent.velocity
                    file.write(buffer, 0, 2)
                    continue
                }
                if (midiEvent.eventFlag === EventNoteOn) {
                    buffer[0] = midiEvent.notenumber
                    buffer[1] = midiEvent.velocity
                    file.write(buffer, 0, 2)
                    continue
                }
                if (midiEvent.eventFlag === EventKeyPressure) {
                    buffer[0] = midiEvent.notenumber
                    buffer[1] = midiEvent.keyPressure
                    file.write(buffer, 0, 2)
                    continue
                }
                if (midiEvent.eventFlag === EventControlChange) {
                    buffer[0] = midiEvent.controlNum
                    // Controller values merged by updateControlChangeEvent are written only when
                    // the temp values are chosen.
                    buffer[1] = if (deltaTimeByTemp) midiEvent.controlValueTemp else midiEvent.controlValue
                    file.write(buffer, 0, 2)
                    continue
                }
                if (midiEvent.eventFlag === EventProgramChange) {
                    buffer[0] = midiEvent.instrument
                    file.write(buffer, 0, 1)
                    continue
                }
                if (midiEvent.eventFlag === EventChannelPressure) {
                    buffer[0] = midiEvent.chanPressure
                    file.write(buffer, 0, 1)
                    continue
                }
                if (midiEvent.eventFlag === EventPitchBend) {
                    // Pitch bend is written as the short's high byte followed by its low byte.
                    buffer[0] = (midiEvent.pitchBend.toInt() shr 8).toByte()
                    buffer[1] = (midiEvent.pitchBend.toInt() and 0xFF).toByte()
                    file.write(buffer, 0, 2)
                    continue
                }
                if (midiEvent.eventFlag === SysexEvent1) {
                    // Sysex: the variable-length size and then the data, assembled in the buffer
                    // and written in one call, with no type byte.
                    pos = varLenToBytes(midiEvent.metalength, buffer, 0)
                    arrayCopy(midiEvent.value!!, 0, buffer, pos, midiEvent.value!!.size)
                    file.write(buffer, 0, pos + midiEvent.value!!.size)
                    continue
                }

                if (midiEvent.eventFlag === SysexEvent2) {
                    pos = varLenToBytes(midiEvent.metalength, buffer, 0)
                    arrayCopy(midiEvent.value!!, 0, buffer, pos, midiEvent.value!!.size)
                    file.write(buffer, 0, pos + midiEvent.value!!.size)
                    continue
                }
                // Tempo events are rebuilt from the tempo field instead of the stored bytes, so
                // the event made by createTempoEvent, which has no value array, can still be
                // written.
                if (midiEvent.eventFlag === MetaEvent && midiEvent.metaevent === MetaEventTempo) {
                    buffer[0] = midiEvent.metaevent
                    buffer[1] = 3
                    buffer[2] = (midiEvent.tempo shr 16 and 0xFF).toByte()
                    buffer[3] = (midiEvent.tempo shr 8 and 0xFF).toByte()
                    buffer[4] = (midiEvent.tempo and 0xFF).toByte()
                    file.write(buffer, 0, 5)
                    continue
                }

                // Other meta events: the type byte, a variable-length size starting at offset 1,
                // then the stored bytes.
                if (midiEvent.eventFlag === MetaEvent) {
                    buffer[0] = midiEvent.metaevent
                    pos = varLenToBytes(midiEvent.metalength, buffer, 1)
                    arrayCopy(midiEvent.value!!, 0, buffer, pos + 1, midiEvent.value!!.size)
                    file.write(buffer, 0, pos + 1 + midiEvent.value!!.size)
                }
            }

        }
        // Because the stream is closed here, callers only close it themselves when writeEvents
        // throws.
        file.close()
    }

    /**
     * 写事件
     * @param handMode 待取出的项范围
     */
    fun writeNewMidi(handMode: HandMode = HandMode.BOTH, startTime: Int = 0, endTime: Int = 0, changeTime: Boolean): String? {
        // Uses the app's external files directory when external storage is mounted, and internal
        // storage otherwise.
        val rootPath = if ("mounted" == Environment.getExternalStorageState()) {
            AppUtil.applicationContext.getExternalFilesDir(null)?.absolutePath
        } else {
            AppUtil.applicationContext.filesDir.absolutePath
        }
        val path = "$rootPath/temp"
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The file name is fixed, so each call deletes and replaces the previous output.
        val newPath = "$path/tempMidi.mid"
        val file1 = File(newPath)
        if (file1.exists()) {
            file1.delete()
        }
        // The file is created before the events are chosen, so a null result leaves an empty file
        // on disk.
        val fileOutputStream = FileOutputStream(file1)

        // changeTime should be true when a time range is given, because only getNeedEventsByTime
        // fills the temp fields written in that mode.
        val needMidiEvents = getNeedEvents(handMode, startTime, endTime)
        if (needMidiEvents == null || needMidiEvents.isEmpty()) {
            fileOutputStream.close()
            return null
        }

        try {
            writeEvents(fileOutputStream, needMidiEvents, trackMode.toInt(), quarterNote, changeTime)
        } catch (e: Exception) {
            Logger.info("midifile", "写midi文件失败")
            fileOutputStream.close()
            return null
        }

        return file1.absolutePath
    }

    // midi  tag
    companion object {
        //MidiEvent 标记定义
        const val EventPitchBend = 0xE0.toByte()         // 弯音
        /**
         * A channel status holds the message type in its high nibble and the channel in its low
         * nibble, so each of these constants starts a range of 16 values.
         */
        const val EventChannelPressure = 0xD0.toByte()   // 通道压力事件
        const val EventProgramChange = 0xC0.toByte()     //程序更改事件,演奏乐器音色
        const val EventControlChange = 0xB0.toByte()     //控制更改事件,声音大小
        const val EventKeyPressure = 0xA0.toByte()       //密键压力
        const val EventNoteOn = 0x90.toByte()            //音符按下 ,/音符发声 0X9
        const val EventNoteOff = 0x80.toByte()           //音符松开

        /**
         * The sysex starts and the meta marker are written as they are, with no channel added.
         */
        const val SysexEvent1 = 0xF0.toByte()
        const val SysexEvent2 = 0xF7.toByte()
        const val MetaEvent = 0xFF.toByte()

        //Metaevent : 0-7F, else add 100
        const val MetaEventSequence = 0x100.toByte()
        const val MetaEventText = 0x101.toByte()
        const val MetaEventCopyright = 0x102.toByte()           //版权信息
        const val MetaEventSequenceName = 0x103.toByte()        //音乐序列
        const val MetaEventInstrument = 0x104.toByte()         //演奏乐器
        const val MetaEventLyric = 0x105.toByte()               //歌词
        const val MetaEventMarker = 0x106.toByte()
        /**
         * Standard meta types for end of track, tempo, SMPTE offset, time signature and key
         * signature; readTrack decodes only the tempo and time signature.
         */
        const val MetaEventEndOfTrack = 0x2F.toByte()
        const val MetaEventTempo = 0x51.toByte()
        const val MetaEventSMPTEOffset = 0x54.toByte()
        const val MetaEventTimeSignature = 0x58.toByte()
        const val MetaEventKeySignature = 0x59.toByte()
    }
}
