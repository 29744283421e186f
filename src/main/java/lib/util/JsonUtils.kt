package lib.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The app's Gson and the JSON helpers over it. */
object JsonUtils {
    private val GSON = Gson()

    @get:JvmName("gsonProperty")
    val gson: Gson
        get() = GSON

    @JvmStatic
    fun gson(): Gson = GSON

    @JvmStatic
    fun getGson(): Gson = GSON

    @JvmStatic
    fun toJson(value: Any?): String = GSON.toJson(value)

    /** A JSON object as a map (numbers as Double); null for null or blank text. */
    @JvmStatic
    fun jsonToMap(json: String?): Map<String, Any?>? =
        if (json.isNullOrBlank()) null else GSON.fromJson(json, object : TypeToken<Map<String, Any?>>() {}.type)

    @JvmStatic
    fun fromJsonMap(json: String?): Map<String, Any?>? = jsonToMap(json)

    @JvmStatic
    fun toMap(json: String?): Map<String, Any?>? = jsonToMap(json)
}
