/*
 * Runs the settings screen. onCreate binds DownloadService through the application context, then
 * initViews wires the row clicks, fills in the version and a masked phone number, starts a version
 * check and sets the score-mode label. A non-null version response shows a red dot and gives the
 * version row a new click handler, whose dialog passes the update URL to downloadBinder. Other
 * rows go through onClick to routes, to login when signed out, or to a logout confirmation.
 * onActivityResult writes back the score mode from request 100, and onDestroy unbinds the same
 * connection.
 */
package com.jalroria.app.music.account.ui.setting

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.account.bean.AppVersion
import com.jalroria.lib.biz.network.ApiException
import com.jalroria.lib.biz.network.DefaultCallback
import com.jalroria.lib.storage.kv.StorageManager

import app.account.R
import app.common.UrlConfig
import app.common.util.Logger
import app.common.util.StatisticTracker
import app.common.util.UserHelper
import app.profile.ProfileController
import app.router.UriNavigator
import app.account.remote.VersionApi

import lib.network.ApiServiceFactory
import lib.util.AppUtil.AppContextHolder

import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest

class SettingActivity : JalroRiaBaseActivity(), View.OnClickListener {

    private val logTag = "SettingActivitytt"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val intent = Intent(this, DownloadService::class.java)
        // The bind is made on the application context, so onDestroy must unbind on that same
        // context with this same connection object.
        AppContextHolder.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE) // 绑定服务
        initViews()
        Logger.log(logTag, "onCreate: ")
    }

    /**
     * Assigned only in onServiceConnected, so startDownload needs the service to be connected
     * first; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var downloadBinder: DownloadService.DownloadBinder

    private val connection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast requires the binder delivered for DownloadService to be its DownloadBinder.
            downloadBinder = service as DownloadService.DownloadBinder
        }

    }

    private fun startDownload(version: AppVersion) {
        downloadBinder.download(version.updateUrl) // 开始下载
    }

    /**
     * 打分模式
     */
    private fun setupScoreModeItem() {
        // An unset key falls back to false, which shows the vertical-scroll label; true shows the
        // left-right flipping label.
        val horizontal = StorageManager.getInstance().get("score_horizontal", false)
        val tvScoreMode = findViewById<TextView>(R.id.tv_score_mode)
        tvScoreMode.text = if (horizontal) "左右翻动" else "上下滚动"
        findViewById<TextView>(R.id.tv_score_mode).setOnClickListener {
            DefaultUriRequest(this@SettingActivity, "jalroria-music://setting/scoreMode").let { request ->
                request.activityRequestCode(100)
                UriNavigator.dispatch(request)
            }
        }
    }

    /**
     * 检查APP版本详情
     */
    private fun checkVersion() {
        val versionApi = ApiServiceFactory.create(VersionApi::class.java)
        versionApi.getVersion().enqueue(object : DefaultCallback<AppVersion>() {

            override fun onData(data: AppVersion?) {
                // A null payload leaves the row with the listener from initViews, which routes to
                // openVersionInfo.
                if (data != null) {

                    runOnUiThread {
                        findViewById<ImageView>(R.id.iv_red_pot).visibility = View.VISIBLE
                    }

                    // This replaces the activity-wide listener set in initViews, so from now on a
                    // tap hides the red dot and offers this version.
                    findViewById<ConstraintLayout>(R.id.cl_version_info).setOnClickListener {
                        findViewById<ImageView>(R.id.iv_red_pot).visibility = View.GONE
                        showUpdateDialog(data)
                    }
                }
            }

            override fun onError(exception: ApiException) {
                Logger.log(logTag, "onError: $exception")
            }
        })
    }

    /**
     * 初始化界面数据
     */
    private fun initViews() {
        findViewById<ConstraintLayout>(R.id.cl_about).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_version_info).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_personal_info).setOnClickListener (this)
        findViewById<ConstraintLayout>(R.id.cl_delivery_address).setOnClickListener (this)
        findViewById<ConstraintLayout>(R.id.cl_newcomer_guidance).setOnClickListener (this)
        findViewById<ImageView>(R.id.btn_back).setOnClickListener (this) //返回
        // The version name gets a "v" prefix, so "1.2.3" shows as "v1.2.3".
        findViewById<TextView>(R.id.tv_version).text =
            "v" + AppContextHolder.getVersionName(this)
        findViewById<TextView>(R.id.btn_logout).setOnClickListener(this)
        // 检查升级
        checkVersion()

        // The logout button is shown only when a user is logged in.
        if (UserHelper.isLoggedIn()) {
            val userService = Router.getService(
                ProfileController::class.java,
                "userService"
            ) as ProfileController
            val phoneNumber = userService.getUserEntity()?.phoneNumber
            // Indices 3 to 6 are masked, so "13812345678" becomes "138****5678". A null number or
            // user gives empty text, and a number shorter than 7 characters makes replaceRange
            // throw IndexOutOfBoundsException.
            findViewById<TextView>(R.id.tv_phone).text = phoneNumber?.replaceRange(3,7,"****") ?: ""
            findViewById<TextView>(R.id.btn_logout).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btn_logout).visibility = View.GONE
        }

        //打分模式
      setupScoreModeItem()

    }



    private fun openAboutPage() {
        Router.startUri(DefaultUriRequest(this, "jalroria-music://setting/about"))
    }

    private fun openVersionInfo() {

    }

    private fun openLoginPage() {
        val request = DefaultUriRequest(this, "jalroria-music://user/login").apply {
            activityRequestCode(1000)
        }
        UriNavigator.dispatch(request)
    }

    private fun logout() {
        val userService = Router.getService(
            ProfileController::class.java,
            "userService"
        ) as ProfileController
        userService.logout()
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above home, this one included, when home
        // is already in the task.
        val request = DefaultUriRequest(this, "jalroria-music://home/").apply {
            setIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        Router.startUri(request)
    }

    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.txt_logout)
            .setMessage(R.string.txt_confirm_logout)
            .setNegativeButton(R.string.txt_cancel) { d, _ -> d.dismiss() }
            .setPositiveButton(R.string.txt_confirm) { _, _ -> logout() }
            .show()
    }

    private fun showUpdateDialog(appVersion: AppVersion) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_new_version_available))
            .setMessage(getString(R.string.txt_weather_download_now))
            .setNegativeButton(R.string.txt_cancel) { d, _ -> d.dismiss() }
            .setPositiveButton(R.string.txt_confirm) { _, _ ->
                startDownload(appVersion)
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any result other than RESULT_OK is ignored, and among OK results only request 100 is
        // handled.
        when {
            resultCode != Activity.RESULT_OK -> {
            }
            requestCode == 100 -> {
                if(intent != null) {
                    // A missing "score_mode" extra yields null, which leaves the label empty.
                    val scoreMode = intent.getStringExtra("score_mode")
                    findViewById<TextView>(R.id.tv_score_mode).text = scoreMode
                }
            }
        }
    }

    override fun onClick(v: View) {
        Logger.log(logTag, "onClick: ")
        // The personal-info and address rows need a logged-in user; otherwise they open login with
        // request code 1000.
        when(v.id){
            R.id.cl_personal_info -> {
                if (UserHelper.isLoggedIn()) {
                    UriNavigator.openUri(this, "jalroria-music://flutter.user/profile")
                } else {
                    openLoginPage()
                }
            }
            R.id.cl_delivery_address -> {
                if (UserHelper.isLoggedIn()) {
                    UriNavigator.openUri(this, "jalroria-music://flutter.user/shippingAddress")
                } else {
                    openLoginPage()
                }
            }
            R.id.cl_newcomer_guidance -> {
                UriNavigator.openWebUrl(this, UrlConfig.getHybridBaseUrl() + "guide")
            }
            R.id.cl_about -> {
                StatisticTracker.trackEvent("setting_aboutus_clicked")
                openAboutPage()
            }
            R.id.cl_version_info -> {
                openVersionInfo()
            }
            R.id.btn_logout -> {
                StatisticTracker.trackEvent("setting_logout_clicked")
                showLogoutDialog()
            }
            R.id.btn_back->{
                onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on every resume, including each return from a sub-page.
        StatisticTracker.trackEvent("setting_pv")
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy, matching the bind made in onCreate.
        AppContextHolder.getContext().unbindService(connection)
        super.onDestroy()
    }

}
