package com.jalroria.app.common.bean.ugc

import android.os.Parcel
import android.os.Parcelable
import com.jalroria.app.common.share.ShareInfoBean

/**
 * One item of a home module or of the UGC feed (index/ugc): where it leads, its picture and size,
 * and for a show its author, video addresses, counts and whether the user starred it.
 * Parcelable, as the feed is handed to the show screen in an Intent.
 */
data class ModuleItemDataBean(
    val id: Int? = null,
    val targetUrl: String? = null,
    val pictureUrl: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val popText: String? = null,
    val nickName: String? = null,
    val avatarUrl: String? = null,
    val viewCount: Int? = null,
    var isStar: Boolean? = null,
    val contentUrls: Array<String>? = null,
    var starCount: Int? = null,
    val reviewCount: Int? = null,
    val shareInfo: ShareInfoBean? = null,
    val coverUrl: String? = null,
    val playCount: Int? = null,
    val userId: Int? = null
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?,
        parcel.createStringArray(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readParcelable(ShareInfoBean::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(targetUrl)
        parcel.writeString(pictureUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(popText)
        parcel.writeString(nickName)
        parcel.writeString(avatarUrl)
        parcel.writeValue(viewCount)
        parcel.writeValue(isStar)
        parcel.writeStringArray(contentUrls)
        parcel.writeValue(starCount)
        parcel.writeValue(reviewCount)
        parcel.writeParcelable(shareInfo, flags)
        parcel.writeString(coverUrl)
        parcel.writeValue(playCount)
        parcel.writeValue(userId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ModuleItemDataBean> {
        override fun createFromParcel(parcel: Parcel): ModuleItemDataBean = ModuleItemDataBean(parcel)

        override fun newArray(size: Int): Array<ModuleItemDataBean?> = arrayOfNulls(size)
    }
}
