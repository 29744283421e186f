/*
 * Lets the user edit the text and visibility of an existing show. onCreate reads a JSON string
 * extra named "data" and parses it into UpdateShowDataBean. If that works, it fills the screen and
 * starts observing the view model's result; a missing or unparsable extra closes the screen with a
 * message. Pressing publish sends the numeric show id, the trimmed text and a visibility flag to
 * the view model. Its response code decides between a toast and closing the screen.
 */
package com.jalroria.app.music.ugc.edit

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
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.shared.app.module.ugc.R
import app.ugc.show.UgcShowViewModel as UploadViewModel

import com.jalroria.app.common.JalroRiaBaseActivity

import app.common.UrlConfig
import lib.util.JsonUtils
import app.common.optString
import com.jalroria.lib.util.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class EditShowActivity : JalroRiaBaseActivity(), View.OnClickListener {

    private lateinit var uploadViewModel: UploadViewModel

    private var showId: String = ""

    private var showData: UpdateShowDataBean? = null

    private fun observeUploadResult() {
        // Only codes -100, 200 and 500 are handled; any other code or a null response leaves the
        // screen unchanged.
        uploadViewModel.result.observe(this@EditShowActivity, {
            it?.let { resp ->
                when (resp.code) {
                    -100 -> {
                        ToastUtil.show(this@EditShowActivity, "网络异常，请稍后再试")
                    }
                    200 -> {
                        finishWithMessage("更新成功")
                    }
                    500 -> {
                        ToastUtil.show(this@EditShowActivity, resp.msg ?: "操作失败")
                    }
                }
            }
        })
    }

    private fun bindShowData(data: UpdateShowDataBean) {
        showId = data.showId
        findViewById<FrameLayout>(R.id.fl_upload).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.fl_tips).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.fl_thumb).visibility = View.VISIBLE
        // Selected means private: a public show starts unselected, and onClick sends 1 for public
        // only when the view is unselected.
        findViewById<TextView>(R.id.tv_visible).isSelected = !data.isPublic

        var url: String = UrlConfig.getStaticUrl(data.contentUrl)
        // The fixed query string is appended to the content's static URL, and the result is loaded
        // as the thumbnail, center-cropped with 20 px rounded corners.
        url += "?x-oss-process=video/snapshot,t_0,f_jpg,w_0,h_0,m_fast"
        var options = MultiTransformation(
            CenterCrop(),
            RoundedCorners(20)
        )
        Glide.with(this).load(url).transform(options).into(findViewById<ImageView>(R.id.img_thumb))

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var content: String = s.toString().trim()
                // The counter shows the trimmed length over 60, so "ab " counts as 2/60.
                findViewById<TextView>(R.id.tv_len).text = "${content.length}/60"
                var text = findViewById<EditText>(R.id.et_content).text.toString().trim()
                updatePublishButton(text)
            }
        })
        // The watcher is attached before the initial text is set, so setting it already updates
        // the counter and the publish button.
        findViewById<EditText>(R.id.et_content).setText(data.textContent)
        findViewById<AppCompatImageButton>(R.id.img_btn_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_visible).setOnClickListener(this)
        findViewById<Button>(R.id.btn_publish).setOnClickListener(this)

        var content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        updatePublishButton(content)
    }

    private fun updatePublishButton(content: String?) {
        // Whitespace-only text trims to an empty string, so it disables publishing just like no
        // text.
        if (content.isNullOrEmpty()) {
            findViewById<Button>(R.id.btn_publish).apply {
                setTextColor(ContextCompat.getColor(this@EditShowActivity, R.color.ugcColor999999))
                isSelected = false
                isEnabled = false
                isClickable = false
            }
        } else {
            findViewById<Button>(R.id.btn_publish).apply {
                setTextColor(ContextCompat.getColor(this@EditShowActivity, R.color.white))
                isSelected = true
                isEnabled = true
                isClickable = true
            }
        }
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.img_btn_back -> {
                    finish()
                }
                R.id.tv_visible -> {
                    // Toggles between public (unselected) and private (selected); nothing is sent
                    // until publish.
                    findViewById<TextView>(R.id.tv_visible).isSelected = !(findViewById<TextView>(R.id.tv_visible).isSelected)
                }
                R.id.btn_publish -> {
                    var content = findViewById<EditText>(R.id.et_content).text.toString().trim()
                    var isPublic = if (!findViewById<TextView>(R.id.tv_visible).isSelected) 1 else 0
                    // showId must hold a decimal integer here, since toInt throws on anything
                    // else.
                    uploadViewModel.submitShow(showId.toInt(),content,isPublic)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_show)
        val data = optString(this, "data")
        if (data.isNullOrEmpty()) {
            finishWithMessage("参数异常")
            return
        }
        // Any parse failure becomes null and is handled below like a missing extra.
        showData = try {
            JsonUtils.gson().fromJson(data, UpdateShowDataBean::class.java)
        } catch (e: Exception) {
            null
        }
        // The view model must exist before observeUploadResult runs, and it is created even when
        // the screen is about to close.
        uploadViewModel = ViewModelProvider(this).get(UploadViewModel::class.java)
        if (showData != null) {
            bindShowData(showData!!)
            observeUploadResult()
        } else {
            finishWithMessage("参数异常")
        }
    }
}
