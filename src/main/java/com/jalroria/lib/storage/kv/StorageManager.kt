package com.jalroria.lib.storage.kv

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The app's key-value store. Any value can be put: it is kept as JSON together with its class
 * (and, inside lists and maps, the class of each element), so get returns an object of the same
 * class as the one put. Putting null removes the key.
 */
class StorageManager private constructor(private val setting: StorageSetting) {

    fun get(key: String): Any? = setting.storage.getString(key)?.let { decode(JsonParser.parseString(it)) }

    @Suppress("UNCHECKED_CAST")
    @JvmName("getAs")
    fun <T> get(key: String): T? = get(key) as T?

    /**
     * The stored value, or the given default when the key holds nothing.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T = (get(key) ?: default) as T

    fun put(key: String, value: Any?) {
        if (value == null) {
            remove(key)
        } else {
            setting.storage.putString(key, encode(value).toString())
        }
    }

    fun remove(key: String) {
        setting.storage.remove(key)
    }

    private fun encode(value: Any): JsonElement {
        val json = JsonObject()
        json.addProperty(TYPE, value.javaClass.name)
        json.add(VALUE, when (value) {
            is Collection<*> -> JsonArray().apply { value.forEach { add(it?.let(::encode)) } }
            is Map<*, *> -> JsonArray().apply {
                value.forEach { (k, v) -> add(JsonArray().apply { add(k?.let(::encode)); add(v?.let(::encode)) }) }
            }
            else -> gson.toJsonTree(value)
        })
        return json
    }

    private fun decode(json: JsonElement): Any? {
        if (json.isJsonNull) {
            return null
        }
        val type = Class.forName(json.asJsonObject[TYPE].asString, true, javaClass.classLoader)
        val value = json.asJsonObject[VALUE]
        return when {
            Collection::class.java.isAssignableFrom(type) -> {
                val set = Set::class.java.isAssignableFrom(type)
                val items = value.asJsonArray.map { decode(it) }
                fill(type, { if (set) LinkedHashSet() else ArrayList() }) { c: MutableCollection<Any?> -> c.addAll(items) }
            }
            Map::class.java.isAssignableFrom(type) -> {
                val entries = value.asJsonArray.map { decode(it.asJsonArray[0]) to decode(it.asJsonArray[1]) }
                fill(type, { LinkedHashMap() }) { m: MutableMap<Any?, Any?> -> m.putAll(entries) }
            }
            else -> gson.fromJson(value, type)
        }
    }

    /**
     * A new instance of the stored collection class filled with the items; where that class
     * cannot be made or filled (immutable or without a public no-argument constructor), the
     * plain mutable fallback.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <C> fill(type: Class<*>, fallback: () -> C, add: (C) -> Unit): C {
        try {
            val made = type.getConstructor().newInstance() as C
            add(made)
            return made
        } catch (e: ReflectiveOperationException) {
        } catch (e: UnsupportedOperationException) {
        }
        return fallback().also(add)
    }

    companion object {
        private const val TYPE = "type"
        private const val VALUE = "value"
        private val gson = Gson()
        private var instance: StorageManager? = null

        @JvmStatic
        fun init(context: Context, setting: StorageSetting) {
            instance = StorageManager(setting)
        }

        @JvmStatic
        fun getInstance(): StorageManager =
            instance ?: throw IllegalStateException("StorageManager.init was not called")
    }
}
