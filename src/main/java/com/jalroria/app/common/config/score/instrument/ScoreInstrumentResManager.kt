/*
 * Prepares audio archives for each instrument and tells a single listener how far each one has
 * got. The instrument configs are copied lazily from ScoreResManager.instruments into a
 * SparseArray keyed by type. prepareInstrument builds the local zip path and checks the file's MD5
 * against the config. It then does one of three things: reports the unpacked directory, starts an
 * UnzipTask on a background executor, or hands the download to an InstrumentResLoader that is kept
 * per type. Whether a directory is completely unpacked is judged by comparing its file count with
 * the count UnzipTask saved under the archive's file name. The shared unzipping flag stops a
 * second unzip from starting until the running task clears it in its finally block. Events reach
 * only a listener that was set before the call.
 */
package com.jalroria.app.common.config.score.instrument

import android.os.Environment
import android.util.SparseArray
import cn.hutool.crypto.digest.MD5
import com.jalroria.app.common.config.ScoreInstrumentBean
import com.jalroria.app.common.config.score.model.ScoreResManager
import com.jalroria.lib.storage.kv.StorageManager
import app.score.instrument.InstrumentResLoader
import task.scheduler.UnzipTaskBase
import com.jalroria.lib.task.manager.TaskManager
import lib.util.AppUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * 乐器资源管理器, 1、不同乐器，用不同的配置区分；2、将下载和解压任务抽象出来，并在任务完成时通知页面状态改变
 */
object ScoreInstrumentResManager {
    /**
     * States reported through StatusListener; NO_RES is sent when no config exists for the
     * requested type.
     */
    enum class InstrumentResStatus {
        INITIAL, DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAIL, UNZIPING, UNZIP_SUCCESS, UNZIP_FAIL, NO_RES
    }

    interface StatusListener {
        /**
         * In this file a path is passed only with UNZIP_SUCCESS, and it is then the unpacked
         * directory.
         */
        fun onReadyStatus(status: InstrumentResStatus, path:String? = null)
    }

    /**
     * 乐器配置
     */
    private var instrumentBeans = SparseArray<ScoreInstrumentBean>()

    /**
     * 各乐器资源的状态
     */
    private var resStates = SparseArray<InstrumentResLoader>()

    /**
     * 当前是否正在解压，解压完成后设为false
     */
    private var unzipping = false

    /**
     * 状态变化时通知界面
     */
    private var listener: StatusListener? = null


    /**
     * 准备乐器资源
     */
    fun prepareInstrument(type: Int) {
        // A non-empty cache is never reloaded, so configs saved later are not seen; if the source
        // list is empty, loading is tried again on every call.
        if (instrumentBeans.size() == 0) {
            loadInstrumentBeans()
        }
        // 获取当前乐器的资源信息
        val bean = instrumentBeans[type]

        // 配置不存在
        if (bean == null) {
            listener?.onReadyStatus(InstrumentResStatus.NO_RES)
            return
        }

        val isPublic = bean.isPublic
        val ossFileKey = bean.fileUrl
        // For example, "score/audioResource/sax-2.zip" has its last '/' at index 19, so the name
        // is "sax-2.zip"; with no '/', lastIndexOf gives -1 and the whole key is kept.
        val startIndex = ossFileKey.lastIndexOf("/") + 1
        val ossFileName = ossFileKey.substring(startIndex)


        // 存储为本地path
        val localPath = buildLocalPath(type, ossFileName)

        // 已存在
        val localFile = File(localPath)
        if (localFile.exists()) {
            // md5验证
            val md5Url = instrumentBeans[type].md5
            if (MD5.create().digestHex(localFile) == md5Url) {
                // 是否已解压？
                val unzipPath = getUnzipDir(localPath)
                val unzipDir = File(unzipPath)
                // The stored count is keyed by the archive file name, the same key that startUnzip
                // gives UnzipTask, and it defaults to 0 when no unzip has been saved.
                if (unzipDir.exists() && unzipDir.listFiles().size == getStoredFileCount(ossFileName)) {

                    listener?.onReadyStatus(InstrumentResStatus.UNZIP_SUCCESS, unzipPath)
                } else {
                    // 有没有任务在解压?
                    if (unzipping) {
                        // Nothing is reported here; the running UnzipTask sends UNZIP_SUCCESS or
                        // UNZIP_FAIL when it finishes.
                        return
                    }
                    unzipping = true
                    startUnzip(localPath)
                }
                return
            } else {
                // Only a failed loader is dropped, so the branch below starts a fresh download; a
                // loader in any other state is kept and its state is reported.
                if (resStates.indexOfKey(type) >= 0 && resStates[type].getStatus() == InstrumentResStatus.DOWNLOAD_FAIL) {
                    // 先移除旧的状态
                    resStates.remove(type)
                }
            }
        }

        // 未下载或下载失败
        if (resStates.indexOfKey(type) < 0) {
            // Registering the loader means later calls for this type report its status instead of
            // starting a second download.
            val resLoader = InstrumentResLoader()
            resLoader.download(type, ossFileKey, isPublic, localPath, listener)
            resStates.put(type, resLoader)
        } else {
            val resLoader = resStates[type]
            listener?.onReadyStatus(resLoader.getStatus(), if (resLoader.getStatus() == InstrumentResStatus.UNZIP_SUCCESS) resLoader.getUnzipDir() else null)
        }
    }


