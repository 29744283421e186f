/*
 * Shows a single PDF. It is reached either by a classwareId, whose courseware's first URL is
 * downloaded from the private bucket through a DownloadManager session, or by a pdfUrl extra,
 * which is downloaded by the view model and reported back through destFilePath. Both paths take
 * the local name from the URL's text after its first slash, reject any ".." segment, and place the
 * file under "pdf/". The finished file is then loaded into PDFView with swiping turned off.
 */
package com.jalroria.app.jigou.course

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.UrlConfig
import app.common.optString
import app.common.util.FileUtils
import app.common.util.Logger
import com.jalroria.app.common.webview.WebViewModel
import app.course.ClassroomViewModel
import com.jalroria.app.course.R
import com.jalroria.app.jigou.course.base.JGBaseActivity
import app.relogin.LoginExpiredObserver
import app.ui.LoadingDialog
import lib.oss.download.DownloadManager
import lib.oss.download.Downloader.DownloadListener
import com.jalroria.lib.util.ToastUtil
import com.github.barteksc.pdfviewer.PDFView
import java.io.File

class CoursePdfActivity : JGBaseActivity<ClassroomViewModel>(ClassroomViewModel::class.java) {
    private var classwareId = 0
    /**
     * Used as the log tag for download errors.
     */
    private val className = CoursePdfActivity::class.java.simpleName

    override fun getLayoutId(): Int {
        return R.layout.activity_course_pdf_img
    }

    override fun initView(savedInstanceState: Bundle?) {
        val pdfView: PDFView = findViewById(R.id.pdfView)
        pdfView.visibility = View.VISIBLE
        val data = optString("classwareId") ?: ""
        val pdfUrl = optString("pdfUrl") ?: ""
        // The back button is wired only when at least one extra is present. Otherwise the screen
        // finishes and stops here.
        if (data.isNotEmpty() || pdfUrl.isNotEmpty()) {
            findViewById<ImageView>(R.id.imgBack).setOnClickListener {
                finish()
            }
        } else {
            finishWithMessage("参数错误")
            return
        }
        // When both extras are given, classwareId wins and pdfUrl is ignored.
        if (data.isNotEmpty()) {//课件数据获取
            classwareId = data.toInt()
            loadClasswareData()
        } else if (pdfUrl.isNotEmpty()) {//只有pdf资源链接，没有classwareId
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            loadPdf(pdfUrl)
        }
    }

    private fun loadPdf(pdfUrl: String) {
        LoadingDialog.show(this)
        // The observer is registered before the download starts. A null or empty path finishes the
        // screen with an error message.
        viewModel.destFilePath.observe(this, Observer<String> {
            LoadingDialog.dismissDialog()
            if (it.isNullOrEmpty()) {
                finishWithMessage("出错了，请重试")
            } else {
                findViewById<PDFView>(R.id.pdfView).fromFile(File(it))
                    .enableSwipe(false).load()
            }
        })

        // For example, "/files/a.pdf" gives index 1 and the name "files/a.pdf". A URL with no
        // slash gives index 0, so the whole string is kept.
        val index = pdfUrl.indexOf("/") + 1
        val substring = pdfUrl.substring(index)
        // Any ".." segment is refused before a file path is created, so the local name cannot
        // climb out of "pdf/".
        if (hasParentSegment(substring)) {
            LoadingDialog.dismissDialog()
            finishWithMessage("参数错误")
            return
        }
        val filePath: String = FileUtils.createFile("pdf/", substring)!!
        val file = File(filePath)
        // An existing file at that path is removed before downloading into it.
        if (file.exists()) file.delete()
        viewModel.downloadFile(pdfUrl, filePath)
    }

    private fun loadClasswareData() {
        LoadingDialog.show(this)
        viewModel.getCoursewareData(classwareId).observe(this, object : LoginExpiredObserver<WebViewModel.CoursewareDataBean>() {
            override fun onErrorMessage(code: Int, message: String?) {
                super.onErrorMessage(code, message)
                LoadingDialog.dismissDialog()
            }
            override fun onData(bean: WebViewModel.CoursewareDataBean?) {
                if (bean == null) {
                    onErrorMessage(-1, "未获取到数据")
                    return
                }
                showPdfCourseware(bean)
            }
        })
    }

    private fun showPdfCourseware(bean: WebViewModel.CoursewareDataBean) {
        findViewById<TextView>(R.id.tvTitle).text = bean.classwareName
        val images = bean.classwareUrls
        if (images == null || images.isEmpty()) {
            finishWithMessage("资源链接错误")
            return
        }
        // Only the first URL is used, and it must end in ".pdf".
        var pdfUrl = images[0]
        if (pdfUrl.isEmpty() || !pdfUrl.endsWith(".pdf")) {
            finishWithMessage("资源链接错误")
            return
        }
        val index = pdfUrl.indexOf("/") + 1
        val substring = pdfUrl.substring(index)
        if (hasParentSegment(substring)) {
            LoadingDialog.dismissDialog()
            finishWithMessage("资源链接错误")
            return
        }

        val filePath = FileUtils.createFile("pdf/", substring)
        // A leading slash is removed from the object key only after the local path has been built.
        // "/doc/a.pdf" becomes the key "doc/a.pdf", and the local name is also "doc/a.pdf".
        if (pdfUrl.startsWith("/")) pdfUrl =
            pdfUrl.substring(
                1
            )

        val session = DownloadManager.getSession(UrlConfig.getResourceBaseUrl())
        // Without a session for the resource base URL, nothing is downloaded.
        if (session != null) {
            if (filePath != null) {
                session.download(
                    filePath,
                    UrlConfig.getPrivateBucket(),
                    pdfUrl,
                    object : DownloadListener {
                        override fun onError(code: String, errorMessage: String) {
                            Logger.error(className, "download PDF error：$errorMessage")
                            // The dialog, toast and view work is wrapped in runOnUiThread, so it
                            // runs on the main thread whichever thread the downloader calls back
                            // on.
                            runOnUiThread {
                                LoadingDialog.dismissDialog()
                                ToastUtil.show(this@CoursePdfActivity, "资源文件缺失")
                            }
                        }

                        override fun onProgress(bytes: Long, total: Long) {
                            super.onProgress(bytes, total)
                        }

                        override fun onSuccess() {
                            runOnUiThread {
                                LoadingDialog.dismissDialog()
                                findViewById<PDFView>(R.id.pdfView).fromFile(File(filePath))
                                    .enableSwipe(false).load()
                            }
                        }
                    }
                )
            } else {
                throw NullPointerException()
            }
        }
    }

    /**
     * Splits on both slash kinds and matches only an exact ".." segment. For example, "a\\..\\b"
     * returns true, while "..a/b" returns false.
     */
    private fun hasParentSegment(relativePath: String): Boolean =
        relativePath.split('/', '\\').any { it == ".." }

    override fun onDestroy() {
        // Dismissing here keeps the shared loading dialog from outliving the activity.
        LoadingDialog.dismissDialog()
        super.onDestroy()
    }
}
