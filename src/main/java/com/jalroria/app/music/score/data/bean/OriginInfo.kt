/*
 * Holds a note's start value and its pitch text, which may be null.
 */
package com.jalroria.app.music.score.data.bean

data class OriginInfo(var start: Float,
                      var pitch: String?) : ScoreBaseBean
