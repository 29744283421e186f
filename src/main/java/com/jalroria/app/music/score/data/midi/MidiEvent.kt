/*
 * Holds one parsed MIDI track event. MidiFile.readTrack fills only the fields that the event's
 * type uses and leaves the rest at zero. MidiTrack then reads eventFlag, channel, notenumber,
 * velocity and tempo to build notes and the tempo list.
 */
package com.jalroria.app.music.score.data.midi

/**
 * midi文件里的一个事件（音符、控制、音色、sysex或meta事件），时间单位为midi tick
 */
data class MidiEvent(
    var deltaTime: Int = 0,            // 距上一事件的tick数
    var deltaTimeTemp: Int = 0,        // 截取片段写新文件时用的deltaTime
    var startTime: Int = 0,            // 从轨道开始的tick数
    var hasEventflag: Boolean = false, // 是否带状态字节（否则沿用上一个）
    var eventFlag: Byte = 0,           // 事件类型（高4位）
    var channel: Byte = 0,             // 通道 0-15
    var notenumber: Byte = 0,          // 音高
    var velocity: Byte = 0,            // 力度
    var instrument: Byte = 0,          // 音色
    var keyPressure: Byte = 0,
    var chanPressure: Byte = 0,
    var controlNum: Byte = 0,
    var controlValue: Byte = 0,
    var controlValueTemp: Byte = 0,    // 截取片段时保留的最后一次控制值
    var pitchBend: Short = 0,
    var numerator: Byte = 0,           // 拍号分子
    var denominator: Byte = 0,         // 拍号分母
    var tempo: Int = 0,                // 每个四分音符的微秒数
    var metaevent: Byte = 0,
    var metalength: Int = 0,
    var value: ByteArray? = null,
    var startTimeByXml: Int = 0        // 换算成xml tick的开始时间
) {
    /**
     * Status constants are signed Bytes, so values of 0x80 and above are negative; compare them
     * with Byte fields such as eventFlag, not with Int literals.
     */
    companion object {
        // 状态字节（通道事件为高4位）
        const val EventNoteOff = 0x80.toByte()
        const val EventNoteOn = 0x90.toByte()
        const val SysexEvent1 = 0xF0.toByte()
        const val SysexEvent2 = 0xF7.toByte()
        const val MetaEvent = 0xFF.toByte()
        const val MetaEventTempo = 0x51.toByte()
    }
}
