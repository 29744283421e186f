@file:JvmName("ImageUrlExtensions")

package app.common

import android.app.Activity
import androidx.fragment.app.Fragment

// Receiver forms of ExtensionsKt.getPublicImageUrl, for Kotlin callers that write
// fragment.getPublicImageUrl(url).

fun Fragment.getPublicImageUrl(url: String?): String = ExtensionsKt.getPublicImageUrl(this, url)

fun Activity.getPublicImageUrl(url: String?): String = ExtensionsKt.getPublicImageUrl(this, url)
