package com.jalroria.app.music.multi.photo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.common.optInt
import app.photo.picker.PhotoPicker
import com.luck.picture.lib.PictureSelector

/**
 * jalroria-music://base/imagePick: the take-photo / album dialog over the caller. Extras maxCount
 * (how many images), needCrop (1: crop each image, as cropType says: 1 circle, 0 square frame).
 * Returns RESULT_OK with the picked files' paths as ArrayList "returnImagePathList"; closing the
 * dialog returns nothing.
 */
class PhotoSelectDialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val maxCount = optInt("maxCount", 1)
        val needCrop = optInt("needCrop", 0)
        val cropType = optInt("cropType", 0)
        PhotoPicker.companion.showPhotoSelectDialog(this, needCrop == 1, cropType, 0, maxCount)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_REQUEST) return
        if (resultCode == Activity.RESULT_OK && data != null) {
            val paths = ArrayList<String>()
            for (media in PictureSelector.obtainMultipleResult(data)) {
                val path = listOf(media.cutPath, media.compressPath, media.realPath, media.path)
                    .firstOrNull { !it.isNullOrEmpty() }
                if (path != null) paths.add(path)
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("returnImagePathList", paths))
        }
        PhotoPicker.companion.dismissDialog()
        finish()
    }

    companion object {
        /** The request code PhotoPicker opens the camera and the album with. */
        const val PICK_REQUEST = 188
    }
}
