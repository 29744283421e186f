/*
 * Ascending-by-startTime ordering of FinalNoteData via compareValues; no other field breaks ties
 * between equal start times.
 */
package com.jalroria.app.music.score.practice

import com.jalroria.app.music.score.musicscore.data.FinalNoteData

class NoteStartTimeComparator8 : Comparator<FinalNoteData> {
    override fun compare(p0: FinalNoteData, p1: FinalNoteData): Int {
        return compareValues(p0.startTime, p1.startTime)
    }

}
