/*
 * Lets a user pick one local video, write a caption and publish them as a short video post. The
 * gallery picker returns the chosen video through onActivityResult, which stores its path in
 * videoPath, shows a captured frame and saves that frame into videoThumbPath on a background task.
 * The publish button is enabled only while videoPath and the trimmed caption are both non-empty,
 * and updatePublishButton runs again after each change to either. Publishing stores a ShowReqBean
 * in the upload data manager, hands both paths to UploadService and then closes the screen.
 * Analytics events are reported through the view model along the way.
 */
package com.jalroria.app.music.ugc.upload

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.ViewModelProvider

import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.ugc.upload.service.UGCUploadDataManager.INSTANCE as UGCUploadDataManager
import com.jalroria.app.music.ugc.upload.service.UploadService
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.jalroria.lib.biz.picture.isIncludeUnqualified
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnVideoSelectedPlayCallback

import app.ui.SimpleDialog
import app.router.UriNavigator
import com.sankuai.waimai.router.common.DefaultUriRequest
import app.common.util.ImageEngines
import app.common.util.Logger
import app.common.util.VideoProcessor.Companion as VideoProcessor
import com.example.app.music.ugc.ColorIds
import com.example.app.music.ugc.LayoutIds
import com.example.app.music.ugc.StyleIds
import app.music.score.support.ViewIds
import app.ugc.publish.UgcPublishViewModel
import app.ugc.bridge.UgcBridgeState
import task.scheduler.UnzipTaskBase as BackgroundTask
import com.jalroria.lib.task.manager.TaskManager
import com.jalroria.lib.util.ToastUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import androidx.core.content.ContextCompat

