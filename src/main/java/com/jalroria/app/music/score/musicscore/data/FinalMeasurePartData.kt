/*
 * Holds a part's measures in order; its clone shares the original's measure list instead of
 * copying it.
 */
package com.jalroria.app.music.score.musicscore.data

data class FinalMeasurePartData (
    var measureDataList:ArrayList<FinalMeasureData> = ArrayList()
):Cloneable{
    public override fun clone(): FinalMeasurePartData {
        return FinalMeasurePartData(measureDataList)
    }
}
