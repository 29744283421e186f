package com.jalroria.app.music.multi.demo

import android.os.Bundle
import android.view.View
import app.common.UrlConfig
import app.common.optBoolean
import app.common.optString
import com.jalroria.app.common.JalroRiaBaseActivity
import com.jalroria.app.music.multi.R
import com.jalroria.lib.biz.mediaplayer.BYSingleMediaPlayer

/**
 * Preview player (jalroria-music://ugc/play): plays the "url" extra full screen, a file on the
 * device when "is_local" is true, else a path of the static host (fetched into the cache). The
 * player's back button closes the screen.
 */
class DemonstrationActivity : JalroRiaBaseActivity() {

    private lateinit var player: BYSingleMediaPlayer

    override fun isTitleBarEnabled(): Boolean = false

    override fun isFullscreen(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demonstration)
        player = findViewById(R.id.demonstration_player)
        val url = optString("url") ?: ""
        if (url.isEmpty()) {
            finishWithMessage("参数异常")
            return
        }
        val isLocal = optBoolean("is_local", false)
        player.setUp(if (isLocal) url else UrlConfig.getStaticUrl(url), !isLocal, "")
        player.findViewById<View>(R.id.back).setOnClickListener { finish() }
        player.startPlayLogic()
    }

    override fun onResume() {
        super.onResume()
        player.onVideoResume()
    }

    override fun onPause() {
        super.onPause()
        player.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
