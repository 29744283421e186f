/*
 * Share payload with final fields (ids, channel list, text, link and image or media URLs) that can
 * travel through a Parcel. writeToParcel and the Parcel constructor read and write by position,
 * and the nested creator calls that constructor. equals and hashCode compare arrays by content,
 * but getters return the arrays as they are, so their elements can still change.
 */
package com.jalroria.app.common.share;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;

public final class ShareInfoBean implements Parcelable {
    @NonNull
    public static final ParcelCreator CREATOR = new ParcelCreator();
    @Nullable
    public final Integer id;
    @Nullable
    public final int[] channels;
    @Nullable
    public final Integer type;
    @Nullable
    public final Integer contentId;
    @Nullable
    public final Integer contentType;
    @Nullable
    public final String title;
    @Nullable
    public final String content;
    @Nullable
    public final String thumbImageUrl;
    @Nullable
    public final String linkUrl;
    @Nullable
    public final String[] imageArray;
    @Nullable
    public final String imageUrl;
    @Nullable
    public final String mediaUrl;

    /**
     * Every field may be null, and nothing is validated or copied.
     */
    public ShareInfoBean(@Nullable Integer id, @Nullable int[] channels, @Nullable Integer type, @Nullable Integer contentId, @Nullable Integer contentType, @Nullable String title, @Nullable String content, @Nullable String thumbImageUrl, @Nullable String linkUrl, @Nullable String[] imageArray, @Nullable String imageUrl, @Nullable String mediaUrl) {
        this.id = id;
        this.channels = channels;
        this.type = type;
        this.contentId = contentId;
        this.contentType = contentType;
        this.title = title;
        this.content = content;
        this.thumbImageUrl = thumbImageUrl;
        this.linkUrl = linkUrl;
        this.imageArray = imageArray;
        this.imageUrl = imageUrl;
        this.mediaUrl = mediaUrl;
    }

    /**
     * Returns the stored array itself, so changes the caller makes are seen by this bean.
     */
    @Nullable
    public final int[] getChannels() {
        return this.channels;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    @Nullable
    public final String[] getImageArray() {
        return this.imageArray;
    }

    @Nullable
    public final String getLinkUrl() {
        return this.linkUrl;
    }

    @Nullable
    public final String getThumbImageUrl() {
        return this.thumbImageUrl;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final Integer getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // The write order is the read order of the Parcel constructor. Adding or moving a field
        // needs the same change in both places.
        parcel.writeValue(this.id);
        parcel.writeIntArray(this.channels);
        // writeValue tags each Integer, so a null is written as null and read back as null.
        parcel.writeValue(this.type);
        parcel.writeValue(this.contentId);
        parcel.writeValue(this.contentType);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.thumbImageUrl);
        parcel.writeString(this.linkUrl);
        // writeStringArray with createStringArray, like the int array pair, keeps a null array as
        // null.
        parcel.writeStringArray(this.imageArray);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.mediaUrl);
    }


    public ShareInfoBean(@NotNull Parcel parcel) {
        // Java evaluates these arguments left to right, matching the write order: one Integer, the
        // int array, three Integers, four strings, the string array, then two strings.
        this(readInteger(parcel), parcel.createIntArray(), readInteger(parcel), readInteger(parcel), readInteger(parcel), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.createStringArray(), parcel.readString(), parcel.readString());
    }

    // 读取的值不是 Integer 时按 null 处理
    @Nullable
    private static Integer readInteger(@NotNull Parcel parcel) {
        // Integer.TYPE is int.class, whose class loader is null, and reading an Integer needs
        // none.
        Object value = parcel.readValue(Integer.TYPE.getClassLoader());
        return value instanceof Integer ? (Integer) value : null;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShareInfoBean)) {
            return false;
        }
        ShareInfoBean other = (ShareInfoBean) o;
        // Arrays compare by element, so two beans with separate but equal channel arrays are
        // equal.
        return Objects.equals(id, other.id)
                && Arrays.equals(channels, other.channels)
                && Objects.equals(type, other.type)
                && Objects.equals(contentId, other.contentId)
                && Objects.equals(contentType, other.contentType)
                && Objects.equals(title, other.title)
                && Objects.equals(content, other.content)
                && Objects.equals(thumbImageUrl, other.thumbImageUrl)
                && Objects.equals(linkUrl, other.linkUrl)
                && Arrays.equals(imageArray, other.imageArray)
                && Objects.equals(imageUrl, other.imageUrl)
                && Objects.equals(mediaUrl, other.mediaUrl);
    }

    @Override
    public int hashCode() {
        // Hashes all twelve fields in equals order with a multiplier of 31, a null counting as 0.
        // With all fields null the result is 0.
        int result = id != null ? id.hashCode() : 0;
        result = result * 31 + (channels != null ? Arrays.hashCode(channels) : 0);
        result = result * 31 + (type != null ? type.hashCode() : 0);
        result = result * 31 + (contentId != null ? contentId.hashCode() : 0);
        result = result * 31 + (contentType != null ? contentType.hashCode() : 0);
        result = result * 31 + (title != null ? title.hashCode() : 0);
        result = result * 31 + (content != null ? content.hashCode() : 0);
        result = result * 31 + (thumbImageUrl != null ? thumbImageUrl.hashCode() : 0);
        result = result * 31 + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = result * 31 + (imageArray != null ? Arrays.hashCode(imageArray) : 0);
        result = result * 31 + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = result * 31 + (mediaUrl != null ? mediaUrl.hashCode() : 0);
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Arrays print their elements rather than an identity hash.
        return "ShareInfoBean(id=" + id + ", channels=" + Arrays.toString(channels) + ", type=" + type
                + ", contentId=" + contentId + ", contentType=" + contentType + ", title=" + title
                + ", content=" + content + ", thumbImageUrl=" + thumbImageUrl + ", linkUrl=" + linkUrl
                + ", imageArray=" + Arrays.toString(imageArray) + ", imageUrl=" + imageUrl
                + ", mediaUrl=" + mediaUrl + ")";
    }

    public static final class ParcelCreator implements Parcelable.Creator<ShareInfoBean> {
        public ParcelCreator() {
        }

        @NotNull
        @Override
        public ShareInfoBean createFromParcel(@NotNull Parcel parcel) {
            // Delegates to the Parcel constructor, which reads fields in write order.
            return new ShareInfoBean(parcel);
        }

        @NotNull
        @Override
        public ShareInfoBean[] newArray(int size) {
            // Returns an empty array of the given size, as Parcelable.Creator requires for arrays
            // of beans.
            return new ShareInfoBean[size];
        }
    }
}
