/*
 * Returns a new empty ImageView list on each call, so callers never share one list.
 */
package com.jalroria.app.music.home.ui.home

import android.widget.ImageView

object NewImageListFactory : () -> ArrayList<ImageView> {
    override fun invoke(): ArrayList<ImageView> {
        return arrayListOf<ImageView>()
    }
}
