/*
 * Base fragment that inflates getLayoutRes into viewHolder without attaching it, lets
 * initViewHolder work on it, returns it, then calls initViews once the view exists.
 */
package com.jalroria.app.jigou.course.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel

import com.jalroria.lib.biz.app.framework.BaseFragment

abstract class JGBaseFragment<TModel : ViewModel> : BaseFragment() {
    abstract fun getLayoutRes(): Int

    abstract fun initViewHolder(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    )

    abstract fun initViews()

    /**
     * Assigned in onCreateView; reading it before then throws because it is lateinit.
     */
    lateinit var viewHolder: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewHolder = inflater.inflate(getLayoutRes(), container, false)

        // Runs after viewHolder is assigned, so implementations can find child views through it.
        initViewHolder(inflater, container, savedInstanceState)

        return viewHolder
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
