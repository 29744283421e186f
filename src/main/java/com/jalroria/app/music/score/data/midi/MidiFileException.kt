package com.jalroria.app.music.score.data.midi

/**
 * 解析midi文件出错，offset是出错时的字节位置
 */
class MidiFileException(message: String, val offset: Int) : Exception("$message at offset $offset")
