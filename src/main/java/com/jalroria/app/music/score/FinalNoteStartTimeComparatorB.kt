/*
 * Sorts elements by FinalNoteData start time in ascending order; the cast throws for any element
 * of another type.
 */
package com.jalroria.app.music.score

import com.jalroria.app.music.score.musicscore.data.FinalNoteData

class FinalNoteStartTimeComparatorB<T> : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return compareValues((t1 as FinalNoteData).startTime,
                (t2 as FinalNoteData).startTime)
    }

}
