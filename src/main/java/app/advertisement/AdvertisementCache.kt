/*
 * Keeps an in-memory map from ad id to downloaded start-advertisement resources, mirrors it to
 * key-value storage and hands out one entry at random for display. start() first loads the stored
 * map, keeping only entries whose files still exist, then requests the ad list. startListener
 * reconciles that list with the cache: it deletes entries the server no longer lists, keeps
 * unchanged ones, and downloads new or changed ones. DownloadCallback adds each finished download
 * back through refreshCachingAndLocalAdData. The listener, the download callback and the getter
 * reach the map through lock.
 */
package app.advertisement

import com.jalroria.app.advertisement.bean.AdvertisementItem
import com.jalroria.app.advertisement.bean.AdvertisementLocalData
import com.jalroria.app.advertisement.bean.StartAdvertisement
import com.jalroria.lib.storage.kv.StorageManager
import app.common.UrlConfig
import app.advertisement.StartAdvertisementListener
import app.common.util.Logger
import lib.oss.download.DownloadManager
import lib.network.ApiServiceFactory
import lib.util.AppUtil
import java.io.File

object AdvertisementCache {

    val TAG = "Advertisementttt"

    /**
     * Ad id to local resource data, holding only entries whose files were found or have just been
     * downloaded; each refresh writes the whole map to "key_advertisement_storage".
     */
    private val cachingLocalAdResources = HashMap<Long, AdvertisementLocalData>()

    private val lock = Any()

    val startListener = object : StartAdvertisementListener<StartAdvertisement> {
        override fun onData(data: StartAdvertisement?) {
            Logger.debug(TAG, "onData: StartAdvertisement $data")

            val dataList = data?.pageInfo?.dataList

            // Stored before the list is checked, so even an empty response updates the flag that
            // getTargetAdvertisementLocalData reads with a default of false.
            StorageManager.getInstance().put(
                "key_advertisement_is_shown",
                data?.isShow
            )

            // A missing or empty list clears both the in-memory map and every stored entry's
            // files.
            if (dataList.isNullOrEmpty()) {
                //清空缓存 && 清空本地存储
                synchronized(lock) {
                    cachingLocalAdResources.clear()
                }
                clearStoredAdResources()
            } else {
                // Collects the cached entries the server still lists; only these can be reused
                // further down.
                val newCachedLocalAdResources = HashMap<Long, AdvertisementLocalData>()

                synchronized(lock) {
                    //本地的数据与服务返回的进行对比 判断是否添加
                    //本地有的 && 服务器没有的 则清除
                    //本地没有的从服务器获取并保存
                    //本地有的 && 服务器有的 判断是否需要替换
                    cachingLocalAdResources.forEach { entry ->
                        val id = entry.key
                        val adData = entry.value
                        // Example: the cache holds ids 5 and 7 and the server returns 7 and 9, so
                        // 5's files are deleted, 7 is carried over and 9 is downloaded below.
                        val needDelete = dataList.none { id == it?.id }
                        if (needDelete) {
                            deleteLocalResources(adData)
                        } else {
                            newCachedLocalAdResources[id] = adData
                        }
                    }
                    // Entries reappear only through refreshCachingAndLocalAdData, so until
                    // downloads finish the getter can find the map empty and return null.
                    cachingLocalAdResources.clear()
                }

                dataList.forEach {
                    // Items without a url or an id are skipped.
                    if (!it?.url.isNullOrEmpty() && it?.id != null) {
                        val id = it.id!!
                        val cachedAdData = newCachedLocalAdResources[id]

                        // True when there is no cached entry, the url or targetUrl changed, or the
                        // cached files are gone.
                        if (isOutdated(cachedAdData, it)) {
                            Logger.debug(TAG, "onData: add id $id need update")
                            if (cachedAdData != null) {
                                deleteLocalResources(cachedAdData)
                            }
                            val httpUrl = it.url
                            if (httpUrl != null) {
                                // the resource keeps the url's extension
                                val urlParts = httpUrl.split(".")
                                val extension = urlParts[urlParts.size - 1]

                                val type = it.type

                                // Types 1 and 2 get the same name pattern with id and current
                                // time, so each download gets a new file; any other type is not
                                // downloaded.
                                val dirName =
                                    when (type) {
                                        1 ->
                                            "acme-ad-${id}-${System.currentTimeMillis()}.${extension}"
                                        2 ->
                                            "acme-ad-${id}-${System.currentTimeMillis()}.${extension}"
                                        else -> null
                                    }

                                if (dirName != null) {
                                    val context = AppUtil.getContext()

                                    val dir = context.getExternalFilesDir(null)

                                    val destFile = File(dir.toString() + "/", dirName)

                                    if (destFile.exists()) {
                                        destFile.delete()
                                    }

                                    val destination = destFile.absolutePath

                                    // The leading slash is dropped so the object key is relative
                                    // to the bucket.
                                    val urlName = if (httpUrl.startsWith("/")) {
                                        httpUrl.substring(1)
                                    } else httpUrl

                                    if (destination != null) {
                                        // The download only starts when a session exists for the
                                        // image base url; its result arrives through
                                        // DownloadCallback.
                                        val imageSession = DownloadManager.getSession(
                                            UrlConfig.getImageBaseUrl(false)
                                        )

                                        if (imageSession != null) {
                                            imageSession.download(
                                                destination,
                                                UrlConfig.getBucketName(false),
                                                urlName,
                                                DownloadCallback(
                                                    it,
                                                    destination,
                                                    type,
                                                    id
                                                )
                                            )
                                        }
                                    }
                                }
                            }

                        } else {
                            Logger.debug(TAG, "onData: add id $id do not need update")
                            // Reached only when isOutdated is false, which needs a non-null cached
                            // entry, so the assertion holds.
                            refreshCachingAndLocalAdData(id, cachedAdData!!)
                        }
                    }

                }
            }
        }

        override fun onErrorMessage(code: Int, errorMessage: String?) {

        }

    }

