/*
 * Pairs an origin note with the user's note, which may be null.
 */
package com.jalroria.app.music.score.data.bean

data class CompareInfo(var origin: OriginInfo,var  user: OriginInfo?) : ScoreBaseBean
