/*
 * Plays one course video in the layout's JGMediaPlayer. With a classwareId it loads the courseware
 * data, takes the first resource key, has the view model sign it and plays the signed url from
 * signResults. Without one it plays videoUrl directly, and with neither it finishes with a
 * message. A loading dialog covers the fetch and the signing, and each way out dismisses it.
 */
package com.jalroria.app.jigou.course

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.common.optString
import app.course.ClassroomViewModel
import app.relogin.LoginExpiredObserver
import app.ui.LoadingDialog
import com.jalroria.app.common.webview.WebViewModel
import com.jalroria.app.course.R
import com.jalroria.app.jigou.course.base.JGBaseActivity
import com.jalroria.app.jigou.ui.media.JGMediaPlayer
import java.util.TreeMap

/**
 * Video courseware (jalroria-music://course/video). classwareId wins: the courseware's first
 * resource is signed like the PPT slides and played; without it, videoUrl is played as given.
 */
class CourseVideoActivity : JGBaseActivity<ClassroomViewModel>(ClassroomViewModel::class.java) {

    override fun getLayoutId(): Int {
        return R.layout.activity_course_video
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        // Missing extras become empty strings, so the when below can test both with isNotEmpty.
        val classwareId = optString("classwareId") ?: ""
        val videoUrl = optString("videoUrl") ?: ""
        when {
            classwareId.isNotEmpty() -> loadClassware(classwareId.toInt())
            videoUrl.isNotEmpty() -> play(videoUrl)
            else -> finishWithMessage("参数错误")
        }
    }

    private fun loadClassware(classwareId: Int) {
        LoadingDialog.show(this)
        viewModel.getCoursewareData(classwareId).observe(this, object : LoginExpiredObserver<WebViewModel.CoursewareDataBean>() {
            override fun onErrorMessage(code: Int, message: String?) {
                super.onErrorMessage(code, message)
                LoadingDialog.dismissDialog()
            }

            // Example: classwareUrls [a, b] signs only a; an empty or missing list finishes the
            // screen.
            override fun onData(bean: WebViewModel.CoursewareDataBean?) {
                val objectKey = bean?.classwareUrls?.firstOrNull()
                if (objectKey.isNullOrEmpty()) {
                    LoadingDialog.dismissDialog()
                    finishWithMessage("资源链接错误")
                    return
                }
                findViewById<TextView>(R.id.tvTitle).text = bean?.classwareName
                // signResults maps each signed key to its url, so the answer is looked up by
                // objectKey, and a key left out of the map finishes the screen.
                viewModel.signResults.observe(this@CourseVideoActivity, Observer<TreeMap<String, String>> { urls ->
                    LoadingDialog.dismissDialog()
                    val url = urls[objectKey]
                    if (url.isNullOrEmpty()) finishWithMessage("资源链接错误") else play(url)
                })
                viewModel.signResourceList(arrayListOf(objectKey))
            }
        })
    }

    private fun play(url: String) {
        findViewById<JGMediaPlayer>(R.id.player).run {
            setUp(url, true, "")
            startPlayLogic()
        }
    }

    /**
     * Pauses the video while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        findViewById<JGMediaPlayer>(R.id.player).onVideoPause()
    }

    override fun onDestroy() {
        // Stops the player's manager and dismisses any dialog still showing before the activity is
        // destroyed.
        findViewById<JGMediaPlayer>(R.id.player).gsyVideoManager.stop()
        LoadingDialog.dismissDialog()
        super.onDestroy()
    }
}
