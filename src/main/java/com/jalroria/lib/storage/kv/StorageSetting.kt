/*
 * Builder collects a context and an MMKVStorage; build makes an immutable StorageSetting and
 * throws IllegalStateException if either was never set. Where an application context exists, only
 * that is kept.
 */
package com.jalroria.lib.storage.kv

import android.content.Context
import com.jalroria.lib.storage.kv.impl.mmkv.MMKVStorage

/**
 * What StorageManager is built from: the app context and the store that keeps the values.
 */
class StorageSetting private constructor(val context: Context, val storage: MMKVStorage) {

    class Builder {
        private var context: Context? = null
        private var storage: MMKVStorage? = null

        fun setContext(context: Context): Builder {
            // Falls back to the given context when applicationContext returns null.
            this.context = context.applicationContext ?: context
            return this
        }

        fun setStorage(storage: MMKVStorage): Builder {
            this.storage = storage
            return this
        }

        fun build(): StorageSetting = StorageSetting(
            checkNotNull(context) { "StorageSetting needs a context" },
            checkNotNull(storage) { "StorageSetting needs a storage" }
        )
    }

    companion object
}
