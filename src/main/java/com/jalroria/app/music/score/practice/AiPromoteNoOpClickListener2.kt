/*
 * A stateless OnClickListener object with an empty onClick body.
 */
package com.jalroria.app.music.score.practice

object AiPromoteNoOpClickListener2: android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
    }
}
