/*
 * Orders elements by their FinalNoteData start time, earliest first; an element that is not
 * FinalNoteData makes the cast throw.
 */
package com.jalroria.app.music.score

import com.jalroria.app.music.score.musicscore.data.FinalNoteData

class FinalNoteStartTimeComparatorA<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return compareValues((t1 as FinalNoteData).startTime,
                (t2 as FinalNoteData).startTime)
    }

}
