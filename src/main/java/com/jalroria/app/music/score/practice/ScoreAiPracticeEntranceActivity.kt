/*
 * Loads a score's details from the ids passed at launch, then checks the shared AI-practice model
 * download state in ScoreResManager before showing the three practice menus. onCreate reads the
 * ids, registers the favorite-result observer and requests the detail; onData stores the bean and
 * calls populateHeader, which runs ensureResourcesReady and wires the click listeners. While the
 * model downloads, ActivityHandler polls every 100 ms and updates the progress bar until the
 * status turns SUCCESS, which shows the menus, or FAIL, which shows the failure UI with a reload
 * button. The collected flag is shared by the favorite button and the result observer.
 * refreshPending, set from a practice screen's result, triggers a detail reload in onRestart.
 */
package com.jalroria.app.music.score.practice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.common.config.score.model.ScoreResManager
import com.jalroria.app.music.score.ScoreDetailBean
import com.jalroria.lib.biz.network.BizResponse
import com.jalroria.lib.biz.network.DefaultObserver
import com.sankuai.waimai.router.common.DefaultUriRequest
import kotlinx.android.synthetic.main.activity_ai_practice_entrance.*
import app.common.optString
import app.router.UriNavigator
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.common.util.UserHelper
import app.music.score.support.LayoutIds
import app.music.score.support.ResourceIds
import app.music.score.support.ScoreViewModel
import app.audio.tools.AudioPermissionHelper
import lib.utils.DisplayUtils
import com.jalroria.lib.util.ToastUtil
import java.lang.ref.WeakReference
import kotlin.properties.Delegates.notNull

/**
 * AI陪练模式入口
 */
class ScoreAiPracticeEntranceActivity : JalroRiaBaseActivity() {

    /**
     * The notNull delegate makes reading bookId or scoreId before onCreate assigns them throw
     * IllegalStateException; onCreate sets each to -1 when its extra is missing.
     */
    private val bookIdProperty = notNull<Int>()
    private var bookId by bookIdProperty
    private val scoreIdProperty = notNull<Int>()
    private var scoreId by scoreIdProperty
    private val logTag = "AiPracticeEntranceActivityAi"

    /**
     * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    private val handler = ActivityHandler(this)
    /**
     * Mirrors the favorite state on screen, so the observer can tell whether the last successful
     * request was a cancel or an add.
     */
    private var collected = false
    /**
     * Set by onActivityResult and consumed by onRestart, which defers the detail reload until the
     * activity is visible again.
     */
    private var refreshPending = false
    private lateinit var scoreViewModel: ScoreViewModel
    /**
     * Assigned only in onData; showMenus and populateHeader read it, so they must run after a
     * non-null detail has arrived.
     */
    private lateinit var scoreDetailBean: ScoreDetailBean

