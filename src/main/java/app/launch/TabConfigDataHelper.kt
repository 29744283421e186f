/*
 * Fetches the tab list from TabConfigApi and stores it in StorageManager under tab_config_new,
 * with two downloaded icon files per tab. A remote entry may match a cached one whose files still
 * exist and whose id, title and both URLs are equal; then the cached file paths are reused.
 * Otherwise both images are downloaded from the object-storage bucket into the app-private
 * tabConfigFile directory. The cache is cleared first and written back once the new list holds as
 * many entries as the response. The loop and the download callbacks fill one shared list, guarded
 * by its own lock.
 */
package app.launch

import android.content.Context
import app.common.UrlConfig
import app.common.util.Logger
import app.home.data.TabConfigApi
import app.relogin.LoginExpiredCallback
import com.jalroria.app.music.home.bean.TabConfig
import com.jalroria.app.music.home.bean.TabConfigResourceLocal
import com.jalroria.app.music.home.bean.TabConfigResponse
import com.jalroria.lib.storage.kv.StorageManager
import lib.oss.download.DownloadManager
import lib.oss.download.helper.DownloadHelper
import lib.oss.download.Downloader.DownloadListener
import lib.network.ApiServiceFactory
import lib.util.AppUtil
import java.io.File

object TabConfigDataHelper {

    private val TAG = "TabConfigDataHelper"

