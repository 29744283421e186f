package com.jalroria.lib.storage.kv.impl.mmkv

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * The string store under StorageManager, kept in MMKV's default instance. MMKV must be
 * initialised (Companion.init) before one is built.
 */
class MMKVStorage {
    private val mmkv: MMKV = MMKV.defaultMMKV()

    fun getString(key: String): String? = mmkv.decodeString(key)

    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

    companion object {
        @JvmStatic
        fun init(context: Context) {
            MMKV.initialize(context)
        }
    }
}
