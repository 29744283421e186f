/*
 * Pairs an octave number with a step value to identify a pitch.
 */
package com.jalroria.app.music.score.musicscore.data

data class FinalPitchData (var octave:Int,var step: Int){//所在八度

}
