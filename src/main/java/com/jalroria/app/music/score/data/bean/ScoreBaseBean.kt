package com.jalroria.app.music.score.data.bean

/**
 * AI练习结果各个数据对象的共同类型
 */
interface ScoreBaseBean