    /**
     * 判断是否需要更新本地的缓存
     */
    private fun isOutdated(
        cachedAdData: AdvertisementLocalData?,
        newAdData: AdvertisementItem?
    ): Boolean {
        // Any null on either side counts as outdated, forcing a fresh download.
        return cachedAdData == null || newAdData == null || cachedAdData.url != newAdData.url || cachedAdData.targetUrl != newAdData.targetUrl || !cachedAdData.isLocalResourcesExist()
    }

    fun clearStoredAdResources() {
        // Reads the stored map with an empty default, deletes each entry's files, then sets the
        // key to null.
        val storedLocalAdResources =
            StorageManager.getInstance()["key_advertisement_storage", HashMap<Long, AdvertisementLocalData>()]
        storedLocalAdResources.forEach { entry ->
            deleteLocalResources(entry.value)
        }
        StorageManager.getInstance().put("key_advertisement_storage", null)
    }

    /**
     * 删除本地资源
     */
    fun deleteLocalResources(advertisementLocalData: AdvertisementLocalData): Boolean {
        return advertisementLocalData.deleteLocalResourcesFile()
    }

    @JvmStatic
    fun getTargetAdvertisementLocalData(): AdvertisementLocalData? {
        synchronized(lock) { Logger.debug(TAG, "getTargetAdvertisementLocalData: cachingLocalAdResources $cachingLocalAdResources") }

        val isShow = StorageManager.getInstance().get(
            "key_advertisement_is_shown",
            false
        )

        // Returns null when the last response turned display off, whatever the cache holds.
        if (!isShow) return null

        val targetAdvertisementLocalData = synchronized(lock) {
            // Returning here leaves the whole function, since synchronized is inline.
            if (cachingLocalAdResources.isEmpty()) return null
            val entrySet = cachingLocalAdResources.entries
            if (entrySet.isNullOrEmpty()) return null
            entrySet.random().value
        }
        Logger.debug(TAG, "getTargetAdvertisementLocalData: targetAdvertisementLocalData $targetAdvertisementLocalData")
        return targetAdvertisementLocalData
    }

    /**
     * Entries whose files are missing stay out of memory but remain in storage until the next
     * refresh overwrites it.
     */
    fun readLocalResources() {
        val storedLocalAdResources =
            StorageManager.getInstance()["key_advertisement_storage", HashMap<Long, AdvertisementLocalData>()]
        Logger.debug(TAG, "readLocalResources: storedLocalAdResources $storedLocalAdResources")
        storedLocalAdResources.forEach {
            val advertisementId = it.key
            val advertisementLocalData = it.value
            if (advertisementLocalData.isLocalResourcesExist()) {
                cachingLocalAdResources[advertisementId] = advertisementLocalData
            }
        }
        Logger.debug(TAG, "readLocalResources: cachingLocalAdResources $cachingLocalAdResources")
    }

    fun refreshCachingAndLocalAdData(
        id: Long,
        advertisementLocalData: AdvertisementLocalData
    ) {
        // Put and persist happen under one lock so storage matches the map after each addition,
        // even with several downloads finishing at once.
        synchronized(lock) {
            cachingLocalAdResources[id] = advertisementLocalData
            Logger.debug(TAG, "refreshCachingAndLocalAdData: cachingLocalAdResources $cachingLocalAdResources")
            StorageManager.getInstance().put(
                "key_advertisement_storage",
                cachingLocalAdResources
            )
        }
    }

    @JvmStatic
    fun start() {
        // Must run before the request so the listener compares the response against the stored
        // entries.
        readLocalResources()
        ApiServiceFactory.create(AdApi::class.java)
            .loadStartAdvert()
            .enqueue(startListener)
    }
}
