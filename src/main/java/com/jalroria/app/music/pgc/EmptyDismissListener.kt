/*
 * A shared dialog dismiss listener that does nothing; instance() returns the same object every
 * call.
 */
package com.jalroria.app.music.pgc

import android.content.DialogInterface

class EmptyDismissListener : DialogInterface.OnDismissListener {
    companion object {
        private val instance = EmptyDismissListener()
        fun instance() = instance
    }

    override fun onDismiss(dialog: DialogInterface?) {
    }
}
