/*
 * One shared click listener whose onClick ignores every click, including one with a null view.
 */
package com.jalroria.app.music.score.practice

import android.view.View

/**
 * 空白点击监听器
 */
object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        // NO-OP
    }
}
