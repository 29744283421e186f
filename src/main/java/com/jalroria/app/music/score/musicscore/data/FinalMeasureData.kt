/*
 * Holds one laid-out measure of a part: its start/end coordinates, time span, notes, hosting view,
 * page, staff height and line-break flags. Cloning copies the layout fields and gives the copy its
 * own list of cloned notes.
 */
package com.jalroria.app.music.score.musicscore.data

import android.widget.FrameLayout

data class FinalMeasureData(
    var coordinator: Coordinator,
    var noteDataList:ArrayList<FinalNoteData> = ArrayList(),
    var startTime:Int = 0,
    var endTime:Int = 0,
    var view:FrameLayout? = null,
    var pageIndex:Int = 0,
    var staffHeight:Float = 0F,
    var landCoordinator:Coordinator? = null,
    var isRepeat:Boolean = false,
    var measureIndex:Int = 0,
    var beats: Int = 0,
    var isNewLine: Boolean = false,
    var isLineEnd: Boolean=true


):Cloneable{

    // Deep-copies the notes; timing, view, landscape coordinator and repeat flag are reset
    public override fun clone(): FinalMeasureData {
        val list = ArrayList<FinalNoteData>()
        noteDataList.forEach {
            list.add(it.clone())
        }
        // The same Coordinator instance is passed through, so the copy and the original share one
        // set of bounds, and moving either moves both.
        return FinalMeasureData(
            coordinator,
            list,
            0,
            0,
            pageIndex = pageIndex,
            staffHeight = staffHeight,
            measureIndex = measureIndex,
            beats = beats,
            isNewLine = isNewLine,
            isLineEnd = isLineEnd
        )
    }
}
