/*
 * Reads a MIDI byte array forward from one private offset. Each read first calls checkRead to make
 * sure enough bytes remain, then advances the offset; Peek is the only read that leaves the offset
 * where it is.
 */
package com.jalroria.app.music.score.data.midi

/**
 * 按字节读取midi文件：多字节数值都是big-endian，读过文件末尾时抛出MidiFileException
 */
class MidiFileReader(private val data: ByteArray) {

    private var parseOffset = 0

    private fun checkRead(amount: Int) {
        // A negative amount also throws, so a bad length read from the file cannot move the offset
        // backwards.
        if (amount < 0 || parseOffset + amount > data.size) {
            throw MidiFileException("File is truncated", parseOffset)
        }
    }

    /** 读下一个字节但不前进 */
    fun Peek(): Byte {
        checkRead(1)
        return data[parseOffset]
    }

    fun ReadByte(): Byte {
        checkRead(1)
        return data[parseOffset++]
    }

    fun ReadBytes(amount: Int): ByteArray {
        checkRead(amount)
        val result = data.copyOfRange(parseOffset, parseOffset + amount)
        parseOffset += amount
        return result
    }

    /** 2字节无符号数 */
    fun ReadShort(): Int {
        checkRead(2)
        // Example: bytes 01 E0 give 0x01E0 = 480; masking each byte with 0xFF stops a signed byte
        // from turning the result negative.
        val x = (data[parseOffset].toInt() and 0xFF shl 8) or (data[parseOffset + 1].toInt() and 0xFF)
        parseOffset += 2
        return x
    }

    /** 4字节整数 */
    fun ReadInt(): Int {
        checkRead(4)
        var x = 0
        for (i in 0 until 4) {
            // Example: bytes 00 00 00 06 give 6; a first byte of 0x80 or more gives a negative
            // Int.
            x = (x shl 8) or (data[parseOffset + i].toInt() and 0xFF)
        }
        parseOffset += 4
        return x
    }

    fun ReadAscii(len: Int): String {
        checkRead(len)
        val s = String(data, parseOffset, len, Charsets.US_ASCII)
        parseOffset += len
        return s
    }

    /** 变长数值：每字节低7位有效，最高位为1表示后面还有字节，最多4个字节 */
    fun ReadVarlen(): Int {
        var result = 0
        for (i in 0 until 4) {
            val b = ReadByte().toInt()
            // Example: bytes 81 48 give (1 shl 7) or 0x48 = 200; after four bytes the loop stops
            // even if the top bit is still set.
            result = (result shl 7) or (b and 0x7F)
            if (b and 0x80 == 0) {
                break
            }
        }
        return result
    }

    fun GetOffset(): Int {
        return parseOffset
    }
}
