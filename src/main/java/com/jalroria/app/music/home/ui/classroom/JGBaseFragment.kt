/*
 * Base fragment that inflates the subclass's layout into viewHolder, hands it to initViews, and
 * calls refresh once the view exists. Subclasses supply the layout, view setup and refresh;
 * viewModel is created lazily on first access and scoped to this fragment.
 */
package com.jalroria.app.music.home.ui.classroom

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.jalroria.lib.biz.app.framework.BaseFragment

/**
 * 页面基类：加载布局并创建 ViewModel
 */
abstract class JGBaseFragment<TModel: ViewModel>(modelClass: Class<TModel>) : BaseFragment() {

    val viewModel : TModel by lazy {
        ViewModelProvider(this).get(modelClass)
    }

    val activity by lazy {
        getActivity() as Activity
    }

    lateinit var viewHolder: View

    @LayoutRes
    abstract fun layoutRes(): Int

    abstract fun initViews(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)

    abstract fun refresh()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewHolder = inflater.inflate(layoutRes(), container, false)

        // initViews runs before viewHolder is returned, so subclasses can look up child views from
        // it here.
        initViews(inflater, container, savedInstanceState)
        return viewHolder
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // refresh runs after initViews, so the views it touches are already bound.
        refresh()
    }


    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
