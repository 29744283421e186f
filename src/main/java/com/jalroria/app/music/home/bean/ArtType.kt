package com.jalroria.app.music.home.bean

import java.io.Serializable

data class ArtType(
    val id: Int,
    val artName: String,
    val logoUrl: String?
) : Serializable {
    companion object {

        const val NAME_PIANO = "钢琴"
        const val TYPE_PIANO = 1

        /**
         * The default is piano, with id TYPE_PIANO and an empty logo.
         * Java sees it as default_(), default being a Java keyword.
         */
        @JvmName("default_")
        fun default(): ArtType {
            return ArtType(TYPE_PIANO, NAME_PIANO, "")
        }

        const val TYPE_VALID = -1
        /**
         * This keeps the piano name but uses id -1, so it differs from default() only by id.
         */
        fun valid(): ArtType {
            return ArtType(TYPE_VALID, NAME_PIANO, "")
        }
    }
}
