/*
 * Shows a download progress overlay for the score resources that ScoreResManager manages, and
 * polls their status every 100 ms through a handler until the download succeeds or fails. attach
 * must run first: it inflates and adds the overlay, keeps the screen on and creates the handler.
 * showProgress then resets the texts and posts the first poll. On success the handler detaches the
 * overlay. On failure it shows a retry text whose click restarts the download and resumes polling.
 * refreshState and isResReady both combine the current status with model validity.
 */
package app.score.guide

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.common.IdRes
import app.common.LayoutIds
import app.common.util.Logger
import com.jalroria.app.common.config.score.model.ScoreResManager
import java.lang.ref.WeakReference

class ScoreProgressView {
    companion object {
        private val TAG = ScoreProgressView::class.java.simpleName
    }

    private var activity: Activity? = null
    private var progressView: View? = null
    private var progressBar: ProgressBar? = null
    private var leftText: TextView? = null
    private var rightText: TextView? = null
    private var contentLayout: FrameLayout? = null
    private var handler: ProgressHandler? = null

    fun attach(activity: Activity) {
        this.activity = activity
        handler = ProgressHandler(activity)
        contentLayout = activity.findViewById(android.R.id.content)
        // Keeps the display awake while the content frame is shown, so a long download is not
        // interrupted by the screen timing out.
        contentLayout!!.keepScreenOn = true
        progressView = View.inflate(activity, LayoutIds.common_view_score_res_progress, null)
        contentLayout!!.addView(progressView)
        progressBar = progressView!!.findViewById<ProgressBar>(IdRes.pb)
        leftText = progressView!!.findViewById<View>(IdRes.tv_left) as TextView
        rightText = progressView!!.findViewById<View>(IdRes.tv_right) as TextView
        // The no-op listener lets the overlay swallow taps, blocking the screen behind it during
        // the download.
        progressView!!.setOnClickListener(ProgressClickListener)
        rightText!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                restartDownload()
                showProgress()
            }
        })
    }

    fun detach() {
        contentLayout?.removeView(progressView)
    }

    /**
     * Handler() binds to the looper of the thread that calls attach. Polling ends once the
     * activity is finishing, so queued messages do not keep it alive.
     */
    inner class ProgressHandler(activity: Activity?) : Handler() {
        /**
         * A null activity leaves the reference null, so handleMessage returns at once and no
         * polling happens.
         */
        private val activityRef: WeakReference<Activity>? =
            if (activity == null) null else WeakReference<Activity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Once the activity is finishing or collected, polling stops because no further message is posted.
            val act = activityRef?.get()
            if (act == null || act.isFinishing) return
            val what = msg.what
            // Message 0 is the only poll message. Each branch either ends the loop or reschedules
            // it.
            if (what == 0) {
                if (ScoreResManager.downloadStatus === ScoreResManager.DownloadStatus.SUCCESS) {
                    Logger.info(TAG, "download res suc")
                    // Success clears any queued poll before the overlay is removed, ending the
                    // loop.
                    removeMessages(0)
                    detach()
                } else if (ScoreResManager.downloadStatus === ScoreResManager.DownloadStatus.FAIL) {
                    Logger.info(TAG, "download res err")
                    showFailure()
                    // Failure stops polling. Polling resumes only when the retry text is clicked,
                    // which calls showProgress.
                    removeMessages(0)
                } else {
                    val percent = ScoreResManager.downloadPercent
                    progressBar?.progress = percent
                    Logger.info(TAG, "download res " + percent)
                    // The loop reschedules itself. For example, at 40 percent the bar shows 40 and
                    // the next check runs 100 ms later.
                    sendEmptyMessageDelayed(0, 100)
                }
            }
        }
    }

    /**
     * Starts a download only when one is needed. INITIAL or SUCCESS with an invalid model restarts
     * it, FAIL always restarts it, and DOWNLOADING only reattaches the progress display. INITIAL
     * or SUCCESS with a valid model does nothing.
     */
    fun refreshState() {
        val status = ScoreResManager.downloadStatus
        if (status === ScoreResManager.DownloadStatus.INITIAL) {
            if (!ScoreResManager.isModelValid(ScoreResManager.modelDownloadUrl)) {
                restartDownload()
                showProgress()
            }
        }
        if (status === ScoreResManager.DownloadStatus.DOWNLOADING) {
            showProgress()
        }
        if (status === ScoreResManager.DownloadStatus.FAIL) {
            restartDownload()
            showProgress()
        }
        if (status === ScoreResManager.DownloadStatus.SUCCESS) {
            if (!ScoreResManager.isModelValid(ScoreResManager.modelDownloadUrl)) {
                restartDownload()
                showProgress()
            }
        }
    }

    /**
     * Returns true only when the model is valid. For INITIAL with a valid model, the status is
     * first promoted to SUCCESS, so later checks skip straight to the SUCCESS branch. Any status
     * not matched below returns true.
     */
    val isResReady: Boolean
        get() {
            val status = ScoreResManager.downloadStatus
            if (status === ScoreResManager.DownloadStatus.INITIAL) {
                return if (!ScoreResManager.isModelValid(ScoreResManager.modelDownloadUrl)) false else {
                    ScoreResManager.changeState(ScoreResManager.DownloadStatus.SUCCESS)
                    true
                }
            }
            if (status === ScoreResManager.DownloadStatus.DOWNLOADING) {
                return false
            }
            if (status === ScoreResManager.DownloadStatus.FAIL) {
                return false
            }
            if (status === ScoreResManager.DownloadStatus.SUCCESS) {
                return if (!ScoreResManager.isModelValid(ScoreResManager.modelDownloadUrl)) false else true
            }
            return true
        }

    private fun sendProgressMessage() {
        // Removing pending polls before posting keeps a single polling chain, so repeated
        // showProgress calls do not multiply the 100 ms checks.
        handler?.removeMessages(0)
        handler?.sendEmptyMessage(0)
    }

    fun showProgress() {
        showDownloading()
        sendProgressMessage()
    }

    fun showFailure() {
        leftText?.setText("下载失败")
        rightText?.visibility = View.VISIBLE
        rightText?.setText("继续下载")
    }

    fun showDownloading() {
        leftText?.setText("正在下载资源包...")
        rightText?.visibility = View.GONE
        progressBar?.progress = ScoreResManager.downloadPercent
    }

    fun restartDownload() {
        val modelUrl = ScoreResManager.modelDownloadUrl
        // The URL and public flag are read again on each call, so a retry uses whatever
        // ScoreResManager currently holds.
        var isPublic = ScoreResManager.modelIsPublic
        ScoreResManager.startDownload(modelUrl, isPublic)
    }

    object ProgressClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }
}
