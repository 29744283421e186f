package com.jalroria.lib.biz.mediaplayer

import android.app.Activity
import android.view.View
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

/**
 * Clicks on the extra controls of the full-screen player (the speed list).
 */
interface ExtraUIClickListener {
    fun onSpeedUpClick(view: View?, selectedIndex: Int, data: SpeedInfo)
}

/**
 * Hands the detail screen, its player, its orientation helper and the player now shown (the
 * full-window one while full screen) to [block].
 */
fun GSYBaseActivityDetail<BYSingleMediaPlayer>.showFullOtherInfo(
    block: (Activity, BYSingleMediaPlayer, OrientationUtils, BYSingleMediaPlayer) -> Unit
) {
    block(this, gsyVideoPlayer, orientationUtils, gsyVideoPlayer.currentPlayer)
}
