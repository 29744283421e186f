/*
 * Bundles parsed measures, kept in an int-keyed SparseArray, with the ticks-per-quarter and tempo
 * values.
 */
package com.jalroria.app.music.score.musicscore.midi

import android.util.SparseArray

data class MidiParseData(
    val midiMeasureDataSparseArray: SparseArray<MidiMeasureData>,
    val midiTicksPerQuarter: Int,
    val paiPerMinute: Int
)
