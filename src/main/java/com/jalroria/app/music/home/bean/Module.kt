package com.jalroria.app.music.home.bean

/**
 * Every field is nullable, so readers must handle missing ids and contents.
 */
data class Module(
    val id :Int?,
    val moduleId :Int?,
    val moduleDesc :String?,
    val quantityLimit :Int?,
    val showType :Int?,
    val contents :List<Content>?
)
