package com.jalroria.lib.biz.app.framework

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments.
 */
open class BaseFragment : Fragment() {

    /**
     * Subclasses that keep a view cache clear it here; they call it themselves from onDestroyView.
     */
    open fun clearViewCache() {
    }

    /**
     * The activity the fragment is attached to, or null when it is not attached.
     */
    fun getHostActivity(): Activity? = activity
}
