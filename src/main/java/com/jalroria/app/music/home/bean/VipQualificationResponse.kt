package com.jalroria.app.music.home.bean

/**
 *  VIP 身份权益
 */
data class VipQualificationResponse(val acquirable: Boolean,
 val tip: String,
 val subTip: String)
