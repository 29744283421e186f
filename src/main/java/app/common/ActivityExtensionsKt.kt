/*
 * Context helpers that delegate to DisplayUtils, plus AppCompatActivity getters that look a key up
 * first in the map passed under "params_from_flutter" and otherwise fall back to the intent's own
 * extra of that key. The JvmName copies give Java callers separately named static versions.
 */
@file:JvmName("ActivityExtensionsKt")

package app.common

import android.content.Context
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.jalroria.app.common.SerializableMap
import lib.utils.DisplayUtils
import java.io.Serializable

fun Context.screenHeight() = DisplayUtils.screenHeight(this)

fun Context.screenWidth() = DisplayUtils.screenWidth(this)

val Context.screenWidth: Int
    get() = DisplayUtils.screenWidth(this)

fun Context.dp2px(dp: Float) = DisplayUtils.dp2px(dp, this)

fun Context.sp2px(sp: Float) = DisplayUtils.sp2px(sp, this)

// The same with the context as first argument (named apart on the JVM, where the extensions above
// already take that form).
@JvmName("screenHeightOf")
fun screenHeight(context: Context) = context.screenHeight()

@JvmName("screenWidthOf")
fun screenWidth(context: Context) = context.screenWidth()

@JvmName("dp2pxOf")
fun dp2px(context: Context, dp: Float) = context.dp2px(dp)

/**
 * Gives the SerializableMap's data, or an empty map when the extra is absent or its data is null.
 */
fun AppCompatActivity.flutterParams(): Map<String, Any> =
    if (intent.hasExtra("params_from_flutter")) {
        intent.getSerializableExtra("params_from_flutter")
            .let {
                (it as SerializableMap).data ?: hashMapOf()
            }
    } else {
        hashMapOf()
    }

/**
 * A value of another type in the flutter map fails the safe cast, e.g. "count" stored as a String,
 * so the intent's int extra or def is used.
 */
fun AppCompatActivity.optInt(key: String, def: Int) = flutterParams()[key] as? Int
    ?: intent.getIntExtra(key, def)

fun AppCompatActivity.optArrayListString(key: String) = flutterParams()[key] as? ArrayList<String>
    ?: intent.getStringArrayListExtra(key)

fun AppCompatActivity.optBoolean(key: String, def: Boolean) = flutterParams()[key] as? Boolean
    ?: intent.getBooleanExtra(key, def)

fun AppCompatActivity.optString(key: String) = flutterParams()[key] as? String ?: intent.getStringExtra(key)

@JvmName("optStringOf")
fun optString(activity: AppCompatActivity, key: String) = activity.optString(key)

fun <T : Parcelable> AppCompatActivity.optParcelable(key: String) =
    flutterParams()[key] as? Parcelable ?: intent.getParcelableExtra<Parcelable>(key)

fun AppCompatActivity.optSerializable(key: String) =
    flutterParams()[key] as? Serializable ?: intent.getSerializableExtra(key)
