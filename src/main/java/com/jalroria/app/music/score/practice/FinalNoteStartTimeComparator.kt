/*
 * Orders notes by ascending startTimeByTotal. Although T may be nullable, !! makes a null element
 * throw NullPointerException.
 */
package com.jalroria.app.music.score.practice

import com.jalroria.app.music.score.musicscore.data.FinalNoteData

class FinalNoteStartTimeComparator<T : FinalNoteData?> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val startTime1 = o1!!.startTimeByTotal
        val startTime2 = o2!!.startTimeByTotal
        return compareValues(startTime1, startTime2)
    }
}