    private fun getAudioDir(): String {
        // Uses the app-specific external files directory when external storage is mounted,
        // otherwise internal files, and creates the audio subdirectory on demand.
        val externalPath = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            AppUtil.applicationContext.getExternalFilesDir(null)?.absolutePath
        } else {
            AppUtil.applicationContext.filesDir.absolutePath
        }

        val audioPath = "${externalPath}/audio"
        val dir = File(audioPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return audioPath
    }

    /**
     * 获取资源文件当前所在的路径
     */
    private fun buildLocalPath(type: Int, audioName: String): String {
        return "${getAudioDir()}/${audioName}"
    }

    /**
     * 获取：某乐器资源已保存的文件数量
     */
    private fun getStoredFileCount(key: String): Int {
        return StorageManager.getInstance().get(key, 0)
    }

    /**
     * 获取音频压缩包的解压目录
     */
    fun getUnzipDir(filePath: String): String {
        // Strips the directory and the extension: ".../audio/sax-2.zip" gives "sax-2", so the
        // unzip directory is "<audio>/sax-2", which is created as a side effect.
        val key = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."))
        val dirName = getAudioDir() + "/" + key
        File(dirName).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        return dirName
    }

    private fun loadInstrumentBeans() {
        // A later config with the same type overwrites an earlier one.
        for(bean in ScoreResManager.instruments) {
            instrumentBeans.put(bean.type, bean)
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null silences all events.
     */
    fun setListener(listener: StatusListener?) {
        this.listener = listener
    }

    /**
     * 保存某乐器资源解压出的文件数
     */
    fun saveFileCount(key: String, count: Int) {
        StorageManager.getInstance().put(key, count)
    }

    private fun startUnzip(path: String) {
        // The key is the archive file name, which prepareInstrument later uses to read the saved
        // entry count.
        val startIndex = path.lastIndexOf("/") +1
        val key = path.substring(startIndex)
        // 在类型为4的执行器上解压
        TaskManager.getExecutor(4)?.execute(UnzipTask(path, key))
    }

    /**
     * Extracts every zip entry into the unzip directory, counts the entries, reports the result to
     * the shared listener, and saves the count only after a successful run.
     */
    class UnzipTask(private val zipPath: String, private val key: String): UnzipTaskBase() {
        override fun runTask() {
            val unzipPath = getUnzipDir(zipPath)
            var fos: FileOutputStream? = null
            var input: InputStream?= null
            var zipFile: ZipFile? = null
            try {
                val dir = File(unzipPath)
                // Files from an earlier run are deleted first so the directory's file count
                // matches this archive; only direct children are removed.
                if (dir.isDirectory) {
                    val files = dir.listFiles()
                    files?.forEach {
                        it.delete()
                    }
                }

                zipFile = ZipFile(zipPath)
                val entries: Enumeration<out ZipEntry> = zipFile.entries()
                var count = 0
                while(entries.hasMoreElements()) {
                    // Every entry is counted, including directory entries, and this is the number
                    // saved for the completeness check.
                    count++
                    val entry = entries.nextElement()
                    input = zipFile.getInputStream(entry)
                    val name = entry.name
                    val destFile = File(dir, name)
                    // 条目名称不得指向解压目录之外
                    if (!destFile.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                        throw IOException("Invalid zip entry: $name")
                    }
                    fos = FileOutputStream(destFile)
                    val buffer = ByteArray(2048)
                    var len: Int
                    while(true) {
                        len = input.read(buffer)
                        if (len == -1) {
                            break
                        } else {
                            fos.write(buffer, 0, len)
                        }
                    }
                    // Streams are closed and set to null after each entry so the finally block
                    // does not close them a second time.
                    fos.close()
                    fos = null
                    input.close()
                    input = null
                }
                // The listener hears of success before the count is stored.
                listener?.onReadyStatus(InstrumentResStatus.UNZIP_SUCCESS, unzipPath)
                saveFileCount(key, count)
            } catch (e: java.lang.Exception) {
                listener?.onReadyStatus(InstrumentResStatus.UNZIP_FAIL)
                e.printStackTrace()
            } finally {
                // The flag is cleared on success and on failure, which lets a later
                // prepareInstrument start another unzip.
                unzipping = false
                try {
                    fos?.close()
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    zipFile?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
