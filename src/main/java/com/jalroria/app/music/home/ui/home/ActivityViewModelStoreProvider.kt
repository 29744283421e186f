/*
 * Returns the host activity's ViewModelStore on each call, so a fragment shares ViewModels with
 * its activity.
 */
package com.jalroria.app.music.home.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val activity = fragment.requireActivity()
        return activity.viewModelStore
    }
}