    /**
     * The work runs through enqueue, so the caller gets no result and no signal when the cache is
     * rewritten.
     */
    fun fetchTabConfig() {
        ApiServiceFactory.create(TabConfigApi::class.java).getTabList()
            .enqueue(object : LoginExpiredCallback<TabConfigResponse>() {
                override fun onData(data: TabConfigResponse?) {
                    // A null response or null list ends here and leaves the stored cache
                    // untouched; an empty list does the same on the next line.
                    val dataList: List<TabConfig> = data?.dataList ?: return
                    if (dataList.isNullOrEmpty()) return
                    // This is the target size: with 4 remote tabs, the cache is written when the
                    // fourth entry lands in newTabConfigList.
                    val fetchTabConfigSize = dataList.size

                    // 获取现有的TabConfigResourceLocal列表
                    val localTabConfigList = StorageManager.getInstance()
                        .get("tab_config_new", ArrayList<TabConfigResourceLocal>())

                    // If any one entry lacks a picture URL, selected URL, id or title, the whole
                    // response is dropped before the cache is cleared, so the old cache survives.
                    if (dataList.any {
                            it.pictureUrl == null || it.pictureLightUrl == null ||
                                it.tabId == null || it.tabTitle == null
                        }) return
                    //先清空已缓存的tab配置，全部资源就绪后再重新写入
                    StorageManager.getInstance().put("tab_config_new", null)
                    // 创建新的TabConfigResourceLocal列表
                    val newTabConfigList = ArrayList<TabConfigResourceLocal>()
                    // index is the tab's position in the response and becomes the first
                    // constructor argument of both reused and newly built entries.
                    dataList.forEachIndexed { index, tabConfig ->
                        val pictureUrl = tabConfig.pictureUrl
                        val pictureLightUrl = tabConfig.pictureLightUrl
                        val tabId = tabConfig.tabId
                        val tabCode = tabConfig.code
                        val tabTitle = tabConfig.tabTitle
                        if (pictureUrl == null ||
                            pictureLightUrl == null ||
                            tabId == null || tabTitle == null
                        ) {
                            // Not reached: the check above returns before the cache is cleared.
                            return
                        }
                        // 如果本地存在了相同内容的config  不重复下载
                        val localExistingConfig =
                            findMatchingLocalConfig(tabConfig, localTabConfigList)
                        val existingConfig = localExistingConfig
                        // A reused entry keeps its old file paths and takes the current index.
                        if (existingConfig != null) {
                            Logger.d(TAG, "onData: tabConfig $tabConfig no need update")
                            //新旧资源不改变的话，把旧资源放入新资源集合中
                            synchronized(newTabConfigList) {
                                // Update the new list
                                newTabConfigList.add(
                                    TabConfigResourceLocal(
                                        index,
                                        tabId,
                                        tabTitle,
                                        pictureUrl,
                                        tabCode ?: "",
                                        pictureLightUrl,
                                        existingConfig.pictureLocalFilePath,
                                        existingConfig.pictureSelectedLocalFilePath
                                    )
                                )
                                // Reused entries can complete the list on their own; when every
                                // tab is unchanged, the cache is rewritten during this loop with
                                // no download at all.
                                if (newTabConfigList.size == fetchTabConfigSize) {
                                    StorageManager.getInstance()
                                        .put("tab_config_new", newTabConfigList)
                                }
                            }
                            // This skips only the download code for this tab; the loop goes on to
                            // the next entry.
                            return@forEachIndexed
                        } else {
                            Logger.d(TAG, "onData: tabConfig $tabConfig need update")
                        }

                        // The extension is the text after the last dot, so "/tab/home.png" gives
                        // "png"; a URL with no dot yields the whole URL.
                        val pictureFileType = pictureUrl.substringAfterLast(".")
                        val pictureLightFileType = pictureLightUrl.substringAfterLast(".")

                        // 创建两个个文件下载状态Boolean
                        var pictureSuccess = false
                        // Each flag is set only by its own download callback, and both are read
                        // under the list lock, so whichever callback finishes second adds the
                        // entry.
                        var pictureLightSuccess = false

                        val pictureLocalFileDir = AppUtil.AppContextHolder.appContext
                            .getDir("tabConfigFile", Context.MODE_PRIVATE)
                        // Names join the tab id with the current time in milliseconds, so id 3 at
                        // time 1000 gives "tab-id-3-1000.png", and a new download does not reuse
                        // an earlier file name.
                        val pictureLocalFileName =
                            "tab-id-${tabId}-${System.currentTimeMillis()}.${pictureFileType}"
                        val pictureLocalFilePath =
                            File(pictureLocalFileDir, pictureLocalFileName).absolutePath

                        val pictureLightLocalFileDir = AppUtil.AppContextHolder.appContext
                            .getDir("tabConfigFile", Context.MODE_PRIVATE)
                        val pictureLightLocalFileName =
                            "tab-selected-id-${tabId}-${System.currentTimeMillis()}.${pictureLightFileType}"
                        val pictureLightLocalFilePath =
                            File(pictureLightLocalFileDir, pictureLightLocalFileName).absolutePath

                        // Bucket object keys have no leading slash, so exactly one is removed:
                        // "/tab/a.png" becomes "tab/a.png".
                        val prefix = "/"
                        //oss文件路径，去掉开头的/
                        val pictureOssPath = if (pictureUrl.startsWith(prefix)) {
                            pictureUrl.substring(
                                prefix.length, pictureUrl.length
                            )
                        } else {
                            pictureUrl
                        }
                        val pictureLightOssPath = if (pictureLightUrl.startsWith(prefix)) {
                            pictureLightUrl.substring(
                                prefix.length, pictureLightUrl.length
                            )
                        } else {
                            pictureLightUrl
                        }


                        // Built before the downloads start, so the second successful callback adds
                        // this same instance.
                        val localTabConfig = TabConfigResourceLocal(
                            index,
                            tabId,
                            tabTitle,
                            pictureUrl,
                            tabCode ?: "",
                            pictureLightUrl,
                            pictureLocalFilePath,
                            pictureLightLocalFilePath
                        )

                        Logger.d(TAG, "onData: tabConfigResourceLocal  $localTabConfig")

                        //下载
                        DownloadManager
                            .getSession(UrlConfig.getImageBaseUrl(false))
                            ?.let { downloadManager ->
                                DownloadHelper.download(downloadManager,
                                    pictureLocalFilePath,
                                    UrlConfig.getBucketName(false),
                                    pictureOssPath,
                                    object : DownloadListener {
                                        // A failure is only logged. The entry is never added, the
                                        // list can't reach the target size, and the cache stays
                                        // empty until a later fetch succeeds for every tab.
                                        override fun onFail(code: String, errorMessage: String) {
                                            Logger.d(TAG, "onFail: errorMessage $errorMessage")

                                        }

                                        override fun onSuccess() {
                                            // The lock makes the flag update, the add and the size
                                            // check one step with respect to the other callback
                                            // and the loop, since they all share newTabConfigList.
                                            synchronized(newTabConfigList) {
                                                pictureSuccess = true
                                                // Update the new list after both files are downloaded
                                                if (pictureSuccess && pictureLightSuccess) {
                                                    newTabConfigList.add(localTabConfig)
                                                }
                                                // This is checked after every success, so the
                                                // callback that adds the last missing entry writes
                                                // the cache. List order follows completion order,
                                                // not index.
                                                if (newTabConfigList.size == fetchTabConfigSize) {
                                                    StorageManager.getInstance()
                                                        .put("tab_config_new", newTabConfigList)
                                                }
                                            }
                                        }
                                    }
                                )
                            }

                        // The selected-state image uses the same session and bucket; if getSession
                        // returns null, ?.let skips the download and this tab is never added.
                        DownloadManager
                            .getSession(UrlConfig.getImageBaseUrl(false))
                            ?.let { downloadManager ->
                                DownloadHelper.download(downloadManager,
                                    pictureLightLocalFilePath,
                                    UrlConfig.getBucketName(false),
                                    pictureLightOssPath,
                                    object : DownloadListener {
                                        override fun onFail(code: String, errorMessage: String) {
                                            Logger.d(TAG, "onFail: errorMessage $errorMessage")

                                        }

                                        override fun onSuccess() {
                                            synchronized(newTabConfigList) {
                                                pictureLightSuccess = true
                                                // Update the new list after both files are downloaded
                                                if (pictureSuccess && pictureLightSuccess) {
                                                    newTabConfigList.add(localTabConfig)
                                                }
                                                if (newTabConfigList.size == fetchTabConfigSize) {
                                                    StorageManager.getInstance()
                                                        .put("tab_config_new", newTabConfigList)
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                    }
                }
            })
    }

    /**
     * Scans linearly and returns the first cached entry whose two local files exist and whose id,
     * title, picture URL and selected URL equal the remote ones. The code is not compared, so a
     * tab whose code alone changed reuses its files and stores the new code.
     */
    private fun findMatchingLocalConfig(
        remoteConfig: TabConfig, localConfigList: List<TabConfigResourceLocal>
    ): TabConfigResourceLocal? {
        for (localConfig in localConfigList) {
            // Check if the resource files exist and match the remote URLs
            val pictureFile = File(localConfig.pictureLocalFilePath)
            val pictureLightFile = File(localConfig.pictureSelectedLocalFilePath)

            if (pictureFile.exists() && pictureLightFile.exists() && localConfig.tabId == remoteConfig.tabId && localConfig.tabTitle == remoteConfig.tabTitle && localConfig.pictureUrl == remoteConfig.pictureUrl && localConfig.pictureSelectedUrl == remoteConfig.pictureLightUrl) {

                return localConfig
            }
        }
        // null sends the caller down the download path; an empty cache always ends here.
        return null
    }
}
