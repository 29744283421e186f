/*
 * Listens for one ad resource download: on success it builds AdvertisementLocalData from the item,
 * file path and type and registers it with AdvertisementCache; on failure it only logs, so that ad
 * stays uncached until a later start.
 */
package app.advertisement

import com.jalroria.app.advertisement.bean.AdvertisementItem
import com.jalroria.app.advertisement.bean.AdvertisementLocalData
import app.common.util.Logger
import lib.oss.download.Downloader

class DownloadCallback(
    private val item: AdvertisementItem,
    private val path: String,
    private val type: Int?,
    private val id: Long?,
) : Downloader.DownloadListener {
    override fun onFail(code: String, errorMessage: String) {
        Logger.debug(
            AdvertisementCache.TAG,
            "DownloadListener onFail:  errorMessage  $errorMessage  advertisementItem  $item"
        )
    }

    override fun onSuccess() {
        val localResourceDir = path
        val advertisementId = item.id!!
        val type = type!!
        val url = item.url!!
        val targetUrl = item.targetUrl
        val advertisementLocalData = AdvertisementLocalData(
            localResourceDir,
            advertisementId,
            type,
            url,
            targetUrl
        )
        // The cache key is the id passed in, while the stored data carries item.id.
        AdvertisementCache.refreshCachingAndLocalAdData(id!!, advertisementLocalData)
    }
}
