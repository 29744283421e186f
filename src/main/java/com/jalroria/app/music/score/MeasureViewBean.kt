/*
 * Holds one measure's FrameLayout together with its status, optional vertical and horizontal view
 * info, and beat count; the status starts as NORMAL.
 */
package com.jalroria.app.music.score

import android.widget.FrameLayout

data class MeasureViewBean(
        var view: FrameLayout,
        var measureStatus: MeasureViewStatus = MeasureViewStatus.NORMAL,
        var verMeasureViewInfo: MeasureViewInfo? = null,
        var horMeasureViewInfo: MeasureViewInfo? = null,
        var beats: Int = 0        //小节节拍
) {

    enum class MeasureViewStatus {
        NORMAL, START, PASS, NOPASS
    }
}
