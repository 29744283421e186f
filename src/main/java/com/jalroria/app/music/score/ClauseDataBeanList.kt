/*
 * Wraps a mutable list of ClauseBean entries in one data object.
 */
package com.jalroria.app.music.score

data class ClauseDataBeanList(val dataList: ArrayList<ClauseBean>)
