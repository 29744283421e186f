/*
 * Compares two elements by FinalNoteData start time, earlier first; each element must be
 * FinalNoteData or the cast throws.
 */
package com.jalroria.app.music.score

import com.jalroria.app.music.score.musicscore.data.FinalNoteData

class FinalNoteStartTimeComparatorC<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return compareValues((t1 as FinalNoteData).startTime,
                (t2 as FinalNoteData).startTime)
    }

}
