package lib.oss.download

import com.jalroria.lib.biz.oss.BizType
import okhttp3.OkHttpClient
import java.util.EnumMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One [Downloader] per storage host (the resource, static or CDN base URL), sharing one HTTP
 * client and one pool of download threads.
 */
object DownloadManager {

    @JvmField
    val instance: DownloadManager = this

    internal val httpClient = OkHttpClient()

    internal val threads: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "download").apply { isDaemon = true }
    }

    private val downloaders = HashMap<String, Downloader>()

    /** Buckets set for a business; none is, so UrlConfig's own choice applies. */
    private val bucketNames = EnumMap<BizType, String>(BizType::class.java)

    @Synchronized
    fun getSession(baseUrl: String): Downloader = downloaders.getOrPut(baseUrl) { Downloader(baseUrl) }

    fun getClient(baseUrl: String): Downloader = getSession(baseUrl)

    fun getDownloader(baseUrl: String): Downloader = getSession(baseUrl)

    fun getSigner(baseUrl: String): Downloader = getSession(baseUrl)

    fun createSigner(baseUrl: String): Downloader = getSession(baseUrl)

    fun getStorage(baseUrl: String): Downloader = getSession(baseUrl)

    fun findBucketName(type: BizType): String? = bucketNames[type]
}
