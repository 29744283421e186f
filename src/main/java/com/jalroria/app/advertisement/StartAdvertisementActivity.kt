/*
 * Shows a start-up ad, then always leaves for the home route. onCreate reads an
 * AdvertisementLocalData from the "key_ad_data" extra and fills either the image view or the video
 * view, chosen by type. Each ad outcome (finish, skip, click, error) and each missing-data case
 * posts one of two runnables on the handler. Both runnables dispatch home and finish; the click
 * runnable also opens targetUrl. The back key is swallowed, so the screen closes only through
 * those runnables.
 */
package com.jalroria.app.advertisement

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.jalroria.app.advertisement.bean.AdvertisementItem
import com.jalroria.app.advertisement.bean.AdvertisementLocalData
import com.jalroria.lib.biz.app.framework.BaseActivity
import app.shared.base.advertisement.R
import app.common.optSerializable
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.common.util.Logger
import app.common.util.StatisticTracker

class StartAdvertisementActivity : BaseActivity() {

    override fun isSwipeBackEnabled(): Boolean = false

    override fun isStatusBarTinted() = true

    private val tag = "Advertisementttt"

    /**
     * Set in onCreate before any tracking call, and "" when no data came in; onResume reads it, so
     * onCreate must run first.
     */
    private lateinit var adId: String
    private var localData: AdvertisementLocalData? = null

    /**
     * Built with no looper argument while the activity is created, so it posts to that thread's
     * queue. Every post uses a 0 ms delay, so a runnable runs only after the current callback
     * returns.
     */
    private val handler = Handler()

    /**
     * Routes home and carries over a launching jalroria-music deep link as "scheme_uri", so the link
     * is not lost behind the ad.
     */
    private val jumpRunnable = Runnable {
        val uriRequest = DefaultUriRequest(this@StartAdvertisementActivity, "jalroria-music://home/")
        uriRequest.putExtra("from", "ad")
        // Only the jalroria-music scheme is forwarded; links with any other scheme are dropped.
        if(intent.data != null && "jalroria-music" == intent.data?.scheme){
            uriRequest.putExtra("scheme_uri", intent.dataString)
        }
        UriNavigator.dispatch(uriRequest)
        finish()
    }

    /**
     * Dispatches home first, then opens targetUrl through the navigator. When targetUrl is null it
     * behaves like jumpRunnable.
     */
    private val adClickRunnable = Runnable {
        val uriRequest = DefaultUriRequest(this@StartAdvertisementActivity, "jalroria-music://home/")
        uriRequest.putExtra("from", "ad")
        if(intent.data != null && "jalroria-music" == intent.data?.scheme){
            uriRequest.putExtra("scheme_uri", intent.dataString)
        }
        UriNavigator.dispatch(uriRequest)
        localData?.targetUrl?.let { startUri->
            Logger.log(tag, "onAddClickRunnable: startUri $startUri")
            UriNavigator.openUri(this@StartAdvertisementActivity, startUri)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The nullable cast lets a missing extra fall through to the home route below instead of
        // throwing here.
        localData = optSerializable("key_ad_data") as AdvertisementLocalData?
        adId = localData?.id?.toString() ?: ""

        Logger.log(tag, "onCreate: advertisementLocalData $localData")

        setContentView(R.layout.activity_start_advertisement)

        // Without data or a file path, or with a type other than image or video, no ad view is set
        // up and jumpRunnable is posted to route home.
        if (localData == null) {
            handler.postDelayed(jumpRunnable, 0)
            return
        }
        // The null check above makes these !! calls hold, since localData is not reassigned in
        // between.
        val localFilePath = localData!!.localFilePath
        if (TextUtils.isEmpty(localFilePath)) {
            handler.postDelayed(jumpRunnable, 0)
            return
        }
        when (localData!!.type) {
            AdvertisementItem.AD_TYPE_IMAGE -> {
                findViewById<ImageAdView>(R.id.ad_image).visibility = View.VISIBLE
                findViewById<ImageAdView>(R.id.ad_image).load(localFilePath)
                // The listener is attached before show(), and each callback only posts a runnable,
                // so navigation never runs inside the view's own callback.
                findViewById<ImageAdView>(R.id.ad_image).setAdListener(object : ImageAdView.AdListener {
                        override fun onFinish() {
                            handler.postDelayed(jumpRunnable, 0)
                        }

                        override fun onContentClick() {
                            StatisticTracker.trackEvent("ad_content_clicked", "ad_id", adId)
                            handler.postDelayed(adClickRunnable, 0)
                        }

                        override fun onSkip() {
                            StatisticTracker.trackEvent("jump_ad_clicked", "ad_id", adId)
                            handler.postDelayed(jumpRunnable, 0)
                        }

                        // Finishes at once, and the posted jumpRunnable still runs afterwards to
                        // dispatch home.
                        override fun onError(msg: String) {
                            handler.postDelayed(jumpRunnable, 0)
                            this@StartAdvertisementActivity.finish()
                        }
                    })
                findViewById<ImageAdView>(R.id.ad_image).show()
            }

            AdvertisementItem.AD_TYPE_VIDEO -> {
                findViewById<VideoAdView>(R.id.ad_video).visibility = View.VISIBLE
                // Unlike the image view, the video view takes the activity as well as the path.
                findViewById<VideoAdView>(R.id.ad_video).load(this, localFilePath)
                findViewById<VideoAdView>(R.id.ad_video).setAdListener(object : VideoAdView.AdListener {

                        override fun onPlayFinished() {
                            handler.postDelayed(jumpRunnable, 0)
                        }

                        override fun onContentClick() {
                            StatisticTracker.trackEvent("ad_content_clicked", "ad_id", adId)
                            handler.postDelayed(adClickRunnable, 0)
                        }

                        override fun onSkip() {
                            StatisticTracker.trackEvent("jump_ad_clicked", "ad_id", adId)
                            handler.postDelayed(jumpRunnable, 0)
                        }

                        override fun onPlayStart() {
                        }
                    })
                findViewById<VideoAdView>(R.id.ad_video).startPlayLogic()
            }

            else -> handler.postDelayed(jumpRunnable, 0)
        }
    }

    /**
     * Returning true consumes back presses, so they neither close the screen nor reach the base
     * class.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logs a page view on every resume, not just once per creation, so returning to the screen
     * counts again.
     */
    override fun onResume() {
        super.onResume()
        StatisticTracker.trackEvent("ad_page_pv", "ad_id", adId)
    }
}
