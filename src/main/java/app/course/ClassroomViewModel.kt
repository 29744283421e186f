/*
 * Backs a classroom screen. It fetches courseware data and PPT directory and page listings through
 * CoursePptApi, downloads a file to a chosen path, and turns object keys into signed resource
 * URLs. Network fetches return the API's BizLiveData directly. Download and signing results are
 * published into LiveData fields with postValue, so they can be set from worker threads and
 * observers receive them on the main thread.
 */
package app.course

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.UrlConfig
import app.common.util.Logger
import app.contract.BaseViewModel
import com.jalroria.app.common.webview.WebViewModel
import com.jalroria.app.jigou.course.CoursePptDirBean
import com.jalroria.app.jigou.course.CoursePptPageBean
import com.jalroria.app.jigou.course.CoursePptReq
import com.jalroria.lib.biz.network.BizLiveData
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lib.oss.download.DownloadManager
import java.util.TreeMap

class ClassroomViewModel : BaseViewModel<CoursePptApi>(CoursePptApi::class.java) {
    /**
     * Holds the latest map from object key to signed URL, kept ordered by key because it is a
     * TreeMap.
     */
    val signResults = MutableLiveData<TreeMap<String, String>>()
    val coursePptData = MutableLiveData<CoursePptDirBean>()
    val videoUpdatedData = MutableLiveData<Pair<Map<String, String>?, Map<String, String>?>>()
    val sizeChangedData = MutableLiveData<Pair<Map<String, String>?, Map<String, String>?>>()
    val openMicData = MutableLiveData<Pair<Map<String, String>, Map<String, String>>>()

    private val tag = ClassroomViewModel::class.java.simpleName



    /**
     * Receives the downloaded file's path on success and an empty string on error, so observers
     * tell failure apart by the empty value.
     */
    val destFilePath: MutableLiveData<String> by lazy { MutableLiveData<String>() }


    /**
     * Starts an asynchronous download; the result arrives later through destFilePath, not as a
     * return value.
     */
    fun downloadFile(url: String, destPath: String) {
        val task = FileDownloader.getImpl().create(url)
        task.setPath(destPath)
        task.setListener(object : FileDownloadListener() {
            override fun completed(task: BaseDownloadTask) {
                destFilePath.postValue(task.targetFilePath)
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                destFilePath.postValue("")
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                // Progress is only logged, as total bytes followed by bytes so far.
                Logger.log(tag, "download progress:$totalBytes:$soFarBytes")
            }

            // Paused, pending and warning events are ignored, so only completion or error changes
            // destFilePath.
            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {}
            override fun warn(task: BaseDownloadTask?) {}
        })
        task.start()
    }

    fun getCoursewareData(
            coursewareUid: Int,
    ): BizLiveData<WebViewModel.CoursewareDataBean> {
        val para = WebViewModel.CoursewareDataReq(coursewareUid)

        return apiService.getCoursewareData(para)
    }

    // 获取ppt大目录
    fun fetchPptDirs(
            courseId: Int,
            page: Int = 0, pageSize: Int = 10
    ): BizLiveData<CoursePptDirBean> {
        // With the defaults this requests page 0 with ten entries.
        val para = CoursePptReq(courseId, page, pageSize)

        // 课件PPT目录获取
        return apiService.getPptDirectory(para)
    }

    // 获取PPT内容页面
    fun fetchPptPages(
            courseId: Int,
            page: Int, pageSize: Int
    ): BizLiveData<CoursePptPageBean> {
        val para = CoursePptReq(courseId, page, pageSize)

        return apiService.getPptDetail(para)
    }

    /**
     * Signs each key on the IO dispatcher and posts the whole map once, at the end. Each async
     * call is awaited before the next starts, so keys are signed one at a time and the total time
     * is about the sum of the single calls.
     */
    fun signResourceList(objectKeyList: ArrayList<String>) {
        val signMap = TreeMap<String, String>()
        viewModelScope.launch {
            Logger.log(tag, "sign start")
            val startTime = System.currentTimeMillis()
            objectKeyList.forEach {
                // Empty keys are skipped and do not appear in the posted map.
                if (!it.isNullOrEmpty()) {
                    val deferred = async(Dispatchers.IO) {
                        resolvePath(it)
                    }
                    val result = deferred.await()
                    Logger.log(tag, result)
                    // A repeated key overwrites its earlier entry, so the map can hold fewer
                    // entries than the list.
                    signMap[it] = result
                }
            }
            Logger.log(tag, "sign complete:${System.currentTimeMillis() - startTime}")
            signResults.postValue(signMap)
        }
    }

    /**
     * Keys starting with "http" are returned unchanged. Any other key loses one leading slash and
     * is signed for the private bucket with a lifetime argument of 24 * 60 * 60 = 86400; for
     * example, "/a/b.png" is signed as "a/b.png". If no signer is created, or the signature is
     * null or empty, the result is an empty string.
     */
    private fun resolvePath(objectKey: String): String {
        var resourceKey: String = objectKey
        if (resourceKey.startsWith("http")) {   // 一些完整的URL存在，不需要再提供一次host
            return resourceKey
        }

        // 去掉开头的'/'
        if (resourceKey.startsWith("/")) {
            // Only one slash is removed, so "//x" becomes "/x".
            resourceKey = resourceKey.substring(1)
        }

        var signature: String? = null
        val ossDm = DownloadManager.createSigner(UrlConfig.getResourceBaseUrl())
        if (ossDm != null) {
            val bucket = UrlConfig.getPrivateBucket()
            signature = ossDm.sign(bucket, resourceKey, 24 * 60 * 60L)
        }

        return if (signature.isNullOrEmpty()) "" else signature
    }
}
