/*
 * Orders FinalNoteData items by ascending start time for sorting; any other element type fails its
 * cast with a ClassCastException.
 */
package com.jalroria.app.music.score.musicscore;

import com.jalroria.app.music.score.musicscore.data.FinalNoteData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class NoteStartTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        FinalNoteData left = (FinalNoteData) t1;
        FinalNoteData right = (FinalNoteData) t2;
        return ComparisonsKt.compareValues(left.getStartTime(), right.getStartTime());
    }
}
