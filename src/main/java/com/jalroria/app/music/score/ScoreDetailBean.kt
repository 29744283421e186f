/*
 * Passes one score's details between screens as a Parcelable. writeToParcel writes every field in
 * declaration order, and CREATOR.createFromParcel reads them back in that same order to rebuild an
 * equal object.
 */
package com.jalroria.app.music.score

import android.os.Parcel
import android.os.Parcelable

/**
 * 曲谱详情：曲谱图片、曲谱资源包（scoreResource，校验用scoreResourceMd5，解压用wit）、收藏和示范视频状态；
 * 作为Parcelable在练习页面之间传递
 */
data class ScoreDetailBean(
    val id: Int,
    val musicScoreTitle: String,
    val scoreResource: String? = null,
    val scoreResourceMd5: String? = null,
    val wit: String? = null,
    val musicScorePictures: Array<String>? = null,
    val isFavorited: Boolean = false,
    val isDemoVideo: Boolean = false,
    val aiPracticePayUrl: String? = null,
    val bookId: Int = 0,
    val latestPracticeType: Int = -1
) : Parcelable {

    /**
     * This write order must match the read order in createFromParcel exactly; adding, removing or
     * moving a field on one side only shifts every later value on the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(musicScoreTitle)
        dest.writeString(scoreResource)
        dest.writeString(scoreResourceMd5)
        dest.writeString(wit)
        dest.writeStringArray(musicScorePictures)
        // Booleans are written as ints, 1 for true and 0 for false; the reader treats only 1 as
        // true.
        dest.writeInt(if (isFavorited) 1 else 0)
        dest.writeInt(if (isDemoVideo) 1 else 0)
        dest.writeString(aiPracticePayUrl)
        dest.writeInt(bookId)
        dest.writeInt(latestPracticeType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ScoreDetailBean> {
        /**
         * A null title comes back as an empty string because musicScoreTitle is non-null, while a
         * null picture array comes back as null from createStringArray.
         */
        override fun createFromParcel(source: Parcel): ScoreDetailBean = ScoreDetailBean(
            source.readInt(),
            source.readString() ?: "",
            source.readString(),
            source.readString(),
            source.readString(),
            source.createStringArray(),
            source.readInt() == 1,
            source.readInt() == 1,
            source.readString(),
            source.readInt(),
            source.readInt()
        )

        override fun newArray(size: Int): Array<ScoreDetailBean?> = arrayOfNulls(size)
    }
}
