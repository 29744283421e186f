/*
 * Holds one scoring result as a data class that is also Java Serializable.
 */
package com.jalroria.app.music.score.data.bean

import java.io.Serializable

/**
 * Every field has a default, so an empty instance can be built; scoreType starts at 0.
 */
data class AiResultBean(var errorData:java.util.ArrayList<MutableMap<String, Any?>> = arrayListOf(),
                        var recordTime: String? = null,
                        var recordFile: String? = null,
                        var calculateItem: MutableMap<String, Any>? = null,
                        var scoreType: Int = 0) : ScoreBaseBean, Serializable