    /**
     * Holds the activity weakly so queued delayed messages do not keep it reachable; if it is
     * gone, the activity?. calls do nothing but polling continues until SUCCESS or FAIL.
     */
    class ActivityHandler(activity: ScoreAiPracticeEntranceActivity) : Handler() {
        private val activityRef = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()
            // What 1 is the only poll message; removing pending copies on a terminal state stops
            // extra loops that repeated recheck requests may have queued.
            if (msg.what == 1) {
                if (ScoreResManager.downloadStatus == ScoreResManager.DownloadStatus.SUCCESS) {
                    removeMessages(1)
                    activity?.showMenus()
                } else if (ScoreResManager.downloadStatus == ScoreResManager.DownloadStatus.FAIL) {
                    activity?.showDownloadFailed()
                    removeMessages(1)
                } else {
                    // The percent goes unchanged into both views, for example 42 sets the bar
                    // progress to 42 and the label to "42%".
                    val downloadProgress = ScoreResManager.downloadPercent
                    activity?.pb_download_progress?.progress = downloadProgress
                    activity?.tv_download_progress?.text = "$downloadProgress%"
                    sendEmptyMessageDelayed(1, 100)
                }
            }
        }
    }

    /**
     * Returns true and shows the menus only when the model is usable. Even SUCCESS is not trusted:
     * validity is checked again, and an invalid model is downloaded again. Every false path starts
     * the progress UI and polling.
     */
    private fun ensureResourcesReady(): Boolean {
        val status = ScoreResManager.downloadStatus
        when (status) {
            ScoreResManager.DownloadStatus.INITIAL -> {
                if (!ScoreResManager.isModelValid(ScoreResManager.modelDownloadUrl)) {
                    retryDownload()
                    showDownloading()
                    return false
                } else {
                    // An already valid model found in INITIAL state promotes the shared status to
                    // SUCCESS, so the handler and later checks see it as done.
                    ScoreResManager.downloadStatus = ScoreResManager.DownloadStatus.SUCCESS
                }
            }

            // A download is already running, so this only attaches the progress UI and polling
            // without starting another one.
            ScoreResManager.DownloadStatus.DOWNLOADING -> {
                showDownloading()
                return false
            }

            // This branch is what the reload button reaches after a failure; it restarts the
            // download.
            ScoreResManager.DownloadStatus.FAIL -> {
                retryDownload()
                showDownloading()
                return false
            }

            ScoreResManager.DownloadStatus.SUCCESS -> {
                if (!ScoreResManager.isModelValid(ScoreResManager.modelDownloadUrl)) {
                    retryDownload()
                    showDownloading()
                    return false
                }
            }

            else -> Unit
        }
        // Reached for INITIAL or SUCCESS with a valid model, and for any status handled by else.
        showMenus()
        return true
    }

    /**
     * Results of both addCollect and cancelCollect arrive here. On success, collected still holds
     * the state before the request, so true means a cancel succeeded. Null responses are ignored,
     * and a failure leaves the state unchanged and shows the server message or a fallback.
     */
    private fun observeCollectResult() {
        scoreViewModel.resultLiveData.observe(this, object : Observer<BizResponse<Any>?> {
            override fun onChanged(response: BizResponse<Any>?) {
                if (response != null) {
                    if (response.isSuccessful) {
                        if (collected) {
                            ToastUtil.show(this@ScoreAiPracticeEntranceActivity, "取消收藏成功")
                            showUncollected()
                        } else {
                            ToastUtil.show(this@ScoreAiPracticeEntranceActivity, "收藏成功")
                            showCollected()
                        }
                    } else {
                        ToastUtil.show(
                            this@ScoreAiPracticeEntranceActivity,
                            response.msg ?: "操作失败"
                        )
                    }
                }
            }
        })
    }

    /**
     * Can run several times, from ensureResourcesReady and from the handler; each call rebuilds
     * the listeners and badges. Mode codes do not follow the on-screen order: reading is 0,
     * improve is 2, test is 1.
     */
    private fun showMenus() {
        ll_download_source.visibility = View.INVISIBLE
        ll_menus.visibility = View.VISIBLE
        menu_music_reading.setBigIconBackground(ResourceIds.shipu)
        menu_music_reading.setTitle("1识谱")
        menu_music_reading.setSubtitle("分手合手、单个音练习\n把每个音符都认对")
        menu_music_reading.setClickListener(object : AiPracticeHomeMenuItem.ClickListener {
            override fun onClick() {
                openPracticeMode(0)
            }
        })
        menu_improve.setBigIconBackground(ResourceIds.tisheng)
        menu_improve.setTitle("2提升")
        menu_improve.setSubtitle("分乐句练习模式\n把每个乐句都练熟")
        menu_improve.setClickListener(object : AiPracticeHomeMenuItem.ClickListener {
            override fun onClick() {
                openPracticeMode(2)
            }
        })
        menu_test.setBigIconBackground(ResourceIds.ceping)
        menu_test.setTitle("3测评")
        menu_test.setSubtitle("整首曲子多维度打分\n整体提升弹奏水平")
        menu_test.setClickListener(object : AiPracticeHomeMenuItem.ClickListener {
            override fun onClick() {
                openPracticeMode(1)
            }
        })
        // All badges are cleared first so at most one shows; a latestPracticeType outside 0 to 2
        // leaves none.
        menu_music_reading.hideLastPractice()
        menu_improve.hideLastPractice()
        menu_test.hideLastPractice()
        when (scoreDetailBean.latestPracticeType) {
            0 -> menu_music_reading.showLastPractice()
            1 -> menu_test.showLastPractice()
            2 -> menu_improve.showLastPractice()
        }
    }

    /**
     * The flag is updated together with the icon so the next click sends the opposite request.
     */
    private fun showCollected() {
        collected = true
        iv_collect_status.setBackgroundResource(ResourceIds.ic_collect_score_done)
        tv_collect_status.text = "已收藏"
    }

    private fun showUncollected() {
        collected = false
        iv_collect_status.setBackgroundResource(ResourceIds.ic_collect_score)
        tv_collect_status.text = "收藏曲谱"
    }

    /**
     * Sends two analytics events, then navigates only inside onGranted once record-audio
     * permission is granted. Mode 2 uses the promote route and also passes the bean; modes 0 and 1
     * share one route and differ only by the "mode" extra.
     */
    private fun openPracticeMode(mode: Int) {
        StatisticTracker.trackEvent("score_main_playmode_clicked")
        StatisticTracker.trackEventWithParams(
            "score_main_playmode_clicked",
            mapOf("score_id" to scoreId, "book_id" to bookId, "play_mode" to mode)
        )
        AudioPermissionHelper.requestRecordAudio(this, object : AudioPermissionHelper.PermissionGrantListener {
            override fun onGranted() {
                val route = if (mode == 2) {
                    "jalroria-music://score/practice/promote"
                } else {
                    "jalroria-music://score/practice/follow/assessment"
                }
                val request = DefaultUriRequest(this@ScoreAiPracticeEntranceActivity, route).apply {
                    putExtra("scoreId", scoreId.toString())
                    putExtra("bookId", bookId.toString())
                    putExtra("mode", mode.toString())
                    if (mode == 2) {
                        putExtra("score_detail", scoreDetailBean)
                    }
                    // Request code 0 is what onActivityResult checks before reading refresh_flag
                    // and mode.
                    activityRequestCode(0)
                }
                UriNavigator.dispatch(request)
            }
        })
    }

    /**
     * Each call attaches a new observer to the LiveData returned by getScoreDetail. It runs from
     * onCreate and again from onRestart after a refresh request.
     */
    private fun loadScoreDetail() {
        scoreViewModel.getScoreDetail(scoreId, bookId)
            .observe(this, object : DefaultObserver<ScoreDetailBean>() {
                override fun onData(bean: ScoreDetailBean?) {
                    loading.setLoadingStatus(11)
                    Logger.log(logTag, "onData: $bean")
                    if (bean != null) {
                        scoreDetailBean = bean
                        populateHeader(bean)
                    } else {
                        // A null bean follows the error path, which closes the screen.
                        onError(0, "")
                    }
                }

                override fun onError(code: Int, message: String?) {
                    finishWithMessage("未获取到曲谱数据")
                }
            })
    }

    /**
     * Sends the first poll at once; handleMessage then reschedules itself every 100 ms until the
     * download ends.
     */
    private fun requestResourceRecheck() {
        handler.sendEmptyMessage(1)
    }

    /**
     * Restarts the download with the current URL and public flag read from ScoreResManager.
     */
    private fun retryDownload() {
        val downloadUrl = ScoreResManager.modelDownloadUrl
        val isPublic = ScoreResManager.modelIsPublic
        ScoreResManager.startDownload(downloadUrl, isPublic)
    }

    /**
     * Paints the current percent before polling starts, so the bar is correct before the first
     * tick.
     */
    private fun showDownloading() {
        showDownloadProgress()
        requestResourceRecheck()
    }

    private fun showDownloadProgress() {
        tv_download_progress.text = "${ScoreResManager.downloadPercent}%"
        download_status.setBackgroundResource(ResourceIds.download_loading)
        // The reload button stays hidden during a download; only showDownloadFailed reveals it.
        ll_reload.visibility = View.INVISIBLE
        pb_download_progress.progressDrawable =
            ContextCompat.getDrawable(this, ResourceIds.score_download_ai_model_progress_downloading)
        tv_download_status.text = "正在下载陪练资源包，请稍等…"
    }

    /**
     * Leaves the last percent text in place and switches the bar drawable to the failure style.
     */
    private fun showDownloadFailed() {
        download_status.setBackgroundResource(ResourceIds.download_fail)
        ll_reload.visibility = View.VISIBLE
        pb_download_progress.progressDrawable =
            ContextCompat.getDrawable(this, ResourceIds.score_download_ai_model_progress_fail)
        tv_download_status.text = "陪练资源包下载失败，请重新加载"
    }

    /**
     * ensureResourcesReady runs here because showMenus reads scoreDetailBean, which onData has
     * just assigned. Listeners are bound again each time the detail reloads.
     */
    private fun populateHeader(bean: ScoreDetailBean) {
        tv_score_title.text = bean.musicScoreTitle
        ensureResourcesReady()
        // Runs the whole check again; from FAIL this restarts the download and the polling.
        ll_reload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StatisticTracker.trackEventWithParams(
                    "score_main_try_clicked",
                    mapOf("score_id" to scoreId, "book_id" to bookId)
                )
                ensureResourcesReady()
            }
        })
        img_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StatisticTracker.trackEventWithParams(
                    "score_main_back_clicked",
                    mapOf("score_id" to scoreId, "book_id" to bookId)
                )
                finish()
            }
        })
        // A null isFavorited counts as not favorited.
        if (bean.isFavorited == true) {
            showCollected()
        } else {
            showUncollected()
        }
        ll_score_collect_status.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                StatisticTracker.trackEventWithParams(
                    "score_main_collect_clicked",
                    mapOf(
                        "score_id" to scoreId,
                        "book_id" to bookId,
                        "selected" to if (collected) 1 else 0
                    )
                )
                // Without login, this opens the login page, sends no request and leaves collected
                // unchanged.
                if (UserHelper.isLoggedIn()) {
                    if (collected) {
                        scoreViewModel.cancelCollect(scoreId, bookId, 12)
                    } else {
                        scoreViewModel.addCollect(scoreId, bookId, 12)
                    }
                } else {
                    UriNavigator.openUri(
                        this@ScoreAiPracticeEntranceActivity,
                        "jalroria-music://user/login"
                    )
                }
                // Runs whether or not the user is logged in; selected is 1 when the click asks to
                // add a favorite, computed before any result changes collected.
                scoreViewModel.reportEvent(
                    "score_detail_favourite_clicked",
                    scoreId = scoreId,
                    selected = if (!collected) 1 else 0
                )
            }
        })
        // The video entry works only when isDemoVideo is true; null or false removes it from the
        // layout.
        if (scoreDetailBean.isDemoVideo == true) {
            ll_score_video.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    StatisticTracker.trackEventWithParams(
                        "score_main_video_clicked",
                        mapOf("score_id" to scoreId, "book_id" to bookId)
                    )
                    val request = DefaultUriRequest(this@ScoreAiPracticeEntranceActivity, "jalroria-music://score/scorePlayDetail").apply {
                        putExtra("scoreId", scoreId.toString())
                        putExtra("bookId", bookId.toString())
                    }
                    UriNavigator.dispatch(request)
                }
            })
        } else {
            ll_score_video.visibility = View.GONE
        }
    }

    /**
     * Returning false lets the content draw under the status bar, which onCreate offsets with
     * padding.
     */
    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the status bar height to the top padding of the layout root, keeping the header
        // below the status bar.
        setContentView(LayoutIds.activity_ai_practice_entrance)
        (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)?.let { rootView ->
            rootView.setPadding(
                rootView.paddingLeft,
                rootView.paddingTop + DisplayUtils.getStatusBarHeight(this),
                rootView.paddingRight,
                rootView.paddingBottom
            )
        }
        scoreViewModel = ViewModelProvider(this).get(ScoreViewModel::class.java)
        // optString may return null, which becomes -1. For example bookId "7" with no scoreId
        // gives scoreId -1, and the screen closes with the parameter error.
        bookId = optString("bookId")?.toInt() ?: -1
        scoreId = optString("scoreId")?.toInt() ?: -1
        if (bookId != -1 && scoreId != -1) {
            // The observer is registered before any favorite click is possible, so no result is
            // missed.
            observeCollectResult()
            loadScoreDetail()
        } else {
            finishWithMessage("参数异常")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the practice screens opened with request code 0 and RESULT_OK are
        // handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            // A refresh_flag of 1 only marks the refresh; the reload itself happens in onRestart.
            if (data.getIntExtra("refresh_flag", -1) == 1) {
                refreshPending = true
            }
            // Updates the last-practice badge straight from the returned mode, using the same
            // codes as showMenus, without fetching the detail again.
            val mode = data.getIntExtra("mode", -1)
            if (mode != -1) {
                menu_music_reading.hideLastPractice()
                menu_improve.hideLastPractice()
                menu_test.hideLastPractice()
                when (mode) {
                    0 -> menu_music_reading.showLastPractice()
                    1 -> menu_test.showLastPractice()
                    2 -> menu_improve.showLastPractice()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on every resume, including returns from practice or login screens.
        StatisticTracker.trackEventWithParams(
            "score_main_pv",
            mapOf("score_id" to scoreId, "book_id" to bookId)
        )
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart follows a stop, so the reload happens after the practice screen closes;
        // clearing the flag makes each request reload only once.
        if (refreshPending) {
            loadScoreDetail()
            refreshPending = false
        }
    }
}
