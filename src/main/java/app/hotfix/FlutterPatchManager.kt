/*
 * Chooses which locally stored Flutter patch file, if any, the app should load, and keeps the
 * stored patch record in step with the server. getAndUpdateFlutterPatchFile checks each stored
 * file against the saved patch description, deletes every file that fails, and returns the
 * surviving path. It then asks the server for current patch info. PatchDownloadCallback compares
 * that answer with the kept patch and either rewrites the stored record, downloads a new patch
 * file, or clears the valid item. Both parts share the "key_flutter_patch_storage" record, and the
 * callback receives the map of kept files from the check step.
 */
package app.hotfix

import android.content.Context
import app.common.UrlConfig
import app.relogin.LoginExpiredCallback
import app.common.util.Logger
import cn.hutool.crypto.digest.MD5
import com.jalroria.app.common.hotfix.bean.LocalStorageFlutterPatchBean
import com.jalroria.app.common.hotfix.bean.ResponseFlutterPatchBean
import com.jalroria.lib.storage.kv.StorageManager
import lib.oss.download.DownloadManager
import lib.oss.download.Downloader
import lib.oss.download.helper.DownloadHelper
import lib.network.ApiServiceFactory
import lib.util.AppUtil
import java.io.File

/**
 * Flutter patch manager
 */
object FlutterPatchManager {

    private val TAG = "FlutterPatchManager"

    /**
     * Set only when a stored patch passes every check; the shown code never resets it to null.
     */
    var currentPatchId: String? = null
        private set

    /**
     * Returns the last stored path whose file exists, whose id and MD5 match the saved item, and
     * whose version list holds the running app version; otherwise null.
     */
    fun getAndUpdateFlutterPatchFile(): String? {
        val localStorageFlutterPatchBean: LocalStorageFlutterPatchBean? =
            StorageManager.getInstance().get("key_flutter_patch_storage", null)
        Logger.d(TAG, "getAndUpdateFlutterPatchFile: localStorageFlutterPatchBean $localStorageFlutterPatchBean")
        // Collects only the files kept on disk, so the record the callback writes lists just the
        // survivors.
        val map = hashMapOf<String, String>()
        var flutterPatchFilePath: String? = null
        var currentId: String? = null
        if (localStorageFlutterPatchBean != null) {
            val localFlutterPatchFilePaths = localStorageFlutterPatchBean.localFlutterPatchFilePaths
            val validFlutterPatchItem = localStorageFlutterPatchBean.validFlutterPatchItem
            val appVersionList = validFlutterPatchItem?.appVersionList
            val hash = validFlutterPatchItem?.hash
            val id = validFlutterPatchItem?.id
            if (appVersionList != null && hash != null && id != null) {
                for ((patchId, patchPath) in localFlutterPatchFilePaths) {
                    val file = File(patchPath)
                    if (file.exists()) {
                        val digestHex = MD5.create().digestHex(file)
                        Logger.d(TAG, "getAndUpdateFlutterPatchFile: digestHex $digestHex")
                        // The hash comparison ignores case, so a saved "AB12…" matches a computed
                        // "ab12…".
                        if (patchId == id && hash.equals(digestHex, true)) {
                            if (appVersionList.contains(AppUtil.getVersionName(AppUtil.getContext()))) {
                                map[patchId] = patchPath
                                currentId = patchId
                                currentPatchId = patchId
                                flutterPatchFilePath = patchPath
                                continue
                            }
                        }
                        file.delete()
                        Logger.d(TAG, "getAndUpdateFlutterPatchFile: patchId $patchId delete")
                    }
                }
            } else {
                // If the saved item lacks a version list, hash or id, every listed file is deleted
                // and the map stays empty.
                for ((_, patchPath) in localFlutterPatchFilePaths) {
                    val file = File(patchPath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
        Logger.d(TAG, "getVaildFlutterPatchFilePath: flutterPatchFilePath $flutterPatchFilePath")
        Logger.d(TAG, "getAndUpdateFlutterPatchFile: map $map")
        // The request runs asynchronously, so the path returned here reflects only earlier state;
        // a patch downloaded now is picked up on a later call.
        ApiServiceFactory.create(HotfixApi::class.java)
            .getPatchInfo()
            .enqueue(PatchDownloadCallback(map, currentId))
        return flutterPatchFilePath
    }

    /**
     * Holds the kept-file map and kept id from the check step so the server answer can be compared
     * with what is on disk.
     */
    private class PatchDownloadCallback(
        private val map: HashMap<String, String>,
        private val currentId: String?,
    ) : LoginExpiredCallback<ResponseFlutterPatchBean>() {
        override fun onData(data: ResponseFlutterPatchBean?) {
            val patchInfo = data?.patchInfo
            Logger.d(TAG, "onData: patchInfo $patchInfo")
            val appVersionList = patchInfo?.appVersionList
            val hash = patchInfo?.hash
            val id = patchInfo?.id
            var patchPath = patchInfo?.patchPath
            if (appVersionList != null && hash != null && id != null && patchPath != null) {
                if (appVersionList.contains(AppUtil.getVersionName(AppUtil.getContext()))) {
                    // The server's patch is already the kept one, so only the record is refreshed
                    // and nothing is downloaded.
                    if (currentId == id) {
                        StorageManager.getInstance().put(
                            "key_flutter_patch_storage", LocalStorageFlutterPatchBean(
                                map,
                                patchInfo
                            )
                        )
                        Logger.d(TAG, "onData: patchInfo $patchInfo  no need redownload")
                        return
                    }
                    // Drops one leading slash from the object key, e.g. "/patches/a.so" becomes
                    // "patches/a.so".
                    if (patchPath.startsWith("/", false)) {
                        patchPath = patchPath.substring(1, patchPath.length)
                    }
                    // The timestamp in the name keeps the new download from overwriting the file
                    // currently in use.
                    val flutterPatchFile =
                        File(
                            AppUtil.getContext().getDir("flutterPatchFile", Context.MODE_PRIVATE),
                            "libapp-${System.currentTimeMillis()}.so"
                        ).absolutePath
                    val session = DownloadManager.getSession(
                        UrlConfig.getImageBaseUrl(false)
                    )
                    // Without a session nothing is downloaded and the stored record is left
                    // unchanged.
                    session?.let {
                        DownloadHelper.download(it,
                            flutterPatchFile,
                            UrlConfig.getBucketName(false),
                            patchPath,
                            object : Downloader.DownloadListener {
                                override fun onSuccess() {
                                    // The old entry stays in the map; on the next check its id
                                    // differs from the new valid item, so its file is deleted.
                                    map[id] = flutterPatchFile
                                    Logger.d(TAG, "onSuccess: flutterPatchFilePath $flutterPatchFile")
                                    StorageManager.getInstance().put(
                                        "key_flutter_patch_storage",
                                        LocalStorageFlutterPatchBean(
                                            map,
                                            patchInfo
                                        )
                                    )
                                }

                                // A failed download leaves the stored record unchanged, so the
                                // next call keeps the old patch.
                                override fun onFail(code: String, errorMessage: String) {
                                    Logger.d(TAG, "onFail: errorMessage $errorMessage")
                                }
                            })
                    }
                    return
                }

            }
            // Reached when the server info is incomplete or does not list this app version. A null
            // valid item makes the next check delete every listed file.
            StorageManager.getInstance().put(
                "key_flutter_patch_storage",
                LocalStorageFlutterPatchBean(
                    map,
                    null
                )
            )
        }


    }
}