class UploadShowActivity : JalroRiaBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Passed to the picker's forResult and matched again in onActivityResult.
         */
        const val REQUEST_CODE_PICK_VIDEO = 100
    }

    /**
     * Assigned in onCreate after bindViews, and the click handlers and lifecycle reports rely on
     * it.
     */
    private lateinit var uploadViewModel: UgcPublishViewModel

    /**
     * An empty value means no video is selected. It is set from the picker result and cleared by
     * the delete dialog.
     */
    private var videoPath: String = ""

    /**
     * SaveThumbTask fills this in on the UI thread. Until that task finishes, a publish sends an
     * empty thumb path.
     */
    private var videoThumbPath = ""

    /**
     * Routes every clickable view to onClick and keeps the caption counter and the publish button
     * in step with the caption text.
     */
    private fun bindViews() {
        findViewById<AppCompatImageButton>(ViewIds.img_btn_back).setOnClickListener(this)
        findViewById<FrameLayout>(ViewIds.fl_upload).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tv_visible).setOnClickListener(this)
        findViewById<Button>(ViewIds.btn_publish).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.img_video_del).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.img_tips_close).setOnClickListener(this)

        findViewById<EditText>(ViewIds.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val content = s.toString().trim()
                // Shows the trimmed length over 60, so "  hi  " shows 2/60. The 60 is only
                // displayed here and is not enforced.
                findViewById<TextView>(ViewIds.tv_len).text = "${content.length}/60"
                updatePublishButton(videoPath, findViewById<EditText>(ViewIds.et_content).text.toString().trim())
            }
        })
        // The first run leaves the button disabled, because videoPath starts empty.
        updatePublishButton(videoPath, findViewById<EditText>(ViewIds.et_content).text.toString().trim())
    }

    /**
     * Both values must be non-empty to enable the button. For example, a chosen video with the
     * caption "   " trims to an empty string, so the button stays grey, disabled and unclickable.
     */
    private fun updatePublishButton(path: String, content: String) {
        if (!path.isNullOrEmpty() && !content.isNullOrEmpty()) {
            findViewById<Button>(ViewIds.btn_publish).setTextColor(ContextCompat.getColor(this@UploadShowActivity, ColorIds.white))
            findViewById<Button>(ViewIds.btn_publish).isSelected = true
            findViewById<Button>(ViewIds.btn_publish).isEnabled = true
            findViewById<Button>(ViewIds.btn_publish).isClickable = true
        } else {
            findViewById<Button>(ViewIds.btn_publish).setTextColor(ContextCompat.getColor(this@UploadShowActivity, ColorIds.ugcColor999999))
            findViewById<Button>(ViewIds.btn_publish).isSelected = false
            findViewById<Button>(ViewIds.btn_publish).isEnabled = false
            findViewById<Button>(ViewIds.btn_publish).isClickable = false
        }
    }

    /**
     * Only a successful result with REQUEST_CODE_PICK_VIDEO is handled here, and other results go
     * straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PICK_VIDEO -> {
                    if (data != null) {
                        // The picker allows a single selection, so only the first entry is read.
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        if (selectList.isEmpty()) {
                            ToastUtil.show(this, "选择视频不存在，请重新选择")
                            return
                        } else {
                            // A null realPath becomes an empty string, which the next check
                            // reports as a missing video.
                            videoPath = selectList[0].realPath ?: ""

                            if (videoPath.isNullOrEmpty()) {
                                ToastUtil.show(this, "选择视频不存在，请重新选择")
                                return
                            } else {
                                Logger.log("video path", videoPath)
                                //show thumb
                                val thumb = VideoProcessor.captureFrame(videoPath)
                                Glide.with(this).load(thumb).transform(MultiTransformation(CenterCrop(), RoundedCorners(20))).into(findViewById<ImageView>(ViewIds.img_thumb))
                                findViewById<FrameLayout>(ViewIds.fl_thumb).visibility = View.VISIBLE
                                findViewById<ImageView>(ViewIds.img_video_del).visibility = View.VISIBLE
                                // INVISIBLE keeps the upload area's layout space while the
                                // thumbnail is showing.
                                findViewById<FrameLayout>(ViewIds.fl_upload).visibility = View.INVISIBLE
                                updatePublishButton(videoPath, findViewById<EditText>(ViewIds.et_content).text.toString().trim())
                                //save thumb
                                videoThumbPath = ""
                                // If no executor is returned, the task is never submitted and the
                                // thumb path stays empty.
                                TaskManager.getExecutor(2)?.submit(SaveThumbTask(thumb, this, data))
                            }
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // The back, upload, visibility and publish branches also report an analytics event.
        when (v?.id) {
            ViewIds.img_btn_back -> {
                onBackPressed()
                //***埋点***//
                uploadViewModel.reportEvent("ugc_showpulish_back_clicked")
                //***埋点***//
            }
            ViewIds.fl_upload -> {
                // While this flag is set, the picker does not open and a toast is shown instead.
                // ConfirmDeleteListener clears the flag.
                if (UgcBridgeState.isDebugMode()) {
                    ToastUtil.show(this, "您有一条视频正在发布，请稍后")
                    return
                }
                // Opens a video-only gallery with single selection, no camera button and a limit
                // of 300 seconds per video. The result comes back through onActivityResult with
                // REQUEST_CODE_PICK_VIDEO.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .imageEngine(ImageEngines.getEngine())// 外部传入图片加载引擎
                    .theme(StyleIds.PictureWhiteStyle)
                    .isMaxSelectEnabledMask(true)// 选择数到了最大阀值列表是否启用蒙层效果
                    .maxSelectNum(1)// 最大图片选择数量
                    .maxVideoSelectNum(1) // 视频最大选择数量
                    .videoMaxSecond(300) //最多5分钟
                    .queryMaxFileSize(500f) //支持视频大小
                    .isIncludeUnqualified(true)
                    .selectionMode(1)// 多选 or 单选
                    .imageSpanCount(4)// 每行显示个数
                    .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                    .setRequestedOrientation(-1)// 屏幕方向
                    .isPreviewVideo(true)// 是否可预览视频
                    .isCamera(false)// 是否显示拍照按钮
                    .isAndroidQTransform(false)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                    .bindCustomPlayVideoCallback(object : OnVideoSelectedPlayCallback<LocalMedia> {

                        // Previewing a video inside the picker routes to the play URI with the
                        // video's local path and is_local set to true. A null media does nothing.
                        override fun startPlayVideo(media: LocalMedia?) {
                            media?.let {
                                DefaultUriRequest(this@UploadShowActivity, "jalroria-music://ugc/play").let { request ->
                                    request.putExtra("url", media.realPath)
                                    request.putExtra("is_local", true)
                                    UriNavigator.dispatch(request)
                                }
                            }
                        }
                    })
                    .forResult(REQUEST_CODE_PICK_VIDEO)
                //***埋点***//
                uploadViewModel.reportEvent("ugc_showpulish_selected_clicked")
                //***埋点***//
            }
            ViewIds.tv_visible -> {//是否公开
                // Flips the selected state, which the publish branch later turns into isPublic.
                findViewById<TextView>(ViewIds.tv_visible).isSelected = !findViewById<TextView>(ViewIds.tv_visible).isSelected
                //***埋点***//
                uploadViewModel.reportEvent("ugc_showpulish_private_clicked")
                //***埋点***//
            }
            ViewIds.btn_publish -> {//提交上传 上传服务
                val content = findViewById<EditText>(ViewIds.et_content).text.toString().trim()
                val urls = arrayListOf<String>()
                // isPublic is 0 when tv_visible is selected and 1 when it is not. The url list is
                // empty, and mediaType, cover and duration keep their defaults.
                val bean = ShowReqBean(
                    content,
                    urls,
                    isPublic = if (findViewById<TextView>(ViewIds.tv_visible).isSelected) 0 else 1
                )
                // The bean is saved before the service starts. The service's intent carries only
                // the two paths and the flag.
                UGCUploadDataManager.savePublishData(bean)
                //***埋点***//
                uploadViewModel.reportEvent("ugc_showpulish_commit_clicked")
                //***埋点***//

                Intent(this, UploadService::class.java).let {
                    it.putExtra("video_path", videoPath)
                    it.putExtra("video_thumb_path", videoThumbPath)
                    it.putExtra("flag", 1)
                    startService(it)
                }

                // Disabling the button at once stops a second tap in the 200 ms before closing
                // from starting the service again.
                findViewById<Button>(ViewIds.btn_publish).isEnabled = false

                // The close waits 200 ms after the service is started.
                findViewById<Button>(ViewIds.btn_publish).postDelayed({
                    finishWithMessage("正在发布中,可在我的小咖秀中查看")
                }, 200)
            }
            ViewIds.img_video_del -> {
                // Builds the confirm dialog. Its yes and no listeners are attached after build.
                val dialog = SimpleDialog.Builder(this).run {
                    title = "提示"
                    content = "是否删除视频?"
                    leftText = "取消"
                    rightText = "确认"
                    isCancelable = true
                    build()
                }
                dialog.noClickListener = CancelDeleteListener(dialog)
                dialog.yesClickListener = ConfirmDeleteListener(dialog, this)
                dialog.show()
            }
            ViewIds.img_tips_close -> {
                findViewById<RelativeLayout>(ViewIds.fl_tips).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Returns the screen to the no-video state. It shows the upload area, hides the thumbnail and
     * delete icon, clears the image and videoPath, rechecks the publish button and clears the
     * UgcBridgeState flag that blocks picking.
     */
    private class ConfirmDeleteListener(private val dialog: SimpleDialog, private val activity: UploadShowActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
            activity.findViewById<FrameLayout>(ViewIds.fl_upload).visibility = View.VISIBLE
            activity.findViewById<FrameLayout>(ViewIds.fl_thumb).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(ViewIds.img_video_del).visibility = View.INVISIBLE
            activity.findViewById<ImageView>(ViewIds.img_thumb).setImageBitmap(null)
            activity.videoPath = ""

            activity.updatePublishButton(activity.videoPath,
                activity.findViewById<EditText>(ViewIds.et_content).text.toString().trim()
            )

            UgcBridgeState.setDebugMode(false)
        }
    }

    /**
     * Only dismisses the dialog, so the selected video stays as it is.
     */
    private class CancelDeleteListener(private val dialog: SimpleDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * setContentView must come before bindViews, because bindViews looks up views in that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_upload_show)
        bindViews()
        uploadViewModel = ViewModelProvider(this).get(UgcPublishViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // The same event name is sent on resume and on stop, and the second argument, 2 or 3,
        // tells them apart.
        uploadViewModel.reportEvent("ugc_showpulish_pv", 2)
    }

    override fun onStop() {
        super.onStop()
        uploadViewModel.reportEvent("ugc_showpulish_pv", 3)
    }


    /**
     * Runs on the background executor. It saves the bitmap through the view model and rebuilds the
     * returned path under a "thumb" prefix, starting from its first "/".
     */
    private class SaveThumbTask(private val bitmap: Bitmap, private val activity: UploadShowActivity, private val intent: Intent) : BackgroundTask() {
        override fun doWork() {
            // For example, a returned "cache/abc.jpg" has its "/" at index 5, so the substring is
            // "/abc.jpg" and thumbPath becomes "thumb/abc.jpg".
            val thumbPath = activity.uploadViewModel.saveThumbnail(bitmap).let {
                val index = it.indexOf("/")
                "${"thumb"}${it.substring(index)}"
            }
            // Posting the assignment to the UI thread means videoThumbPath is written on the same
            // thread where publishing reads it.
            activity.runOnUiThread { activity.videoThumbPath = thumbPath }
        }
    }
}
