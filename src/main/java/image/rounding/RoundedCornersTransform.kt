/*
 * Rounds the corners of a Glide bitmap, optionally after center-cropping it to the requested size,
 * with a corner radius set once from dp and the system display density. The disk cache key and
 * equals both depend on the same two settings, radius and centerCrop.
 */
package image.rounding

import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersTransform(dp: Int, centerCrop: Boolean = false) : BitmapTransformation() {

    companion object {

        val ID: String = RoundedCornersTransform::class.java.name

        val ID_BYTES = RoundedCornersTransform::class.java.canonicalName!!.toByteArray()
    }

    /**
     * 圆角大小
     */
    private val radius: Int = run {
        val scale = Resources.getSystem().displayMetrics.density
        // the product of density and dp is truncated to an integer after scaling
        val roundPx = (scale * dp).toInt()
        // With density 2.75 and dp 8 this gives 2.75 * 8 = 22 px.
        roundPx
    }
    /**
     * 是否中心点对齐裁剪
     */
    private var centerCrop = centerCrop

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius is written as four big-endian bytes, so transforms with different pixel radii
        // produce different cache keys.
        val radiusData = ByteBuffer.allocate(4).putInt(radius).array()
        messageDigest.update(radiusData)
        // A byte is added only when cropping, so a non-cropping key is just the class name bytes
        // followed by the radius bytes.
        if (centerCrop) messageDigest.update(1)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Cropping comes first, so the rounded corners sit on the corners of the final outWidth by
        // outHeight frame and not on the source image's corners.
        return TransformationUtils.roundedCorners(pool, if (centerCrop) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) else toTransform, outWidth, outHeight, radius)
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares the radius and centerCrop, the same values that feed the digest.
        return if (other !is RoundedCornersTransform) false else other.radius == this.radius && other.centerCrop == this.centerCrop
    }

    override fun hashCode(): Int {
        // Every instance returns the same hash, so instances that are equal under equals always
        // share a hash code; instances that differ are told apart only by equals.
        return RoundedCornersTransform.ID.hashCode()
    }
}
