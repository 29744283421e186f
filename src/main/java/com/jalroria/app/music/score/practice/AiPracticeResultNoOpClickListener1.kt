/*
 * A shared click listener object whose onClick ignores every click.
 */
package com.jalroria.app.music.score.practice

import android.view.View

object AiPracticeResultNoOpClickListener1: android.view.View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
