/*
 * Returns the host activity's default ViewModel factory so a fragment can create activity-scoped
 * ViewModels; it throws if the fragment is detached.
 */
package com.jalroria.app.music.home.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val activity = fragment.requireActivity()
        return activity.defaultViewModelProviderFactory
    }
}
