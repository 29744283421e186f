/*
 * Groups one measure's notes with that measure's start and end times.
 */
package com.jalroria.app.music.score.data.midi

import java.util.ArrayList

data class MidiMeasureData(
    val midiMeasureList: ArrayList<MidiNote>,
    var startTime: Int = 0,
    var endTime: Int = 0
)
